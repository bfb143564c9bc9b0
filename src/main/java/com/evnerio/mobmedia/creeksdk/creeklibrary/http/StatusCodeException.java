package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

import java.io.IOException;

/**
 * A non-2xx HTTP answer with its body. An IOException, so an enqueued call ends in onFailure.
 */
public class StatusCodeException extends IOException {
    private final int code;
    private final String body;

    public StatusCodeException(int code, String body) {
        super("HTTP " + code + ": " + body);
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
