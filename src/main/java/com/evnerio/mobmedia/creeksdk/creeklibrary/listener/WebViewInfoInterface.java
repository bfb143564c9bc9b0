package com.evnerio.mobmedia.creeksdk.creeklibrary.listener;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;

import org.json.JSONObject;

/**
 * What a CompatWebView page asks of its host (the live room, the video list): the calls of the
 * H5 bridge that the view cannot answer by itself.
 */
public interface WebViewInfoInterface {

    void showToast(CompatWebView webView, String message);

    /**
     * The parameters handed to the page when it asks for them.
     */
    JSONObject getParameterJson(CompatWebView webView, String requestId);

    void showDialog(CompatWebView webView, String title, String content, String cancelText, String confirmText, String requestId);

    void closeLoading(CompatWebView webView, String requestId);

    void closeWebView(CompatWebView webView, String param, String requestId);

    void openModuleView(int moduleId, String params);

    void openModuleView(String modulePath);

    void rtm(CompatWebView webView, String args, String requestId);
}
