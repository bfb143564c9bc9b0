package com.evnerio.mobmedia.creeksdk.creeklibrary.listener;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SmallGameWebView;

import org.json.JSONObject;

/**
 * What a mini-game page in a SmallGameWebView asks of its host (game box button, game tip). The
 * four default methods are the calls that not every host answers.
 */
public interface GameWebViewInterface {

    void closeLoading(SmallGameWebView webView, String callback);

    void closeWebView(SmallGameWebView webView, String data, String callback);

    JSONObject getParameterJson(SmallGameWebView webView, String callback);

    void gameH5(SmallGameWebView webView, String data, String callback);

    void rtm(SmallGameWebView webView, String data, String callback);

    void showToast(SmallGameWebView webView, String message);

    void webHide(SmallGameWebView webView, String data, String callback);

    default void showDialog(SmallGameWebView webView, String title, String content, String cancelText, String confirmText, String callback) {
    }

    default void openModuleView(int moduleId, String params) {
    }

    default void openGiftListModule(String data, String callback) {
    }

    default void gameOverCallback(String id, String callback) {
    }
}
