/*
 * Stand-in for the org.json.me library (JSON for CLDC): the exception its calls throw.
 */
package org.json.me;

public class JSONException extends Exception {
    public JSONException(String message) {
        super(message);
    }
}
