/*
 * Stand-in for the org.json.me library (JSON for CLDC): the members this project calls, under the
 * one-letter names it calls them by. The work is handed on to org.json.
 */
package org.json.me;

public class JSONArray {
    final org.json.JSONArray inner;

    public JSONArray() {
        this(new org.json.JSONArray());
    }

    JSONArray(org.json.JSONArray inner) {
        this.inner = inner;
    }

    /** The size. */
    public int a() {
        return inner.length();
    }

    public int length() {
        return a();
    }

    /** Appends the value. */
    public JSONArray a(Object value) {
        inner.put(JSONObject.unwrap(value));
        return this;
    }

    public JSONArray put(Object value) {
        return a(value);
    }

    /** Sets the value at the index, growing the array as needed. */
    public JSONArray a(int index, Object value) throws JSONException {
        try {
            inner.put(index, JSONObject.unwrap(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    /** The JSONObject at the index. */
    public JSONObject b(int index) throws JSONException {
        try {
            return new JSONObject(inner.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** The text of the value at the index. */
    public String c(int index) throws JSONException {
        try {
            return inner.get(index).toString();
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
