package com.milavia.sdk.base.widget.fun_view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

public class FunWebView extends WebView {

    public FunWebView(Context context) {
        super(context);
    }

    /**
     * Takes the web view out of its parent and destroys it; returns null for the caller's field.
     */
    public static FunWebView destroyWebView(ViewGroup parent, FunWebView webView) {
        if (webView != null) {
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.destroy();
        }
        return null;
    }
}
