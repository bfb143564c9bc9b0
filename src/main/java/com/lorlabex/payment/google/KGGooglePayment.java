package com.lorlabex.payment.google;

import com.android.billingclient.api.BillingClient;
import com.lorlabex.sdk.Payment.KGGoogleBilling;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play purchases of the Google payment bridge, on KGGoogleBilling (the core bridge's
 * KGGooglePlayIAP uses the same core). Answers go to the callback given to initProductList.
 */
public class KGGooglePayment {
    private static final String TAG = "[sdk-log-gp-pay]";
    private static KGGooglePayment instance;
    private KGGooglePayCallback callback;

    public static synchronized KGGooglePayment Instance() {
        if (instance == null) {
            instance = new KGGooglePayment();
        }
        return instance;
    }

    /**
     * itemIdsJsonString is a JSON array of product ids; other text is answered DEVELOPER_ERROR.
     */
    public void initProductList(String itemIdsJsonString, KGGooglePayCallback callback) {
        this.callback = callback;
        JSONArray ids;
        try {
            ids = new JSONArray(String.valueOf(itemIdsJsonString));
        } catch (JSONException e) {
            JSONObject json = JsonUtil.put("code", BillingClient.BillingResponseCode.DEVELOPER_ERROR);
            callback.onGetProductList(JsonUtil.put(json, "message", "not a JSON array of product ids"));
            return;
        }
        KGGoogleBilling.getInstance().queryProducts(KGTools.getActivity(), KGGoogleBilling.toList(ids), callback::onGetProductList);
    }

    /**
     * Needs initProductList first: the answer goes to its callback.
     */
    public void pay(String productId, String userData) {
        KGGooglePayCallback cb = callback;
        if (cb == null) {
            KGLog.w(TAG, "[KGGooglePayment|pay]==> paymentInit first");
            return;
        }
        KGGoogleBilling.getInstance().pay(KGTools.getActivity(), productId, userData, cb::onPayResult);
    }

    /**
     * purchaseToken is the "purchaseToken" of a paid purchase.
     */
    public void consumePurchase(String purchaseToken) {
        KGGooglePayCallback cb = callback;
        if (cb == null) {
            KGLog.w(TAG, "[KGGooglePayment|consumePurchase]==> paymentInit first");
            return;
        }
        KGGoogleBilling.getInstance().consume(KGTools.getActivity(), purchaseToken, cb::onConsumeResult);
    }
}
