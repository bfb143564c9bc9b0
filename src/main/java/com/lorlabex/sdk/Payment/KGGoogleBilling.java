package com.lorlabex.sdk.Payment;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The one Google Play billing core of the SDK (KGGooglePlayIAP of the core bridge and the Google
 * payment module both use it). Every answer is a JSON object with "code" (the Play Billing
 * response code, 0 = OK) and "message"; listeners are called on the main thread.
 * <ul>
 * <li>queryProducts: {"code":0,"message":"","products":[{"productId":..,"price":..,...}]}</li>
 * <li>pay: {"code":0,"message":"","productId":..,"purchase":{..,"purchaseToken":..},"signature":..,
 * "developerPayload":..}; unpaid: {"code":1,"message":..,"productId":..}</li>
 * <li>consume: {"code":0,"message":"","purchaseToken":..}</li>
 * </ul>
 */
public final class KGGoogleBilling implements PurchasesUpdatedListener {
    private static final String TAG = "[sdk-log-gp-billing]";
    private static KGGoogleBilling instance;

    private BillingClient billingClient;
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private Listener payListener;
    private String payProductId;
    private String payPayload;

    public interface Listener {
        void onResult(JSONObject result);
    }

    private KGGoogleBilling() {
    }

    public static synchronized KGGoogleBilling getInstance() {
        if (instance == null) {
            instance = new KGGoogleBilling();
        }
        return instance;
    }

    private static JSONObject result(BillingResult billingResult) {
        JSONObject json = JsonUtil.put("code", billingResult.getResponseCode());
        return JsonUtil.put(json, "message", billingResult.getDebugMessage());
    }

    /**
     * Runs onReady once connected; a failed connection is answered to the listener.
     */
    private void connect(Context context, Runnable onReady, Listener listener) {
        if (billingClient != null && billingClient.isReady()) {
            onReady.run();
            return;
        }
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                KGLog.i(TAG, "[KGGoogleBilling|connect]==> code: ", billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onReady.run();
                } else {
                    listener.onResult(result(billingResult));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                KGLog.w(TAG, "[KGGoogleBilling|connect]==> disconnected");
            }
        });
    }

    public void queryProducts(Context context, List<String> productIds, Listener listener) {
        connect(context, () -> billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                .setSkusList(productIds)
                .setType(BillingClient.SkuType.INAPP)
                .build(), (billingResult, list) -> {
            JSONArray products = new JSONArray();
            if (list != null) {
                for (SkuDetails details : list) {
                    skuDetails.put(details.getSku(), details);
                    products.put(JsonUtil.buildJSONObject(details.getOriginalJson()));
                }
            }
            listener.onResult(JsonUtil.put(result(billingResult), "products", products));
        }), listener);
    }

    /**
     * Looks the product up first when no query has listed it. The payload comes back with the
     * purchase.
     */
    public void pay(Activity activity, String productId, String payload, Listener listener) {
        SkuDetails details = skuDetails.get(productId);
        if (details == null) {
            queryProducts(activity, Collections.singletonList(productId), products -> {
                if (skuDetails.containsKey(productId)) {
                    pay(activity, productId, payload, listener);
                } else {
                    JSONObject json = JsonUtil.put("code", BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
                    JsonUtil.put(json, "message", "unknown product");
                    listener.onResult(JsonUtil.put(json, "productId", productId));
                }
            });
            return;
        }
        connect(activity, () -> {
            payListener = listener;
            payProductId = productId;
            payPayload = payload;
            BillingResult launch = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setSkuDetails(details)
                    .setObfuscatedAccountId(payload)
                    .build());
            if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                onPurchasesUpdated(launch, null);
            }
        }, listener);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Listener listener = payListener;
        payListener = null;
        if (listener == null) {
            KGLog.w(TAG, "[KGGoogleBilling|onPurchasesUpdated]==> no pay waits, code: ", billingResult.getResponseCode());
            return;
        }
        JSONObject json = JsonUtil.put(result(billingResult), "productId", payProductId);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            Purchase purchase = purchases.get(0);
            JsonUtil.put(json, "purchase", JsonUtil.buildJSONObject(purchase.getOriginalJson()));
            JsonUtil.put(json, "signature", purchase.getSignature());
            JsonUtil.put(json, "developerPayload", payPayload);
        }
        listener.onResult(json);
    }

    public void consume(Context context, String purchaseToken, Listener listener) {
        connect(context, () -> billingClient.consumeAsync(ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build(), (billingResult, token) ->
                listener.onResult(JsonUtil.put(result(billingResult), "purchaseToken", token))), listener);
    }

    static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
