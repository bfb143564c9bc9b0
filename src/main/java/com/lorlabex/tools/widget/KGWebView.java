package com.lorlabex.tools.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorlabex.tools.KGLog;

import org.json.JSONObject;

/**
 * The web view of the SDK's pages: JavaScript and DOM storage on, and calls into the page.
 */
public class KGWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public KGWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Calls the page's global function method with data as a string argument, or with none when
     * data is null: callJSApi("downPicture", "1") runs downPicture("1").
     */
    public void callJSApi(String method, String data) {
        String script = "javascript:" + method + "(" + (data == null ? "" : JSONObject.quote(data)) + ")";
        KGLog.d("[sdk-log-tools]", "[KGWebView|callJSApi]==> ", script);
        evaluateJavascript(script, null);
    }
}
