/*
 * An exception for an HTTP exchange that can carry the response it failed on; its accessors read
 * from that response when one is set.
 */
package com.milavia.sdk.base.exceptions;

import com.milavia.sdk.base.http.FunResponse;

public final class FunHttpException extends Exception {

    /**
     * Set only through setResponse. Without a response (no answer came), httpCode is -1 and
     * bodyString is the exception's message.
     */
    private FunResponse mResponse;

    public FunHttpException(String message) {
        super(message);
    }

    /**
     * Given a cause, getMessage returns cause.toString(), so bodyString uses that text when no
     * response is set.
     */
    public FunHttpException(Throwable cause) {
        super(cause);
    }

    public String bodyString() {
        return mResponse == null ? getMessage() : mResponse.bodyString();
    }

    public int httpCode() {
        return mResponse == null ? -1 : mResponse.httpCode();
    }

    public String httpInfo() {
        // Without a response and with the message "timeout", this returns httpCode:[-1],
        // httpMsg:[], body:[timeout].
        return "httpCode:[" + httpCode() + "], httpMsg:[" + (mResponse == null ? "" : mResponse.msg()) + "], body:[" + bodyString() + "]";
    }

    public FunResponse response() {
        return mResponse;
    }

    public void setResponse(FunResponse response) {
        mResponse = response;
    }
}
