package com.lorlabex.cms;

import com.lorlabex.tools.JsonUtil;

import org.json.JSONObject;

/**
 * Result codes of the CMS module. toJSONObj wraps a payload as the result that reaches the game:
 * {"code": code, "message": message, "data": data}.
 */
public enum KGCMSError {
    None(0, "success"),
    InitFailed(1, "init cms failed");

    public final int    code;
    public final String message;

    KGCMSError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public JSONObject toJSONObj(JSONObject data) {
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "code", code);
        JsonUtil.put(json, "message", message);
        JsonUtil.put(json, "data", data);
        return json;
    }
}
