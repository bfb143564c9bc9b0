package com.lorlabex.payment;

import android.app.Activity;

import com.lorlabex.sdk.Payment.KGGoogleBilling;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.ThreadUtil;

import org.json.JSONObject;

/**
 * The middle payment layer behind payment.unity.UnityBridge. Each channel (the pay type) is paid
 * through the SDK's billing core, KGGoogleBilling. Answers go to the OnPayCallback as
 * {"type":..,"code":..,"message":..,"data":{..}} with the billing code (0 = OK):
 * <ul>
 * <li>initWithConfig: type "init", data the config</li>
 * <li>pay(type, info {"productId":..}, cargo): type "pay", data {"payType","productId","cargo"} and,
 * when paid, the "purchase" (its purchaseToken is consumed later) and "signature"</li>
 * <li>sendMessageToPayment {"method":"consume","parameters":{"purchaseToken":..}}: type "consume",
 * data {"purchaseToken"}; another method: code -1</li>
 * </ul>
 */
public class KGPay {
    private static final String TAG = "[sdk-log-Pay]";
    private static KGPay instance;

    private Activity activity;
    private OnPayCallback callback;

    public static synchronized KGPay getInstance() {
        if (instance == null) {
            instance = new KGPay();
        }
        return instance;
    }

    private void answer(String type, JSONObject result, JSONObject data) {
        OnPayCallback cb = callback;
        if (cb == null) {
            KGLog.w(TAG, "[KGPay|answer]==> initWithConfig first; dropped: ", type);
            return;
        }
        JSONObject json = JsonUtil.put("type", type);
        JsonUtil.put(json, "code", result.optInt("code"));
        JsonUtil.put(json, "message", result.optString("message"));
        cb.onPayCallback(JsonUtil.put(json, "data", data));
    }

    public void initWithConfig(Activity activity, String config, OnPayCallback callback) {
        this.activity = activity;
        this.callback = callback;
        answer("init", JsonUtil.put("code", 0), JsonUtil.buildJSONObject(config));
    }

    /**
     * May come on Unity's thread: the billing flow starts on the UI thread.
     */
    public void pay(Activity activity, String type, String info, String cargo) {
        String productId = JsonUtil.buildJSONObject(info).optString("productId");
        ThreadUtil.runOnUI(() -> KGGoogleBilling.getInstance().pay(activity, productId, cargo, result -> {
            JSONObject data = JsonUtil.put("payType", type);
            JsonUtil.put(data, "productId", productId);
            JsonUtil.put(data, "cargo", cargo);
            JsonUtil.put(data, "purchase", result.optJSONObject("purchase"));
            JsonUtil.put(data, "signature", result.opt("signature"));
            answer("pay", result, data);
        }));
    }

    public void sendMessageToPayment(JSONObject json) {
        String method = json.optString("method");
        JSONObject parameters = json.optJSONObject("parameters");
        if ("consume".equals(method) && parameters != null) {
            String token = parameters.optString("purchaseToken");
            ThreadUtil.runOnUI(() -> KGGoogleBilling.getInstance().consume(activity, token,
                    result -> answer("consume", result, JsonUtil.put("purchaseToken", token))));
        } else {
            JSONObject result = JsonUtil.put("code", -1);
            answer(method, JsonUtil.put(result, "message", "unknown method"), json);
        }
    }
}
