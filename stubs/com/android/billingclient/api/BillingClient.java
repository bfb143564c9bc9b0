/*
 * Stand-in for Google Play Billing Library's com.android.billingclient.api.BillingClient (Play
 * Billing is not served here and needs the Play Store): only the members the billing core calls.
 * The store it talks to holds the products listed by standInAddProduct and answers every billing
 * flow unpaid (USER_CANCELED); only a test's own call to standInPayNextFlow makes the next flow a
 * paid purchase. Purchases are owned until consumed. Listeners are called on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    /** sku -> product json */
    private static final Map<String, String> PRODUCTS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** purchase token -> sku */
    private static final Map<String, String> OWNED = Collections.synchronizedMap(new LinkedHashMap<>());
    private static volatile boolean payNextFlow;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Lists a product in the store (a call file or a test). */
    public static void standInAddProduct(String sku, String price) throws JSONException {
        JSONObject json = new JSONObject().put("productId", sku).put("type", SkuType.INAPP).put("price", price)
                .put("title", sku).put("description", sku);
        PRODUCTS.put(sku, json.toString());
    }

    /** Test hook: the next billing flow ends as a paid purchase. */
    public static void standInPayNextFlow() {
        payNextFlow = true;
    }

    /** Test hook: an empty store. */
    public static void standInReset() {
        PRODUCTS.clear();
        OWNED.clear();
        payNextFlow = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // isReady turns true at once here and setup always reports OK on the main looper, while
        // the library first binds to the Play Store, so the connection can fail or later call
        // onBillingServiceDisconnected.
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    /**
     * No call in this stub checks ready, unlike the library, which answers SERVICE_DISCONNECTED
     * while the client is not connected.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            String json = PRODUCTS.get(sku);
            if (json != null) {
                try {
                    found.add(new SkuDetails(json));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        post(() -> responseListener.onSkuDetailsResponse(ok(), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "no SkuDetails");
        }
        if (!payNextFlow) {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null));
            return ok();
        }
        payNextFlow = false;
        String token = UUID.randomUUID().toString();
        String sku = params.skuDetails.getSku();
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA." + token.substring(0, 8))
                    .put("packageName", context.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", token).put("obfuscatedAccountId", params.obfuscatedAccountId);
            Purchase purchase = new Purchase(json.toString(), "");
            OWNED.put(token, sku);
            post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = params.purchaseToken != null && OWNED.remove(params.purchaseToken) != null;
        BillingResult result = owned ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * build here checks neither that a listener was set nor that enablePendingPurchases was
         * called, unlike the library's build, which throws IllegalArgumentException in either
         * case.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
