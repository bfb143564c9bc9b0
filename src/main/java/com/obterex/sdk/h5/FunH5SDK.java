/*
 * Builds the SDK's web views and wires each one to a caller's FunWebViewClient. create makes a
 * view with JavaScript and DOM storage on. setWebViewClient adds the script bridge and a
 * WebViewClient whose every callback forwards to the client. Call it before loading a page,
 * because an object added with addJavascriptInterface appears in script only after the next page
 * load. Script calls arrive on a WebView background thread; JsBridge turns their JSON into a text
 * map and posts the call to the UI thread.
 */
package com.obterex.sdk.h5;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunWebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Makes the SDK's web views and joins them to a FunWebViewClient. A page calls the SDK from
 * script with {@code FunH5SDK.call(name, paramsJson)}; the call reaches
 * FunWebViewClient.onJavaScriptCall on the UI thread, each parameter as text.
 */
public final class FunH5SDK {

    /**
     * Name of the script object that pages call.
     */
    public static final String JS_OBJECT = "FunH5SDK";

    /**
     * Created eagerly and holds no state, so one instance serves every web view.
     */
    private static final FunH5SDK sInstance = new FunH5SDK();

    private FunH5SDK() {
    }

    public static FunH5SDK getInstance() {
        return sInstance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public FunWebView create() {
        // Built on the Activity that FunSdk.getActivity returns, not on the application context.
        FunWebView webView = new FunWebView(FunSdk.getActivity());
        WebSettings settings = webView.getSettings();
        // JavaScript is needed for pages to reach the bridge; DOM storage lets pages use
        // localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        return webView;
    }

    @SuppressLint("JavascriptInterface")
    public void setWebViewClient(FunWebView webView, final FunWebViewClient client) {
        // Since API 17 the page can reach only the bridge's @JavascriptInterface methods, which
        // here means call alone.
        webView.addJavascriptInterface(new JsBridge(client), JS_OBJECT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads are forwarded: the WebView calls the request form on API 24 and
                // up and the string form below that.
                return client.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // The client's answer is returned as is; returning false after a render process is
                // lost lets the system end the app.
                return client.onRenderProcessGone(view, detail);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base implementation cancels the handler, so the load is already refused by
                // the time the client is told.
                super.onReceivedSslError(view, handler, error);
                client.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // The interface gives this a default no-op, so a client may leave it out.
                client.onReceivedHttpError(view, request, errorResponse);
            }
        });
    }

    /**
     * The script object of a page.
     */
    public static final class JsBridge {
        /**
         * One bridge serves one web view and its client.
         */
        private final FunWebViewClient mClient;

        JsBridge(FunWebViewClient client) {
            mClient = client;
        }

        @JavascriptInterface
        public void call(final String name, String paramsJson) {
            // When toJObject gives null, the client still gets a call, with an empty map.
            JSONObject json = FunJson.toJObject(paramsJson);
            final Map<String, String> params = new HashMap<>();
            if (json != null) {
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // optString turns every value into text: {"a":1,"b":{"c":2}} gives a="1" and
                    // b="{"c":2}".
                    params.put(key, json.optString(key));
                }
            }
            // WebView runs script calls on its own background thread, so the call is moved to the
            // UI thread; the map isn't touched here afterwards.
            ThreadUtil.runOnUI(() -> mClient.onJavaScriptCall(name, params));
        }
    }

    /**
     * Every method but the last must be implemented, because setWebViewClient forwards each
     * WebView event to it.
     */
    public interface FunWebViewClient {
        void onJavaScriptCall(String name, Map<String, String> params);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        /**
         * A no-op default, so existing clients need not handle HTTP errors.
         */
        default void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        }
    }
}
