/*
 * Turns a KGRequest into an OkHttp call on one shared client, sends it asynchronously and hands
 * the outcome to the request's Callback through deliver. POST values become a form body and GET
 * values are appended to the URL. A URL that OkHttp rejects, a network failure and an unreadable
 * body go to onError with code -1; a status answer goes to onResponse or onError depending on its
 * status.
 */
package com.lorlabex.tools.http;

import android.net.Uri;

import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.ThreadUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends KGRequests over OkHttp, and URL helpers.
 */
public final class KGHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private KGHttp() {
    }

    /**
     * RFC 3986 percent-encoding of UTF-8 (as OAuth signs): space is %20, "~" stays, "*" is %2A.
     * null gives "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder writes form encoding, so the replaces turn it into RFC 3986; for example
            // "a b*~" becomes a+b*%7E and then a%20b%2A~. A literal "+" is already %2B, so
            // replacing "+" only touches spaces.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The decoded value of the query parameter, or null.
     */
    public static String getQueryParameter(String url, String key) {
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    static void enqueue(KGRequest kgRequest) {
        Request.Builder builder = new Request.Builder();
        String url = kgRequest.url;
        if (kgRequest.post) {
            FormBody.Builder form = new FormBody.Builder();
            if (kgRequest.body != null) {
                for (Map.Entry<String, String> e : kgRequest.body.params.entrySet()) {
                    // A null value is sent as an empty field.
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            builder.post(form.build());
        } else if (kgRequest.body != null && !kgRequest.body.params.isEmpty()) {
            // The separator depends on whether the URL already has a query; for example "h?x=1"
            // with a=2, b=3 builds "h?x=1&a=2&b=3&", and the trailing "&" is cut below.
            StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            for (Map.Entry<String, String> e : kgRequest.body.params.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            url = sb.substring(0, sb.length() - 1);
        }
        for (Map.Entry<String, String> e : kgRequest.headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        Call call;
        try {
            // Request.Builder.url throws on a null or malformed URL; that case is reported to the
            // callback as an error instead of being thrown at the caller.
            call = CLIENT.newCall(builder.url(url).build());
        } catch (Exception e) {
            KGLog.w("[sdk-log-http]", "[KGHttp|enqueue]==> bad request: ", url, e);
            deliver(kgRequest, false, new KGResponse(-1, e.toString(), null));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(kgRequest, false, new KGResponse(-1, e.toString(), null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A body that can't be read is a failure, so the caller still hears back.
                try (Response r = response) {
                    String body = r.body() != null ? r.body().string() : null;
                    // isSuccessful is true for status 200 to 299, so a 404, for example, still
                    // carries its code and body to onError.
                    deliver(kgRequest, r.isSuccessful(), new KGResponse(r.code(), r.message(), body));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private static void deliver(KGRequest request, boolean ok, KGResponse response) {
        Callback callback = request.callback;
        if (callback == null) {
            return;
        }
        Runnable r = () -> {
            if (ok) {
                callback.onResponse(response);
            } else {
                callback.onError(response);
            }
        };
        // With backOnThread the callback runs on OkHttp's thread, or on the caller's thread when
        // the call could not be built; otherwise runOnUI either runs it at once or posts it.
        if (request.backOnThread) {
            r.run();
        } else {
            ThreadUtil.runOnUI(r);
        }
    }
}
