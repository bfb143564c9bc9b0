package com.milavia.sdk.base.exceptions;

import com.milavia.sdk.base.http.FunResponse;

public final class FunHttpException extends Exception {

    /**
     * Set only through setResponse. bodyString, httpCode and httpInfo dereference it, so they
     * throw NullPointerException until a response has been attached.
     */
    private FunResponse mResponse;

    public FunHttpException(String message) {
        super(message);
    }

    public FunHttpException(Throwable cause) {
        super(cause);
    }

    public String bodyString() {
        return mResponse.bodyString();
    }

    public int httpCode() {
        return mResponse.httpCode();
    }

    public String httpInfo() {
        return "httpCode:[" + mResponse.httpCode() + "], httpMsg:[" + mResponse.msg() + "], body:[" + bodyString() + "]";
    }

    public FunResponse response() {
        return mResponse;
    }

    public void setResponse(FunResponse response) {
        mResponse = response;
    }
}
