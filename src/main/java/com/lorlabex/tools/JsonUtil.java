package com.lorlabex.tools;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that never throw.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /**
     * Never null: null or text that is not a JSON object gives an empty object.
     */
    public static JSONObject buildJSONObject(String json) {
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                KGLog.w("[sdk-log-tools]", "[JsonUtil|buildJSONObject]==> not a json object: ", json);
            }
        }
        return new JSONObject();
    }

    /**
     * A null value removes the key, as JSONObject.put does.
     */
    public static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            KGLog.w("[sdk-log-tools]", "[JsonUtil|put]==> key: ", key, e);
        }
        return json;
    }

    public static JSONObject put(String key, Object value) {
        return put(new JSONObject(), key, value);
    }

    /**
     * {"type": type}
     */
    public static JSONObject putType(String type) {
        return put("type", type);
    }

    /**
     * The top-level keys and values; JSON null becomes null.
     */
    public static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
