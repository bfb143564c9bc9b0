/*
 * Describes one HTTP request in final fields: URL, method, body, headers, timeout, whether the
 * result should return on the UI thread, and an optional response interceptor. A Builder collects
 * these values. build checks the URL and turns the header builder into a FunHeader. newBuilder
 * starts a Builder from an existing request, so a variant can be made without touching the
 * original.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.utils.FunChecker;

@SuppressWarnings("unused")
public final class FunRequest {

    /**
     * Used when the builder's timeout is never set: 5 * 1000 = 5000 ms.
     */
    private final static int DEFAULT_TIMEOUT_MILLIS = 5 * 1000;
    private final boolean isBackToUIThread;
    private final FunHeader headers;
    private final FunRequestBody requestBody;
    private final String url;
    private final String method;
    private final int timeoutMillis;
    private final IFunResponseInterceptor responseInterceptor;


    private FunRequest(Builder builder) {
        url = builder.url;
        // method stays null if neither get nor post was called on the builder.
        method = builder.method;
        requestBody = builder.body;
        headers = builder.headers.build();
        timeoutMillis = builder.timeoutMillis;
        isBackToUIThread = builder.isBackToUIThread;
        responseInterceptor = builder.responseInterceptor;
    }

    public FunRequestBody body() {
        return requestBody;
    }

    public String header(String key) {
        return headers.get(key);
    }

    public FunHeader headers() {
        return headers;
    }

    public boolean isToUIThread() {
        return isBackToUIThread;
    }

    public String method() {
        return method;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public IFunResponseInterceptor responseInterceptor() {
        return responseInterceptor;
    }

    public int timeout() {
        return timeoutMillis;
    }

    /**
     * The response interceptor is not part of this string.
     */
    @Override
    public String toString() {
        return "FunRequest{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", requestBody=" + requestBody +
                ", headers=" + headers +
                ", timeoutMillis=" + timeoutMillis +
                ", isBackToUIThread=" + isBackToUIThread +
                '}';
    }

    public String url() {
        return url;
    }

    public static final class Builder {

        private boolean isBackToUIThread = false;
        private FunHeader.Builder headers = new FunHeader.Builder();
        private FunRequestBody body;
        private String url;
        private String method;
        private IFunResponseInterceptor responseInterceptor;
        private int timeoutMillis = DEFAULT_TIMEOUT_MILLIS;

        public Builder() {
        }

        /**
         * Copies the request's values into a new builder; the header builder comes from the
         * request's headers, so header edits start from what the request already has.
         */
        private Builder(FunRequest request) {
            url = request.url;
            method = request.method;
            headers = request.headers.newBuilder();
            body = request.requestBody;
            timeoutMillis = request.timeoutMillis;
            isBackToUIThread = request.isBackToUIThread;
        }

        public Builder addHeader(String key, String val) {
            headers.add(key, val);
            return this;
        }

        public FunRequest build() {
            // url() already rejects null, but this check also catches a builder on which url was
            // never called.
            FunChecker.checkNotNull(url, "FunRequest.Builder.build");
            return new FunRequest(this);
        }

        /**
         * Clears any body set earlier; use get(FunRequestBody) to send a GET that carries a body.
         */
        public Builder get() {
            method = "GET";
            this.body = null;
            return this;
        }

        public Builder get(FunRequestBody body) {
            method = "GET";
            this.body = body;
            return this;
        }

        public Builder header(String key, String val) {
            headers.set(key, val);
            return this;
        }

        /**
         * Drops every header gathered so far and starts again from the given headers.
         */
        public Builder headers(FunHeader headers) {
            this.headers = headers.newBuilder();
            return this;
        }

        public Builder post(FunRequestBody body) {
            method = "POST";
            this.body = body;
            return this;
        }

        public Builder removeHeader(String key) {
            headers.removeAll(key);
            return this;
        }

        public Builder setResponseInterceptor(IFunResponseInterceptor responseInterceptor) {
            this.responseInterceptor = responseInterceptor;
            return this;
        }

        public Builder timeout(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        /**
         * There is no way to set this back to false; once called, the builder keeps true.
         */
        public Builder toUIThread() {
            isBackToUIThread = true;
            return this;
        }

        public Builder url(String url) {
            FunChecker.checkNotNull(url, "[FunRequest.Builder] url is null");
            this.url = url;
            return this;
        }
    }
}
