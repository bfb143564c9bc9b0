package com.obterex.popupuniversal.interfaces;

import java.util.Map;

/**
 * Events of one popup web view.
 */
public interface FPNoticeCallback {
    void onClosed();

    void onLoadOver();

    /**
     * A call from the page's script: its name and its parameters.
     */
    void onJavaScriptCallback(String name, Map<String, String> params);
}
