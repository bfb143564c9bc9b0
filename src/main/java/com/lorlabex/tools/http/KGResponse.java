package com.lorlabex.tools.http;

import com.lorlabex.tools.JsonUtil;

import org.json.JSONObject;

/**
 * An answer (or failure) of a KGRequest. code is the HTTP status, or -1 when no answer came.
 */
public class KGResponse {
    private final int code;
    private final String message;
    private final String body;

    KGResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body == null ? "" : body;
    }

    public int code() {
        return code;
    }

    /**
     * The HTTP reason phrase, or the failure's text.
     */
    public String message() {
        return message;
    }

    /**
     * The body text ("" when there is none).
     */
    public String string() {
        return body;
    }

    /**
     * The body as a JSON object; empty when the body is not one.
     */
    public JSONObject toJSONObject() {
        return JsonUtil.buildJSONObject(body);
    }

    @Override
    public String toString() {
        return "KGResponse{code=" + code + ", message='" + message + "', body='" + body + "'}";
    }
}
