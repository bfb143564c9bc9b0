/*
 * send moves the work to a ThreadUtil worker, where execute builds an OkHttp request from the
 * FunRequest and reads the whole answer into a FunResponse. The request's interceptor, if it has
 * one, may then replace that answer or throw. The result goes to the callback exactly once, as
 * either onFailure or onResponse. Delivery is on the UI thread when request.isToUIThread(), and
 * otherwise on the worker thread.
 */
package com.milavia.sdk.base.http.helper;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;
import okio.BufferedSink;

/**
 * Sends FunRequests with OkHttp on a worker thread. The callback runs on the UI thread
 * when the request asks for it, else on the worker thread.
 */
public final class FunHttpHelper {

    /**
     * Shared base client; each call derives its own client from it with that request's timeouts.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    private FunHttpHelper() {
    }

    public static void send(final FunRequest request, final FunCallback callback) {
        ThreadUtil.exec(() -> {
            FunResponse response = null;
            FunHttpException error = null;
            try {
                // The answer is kept in response before interception, so a refusal can still carry
                // it.
                response = execute(request);
                IFunResponseInterceptor interceptor = request.responseInterceptor();
                if (interceptor != null) {
                    response = interceptor.intercept(response);
                }
            } catch (FunHttpException e) {
                // An interceptor that throws without attaching a response gets the executed one,
                // so the failure still carries the server's answer.
                if (e.response() == null) {
                    e.setResponse(response);
                }
                error = e;
            } catch (Exception e) {
                FunLog.d("[FunHttpHelper|send] {0} failed: {1}", request.url(), e);
                error = new FunHttpException(e);
            }
            final FunResponse finalResponse = response;
            final FunHttpException finalError = error;
            Runnable deliver = () -> {
                if (finalError != null) {
                    callback.onFailure(finalError);
                } else {
                    callback.onResponse(finalResponse);
                }
            };
            // send's work always runs on a worker thread, so runOnUI posts the delivery to the
            // main thread and does not run it inline.
            if (request.isToUIThread()) {
                ThreadUtil.runOnUI(deliver);
            } else {
                deliver.run();
            }
        });
    }

    private static FunResponse execute(FunRequest request) throws IOException {
        final FunRequestBody body = request.body();
        // A null method is sent as GET.
        String method = request.method() == null ? "GET" : request.method();
        RequestBody requestBody = null;
        // The body is attached only when the method allows one; with GET or HEAD the body is left
        // out but is still closed in the finally block.
        if (body != null && HttpMethod.permitsRequestBody(method)) {
            requestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse(body.contentType());
                }

                @Override
                public long contentLength() {
                    // 0 is what the multipart and gzip bodies give when they don't know their size
                    long length = body.contentLength();
                    // -1 tells OkHttp the length is unknown, so it streams the body without a
                    // Content-Length.
                    return length > 0 ? length : -1;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    body.writeTo(sink.outputStream());
                }
            };
        }
        try {
            Request.Builder builder = new Request.Builder().url(request.url()).method(method, requestBody);
            // addHeader keeps every value of a multi-valued name as its own header line.
            for (Map.Entry<String, List<String>> header : request.headers().toMultimap().entrySet()) {
                for (String value : header.getValue()) {
                    builder.addHeader(header.getKey(), value);
                }
            }
            // The timeout is in milliseconds and applies to both connect and read.
            OkHttpClient client = sClient.newBuilder()
                    .connectTimeout(request.timeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(request.timeout(), TimeUnit.MILLISECONDS)
                    .build();
            // try-with-resources closes the OkHttp response once bytes() has read the whole body
            // into memory.
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody responseBody = response.body();
                return new FunResponse(request, response.code(), response.message(), responseBody == null ? null : responseBody.bytes());
            }
        } finally {
            // Runs on success and failure alike, so the request body is closed in every case.
            FunIOUtil.close(body);
        }
    }
}
