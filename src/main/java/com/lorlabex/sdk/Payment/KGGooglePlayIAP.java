package com.lorlabex.sdk.Payment;

import com.lorlabex.sdk.KGSDK;
import com.lorlabex.tools.ThreadUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google Play in-app purchases of the core bridge, on KGGoogleBilling. Answers go to the
 * PaymentHandler given to googlePlayIAPInit as JSON text (see KGGoogleBilling).
 */
public class KGGooglePlayIAP {
    private static KGGooglePlayIAP instance;
    private KGSDK.PaymentHandler paymentHandler;

    public static synchronized KGGooglePlayIAP getInstance() {
        if (instance == null) {
            instance = new KGGooglePlayIAP();
        }
        return instance;
    }

    public void googlePlayIAPInit(JSONArray productIds, KGSDK.PaymentHandler handler) {
        paymentHandler = handler;
        KGGoogleBilling.getInstance().queryProducts(KGSDK.getInstance().getContext(), KGGoogleBilling.toList(productIds),
                result -> handler.initFinish(result.toString()));
    }

    /**
     * Needs googlePlayIAPInit first: the answer goes to its handler. May come on Unity's thread:
     * the billing flow starts on the UI thread.
     */
    public void pay(String sku, String payload) {
        KGSDK.PaymentHandler handler = paymentHandler;
        ThreadUtil.runOnUI(() -> KGGoogleBilling.getInstance().pay(KGSDK.getInstance().getContext(), sku, payload, result -> {
            if (handler != null) {
                handler.payFinish(result.toString());
            }
        }));
    }

    /**
     * purchase is the "purchase" object of a pay answer (its purchaseToken is consumed).
     */
    public void consumePurchase(JSONObject purchase) {
        KGSDK.PaymentHandler handler = paymentHandler;
        KGGoogleBilling.getInstance().consume(KGSDK.getInstance().getContext(), purchase.optString("purchaseToken"), result -> {
            if (handler != null) {
                handler.consumePuchaseFinish(result.toString());
            }
        });
    }
}
