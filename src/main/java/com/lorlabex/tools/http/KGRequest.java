package com.lorlabex.tools.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request built step by step and sent by start(). The callback runs on the UI thread unless
 * backOnThread() is set.
 */
public class KGRequest {
    String url;
    boolean post;
    KGRequestBody body;
    final Map<String, String> headers = new LinkedHashMap<>();
    Callback callback;
    boolean backOnThread;

    public KGRequest url(String url) {
        this.url = url;
        return this;
    }

    public KGRequest get() {
        post = false;
        return this;
    }

    public KGRequest post() {
        post = true;
        return this;
    }

    /**
     * For a POST a form body (values encoded); for a GET the values are appended to the query as
     * they are given, so the caller encodes what needs it.
     */
    public KGRequest body(KGRequestBody body) {
        this.body = body;
        return this;
    }

    public KGRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public KGRequest callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The callback runs on the network thread.
     */
    public KGRequest backOnThread() {
        backOnThread = true;
        return this;
    }

    public void start() {
        KGHttp.enqueue(this);
    }
}
