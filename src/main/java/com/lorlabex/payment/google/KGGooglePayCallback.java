package com.lorlabex.payment.google;

import org.json.JSONObject;

/**
 * The answers of KGGooglePayment, as KGGoogleBilling gives them ("code" 0 = OK, "message").
 */
public interface KGGooglePayCallback {
    void onPayResult(JSONObject data);

    void onConsumeResult(JSONObject data);

    void onGetProductList(JSONObject data);
}
