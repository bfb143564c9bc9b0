package com.milavia.sdk.base.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json without checked exceptions; every read is null-safe on the object.
 */
public final class FunJson {

    private FunJson() {
    }

    /**
     * Null when the text is null or not a JSON object.
     */
    public static JSONObject toJObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null value is kept as JSON null, so the key is still sent.
     */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ignore) {
        }
    }

    public static String optString(JSONObject json, String key) {
        return optString(json, key, "");
    }

    public static String optString(JSONObject json, String key, String def) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static int optInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }
}
