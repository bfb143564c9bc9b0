package com.obterex.popupuniversal.interfaces;

import org.json.JSONObject;

/**
 * Where PopupUniversalSDK sends each result ({code, type, message, data}).
 */
public interface OnFPPopupUniversalCallback {
    void sendMessage(JSONObject msg);
}
