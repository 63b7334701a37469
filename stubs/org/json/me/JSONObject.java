/*
 * Stand-in for the org.json.me library (JSON for CLDC): the members this project calls, under the
 * one-letter names it calls them by. The work is handed on to org.json. An object put into another
 * stays the same object, so what is added to it afterwards is seen in both.
 */
package org.json.me;

import java.util.Enumeration;
import java.util.Iterator;

public class JSONObject {
    final org.json.JSONObject inner;

    public JSONObject() {
        this(new org.json.JSONObject());
    }

    JSONObject(org.json.JSONObject inner) {
        this.inner = inner;
    }

    public JSONObject(String text) throws JSONException {
        try {
            this.inner = new org.json.JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** This package's value for an org.json one. */
    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    /** The org.json value for one of this package's. */
    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).inner;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).inner;
        }
        return value;
    }

    /** The keys. */
    public Enumeration a() {
        final Iterator keys = inner.keys();
        return new Enumeration() {
            public boolean hasMoreElements() {
                return keys.hasNext();
            }

            public Object nextElement() {
                return keys.next();
            }
        };
    }

    public Enumeration keys() {
        return a();
    }

    /** The value; JSONException when there is none. */
    public Object a(String key) throws JSONException {
        try {
            return wrap(inner.get(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** Puts the value under the key. */
    public JSONObject a(String key, Object value) throws JSONException {
        try {
            inner.put(key, unwrap(value));
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    public JSONObject a(String key, int value) throws JSONException {
        return a(key, new Integer(value));
    }

    /** The value as an int. */
    public int b(String key) throws JSONException {
        try {
            return inner.getInt(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** The value as a JSONArray. */
    public JSONArray c(String key) throws JSONException {
        try {
            return new JSONArray(inner.getJSONArray(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** The value's text, numbers too. */
    public String f(String key) throws JSONException {
        return a(key).toString();
    }

    /** Whether the key is there. */
    public boolean g(String key) {
        return inner.has(key);
    }

    public String toString() {
        return inner.toString();
    }
}
