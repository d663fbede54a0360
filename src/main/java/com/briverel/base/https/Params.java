/*
 * Builds request parameters on an org.json object. It can instead hold a fixed JSON array, which
 * then replaces the object as the body text. put and set write into the object even when an array
 * was given. getJsonObject exposes that object to HttpProvider.postForm for form encoding.
 */
package com.briverel.base.https;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of a request, kept as a JSON object: {@code postJ} and its forms send them as the
 * JSON body, {@code postP} as form fields. A null value leaves its key out, as org.json does. Built
 * from a JSON array, the array itself is the body (batch requests).
 */
public class Params {
    private final JSONObject jsonObject;
    private final JSONArray jsonArray;

    public Params() {
        this(new JSONObject());
    }

    public Params(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        this.jsonArray = null;
    }

    /** A body that is the given array. */
    public Params(JSONArray jsonArray, int type) {
        // An empty object is kept alongside the array so that getJsonObject never returns null.
        this.jsonObject = new JSONObject();
        this.jsonArray = jsonArray;
    }

    public Params put(String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            // org.json refuses a null key and non-finite numbers such as NaN. That failure is
            // rethrown unchecked, with the key as its message.
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    /** {@code params[key] = value} in Kotlin. */
    public void set(String key, Object value) {
        put(key, value);
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /** The body as JSON text. */
    public String getJson() {
        // When the body is an array, anything that was put into the object is left out of the
        // text.
        return jsonArray != null ? jsonArray.toString() : jsonObject.toString();
    }
}
