package com.lorlabex.payment;

import org.json.JSONObject;

/**
 * The answers of KGPay: {"type":..,"code":..,"message":..,"data":{..}}.
 */
public interface OnPayCallback {
    void onPayCallback(JSONObject data);
}
