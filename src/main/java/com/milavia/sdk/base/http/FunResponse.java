/*
 * Holds one HTTP answer with its request, status code, message and raw body. Null message and body
 * become "" and an empty array, so the readers never see null.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.FunJson;

import org.json.JSONObject;

/**
 * An HTTP answer: status, status message and body.
 */
public final class FunResponse {

    private final FunRequest mRequest;
    private final int mHttpCode;
    private final String mMsg;
    private final byte[] mBody;

    public FunResponse(FunRequest request, int httpCode, String msg, byte[] body) {
        mRequest = request;
        mHttpCode = httpCode;
        // A null message becomes "", so msg() never returns null.
        mMsg = msg == null ? "" : msg;
        // A null body becomes an empty array, so bodyString gives "".
        mBody = body == null ? new byte[0] : body;
    }

    public byte[] bodyBytes() {
        return mBody;
    }

    /**
     * The body as a JSON object; an empty one when the body is not a JSON object.
     */
    public JSONObject bodyJson() {
        // FunJson.toJObject gives null for text that is not a JSON object, for example "[1]", and
        // that case falls back to {}.
        JSONObject json = FunJson.toJObject(bodyString());
        return json == null ? new JSONObject() : json;
    }

    public String bodyString() {
        // Decodes the bytes as UTF-8 again on each call.
        return new String(mBody, FunIOUtil.UTF8_CHARSET);
    }

    public int httpCode() {
        return mHttpCode;
    }

    public boolean isSuccessful() {
        // Only 2xx counts: 204 gives true, 304 and 404 give false.
        return mHttpCode >= 200 && mHttpCode < 300;
    }

    public String msg() {
        return mMsg;
    }

    public FunRequest request() {
        return mRequest;
    }

    @Override
    public String toString() {
        return "FunResponse{httpCode=" + mHttpCode + ", msg='" + mMsg + "', body=" + bodyString() + '}';
    }
}
