package com.lorlabex.sdk.Social;

import com.lorlabex.tools.JsonUtil;

import org.json.JSONObject;

/**
 * The answer of a social login: {"type":..,"code":0,"message":"ok","data":{..}}, or a code other
 * than 0 with the reason in message.
 */
public final class KGSocialResult {
    private KGSocialResult() {
    }

    public static String success(String type, JSONObject data) {
        JSONObject json = JsonUtil.put("type", type);
        JsonUtil.put(json, "code", 0);
        JsonUtil.put(json, "message", "ok");
        JsonUtil.put(json, "data", data);
        return json.toString();
    }

    public static String failure(String type, int code, String message) {
        JSONObject json = JsonUtil.put("type", type);
        JsonUtil.put(json, "code", code);
        JsonUtil.put(json, "message", message);
        return json.toString();
    }
}
