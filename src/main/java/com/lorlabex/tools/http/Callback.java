package com.lorlabex.tools.http;

/**
 * Result of a KGRequest: onResponse for a 2xx answer, onError for any other answer or a failed
 * call.
 */
public interface Callback {
    void onError(KGResponse response);

    void onResponse(KGResponse response);
}
