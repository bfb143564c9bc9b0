/*
 * Connects a captcha check to a single JSON callback. initWithConfig stores the callback and
 * configures the captcha with the id from the config and a listener. It then answers "init" at
 * once, without waiting for the captcha service. Each later check is started by sendMessageToSdk,
 * and its outcome arrives through that listener. Every answer goes through answer(), which drops
 * it with a warning when no callback is set.
 */
package com.lorlabex.guard;

import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.ThreadUtil;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

import org.json.JSONObject;

/**
 * The guard behind guard.unity.UnityBridge: the captcha check. The config names the captcha
 * ({"captchaId":..}); the message {"method":"showCaptcha"} starts a check. Answers:
 * init {"type":"init","code":0}; a check {"type":"captcha","code":0,"data":{"validate":..}} (the
 * validate token is for the game's server), or the captcha's error code; an unknown method code -1.
 */
public class KGGuard {
    private static final String TAG = "[sdk-log-guard]";
    private static KGGuard instance;

    /**
     * Replaced on each initWithConfig call. Until the first call it is null, so answers are only
     * logged.
     */
    private OnGuardCallback callback;

    public static synchronized KGGuard Instance() {
        if (instance == null) {
            instance = new KGGuard();
        }
        return instance;
    }

    private void answer(String type, int code, String message, JSONObject data) {
        // Read once into a local, so the null check and the call use the same callback even if it
        // is replaced in between.
        OnGuardCallback cb = callback;
        if (cb == null) {
            KGLog.w(TAG, "[KGGuard|answer]==> no callback for ", type);
            return;
        }
        JSONObject json = JsonUtil.put("type", type);
        JsonUtil.put(json, "code", code);
        JsonUtil.put(json, "message", message);
        cb.onCallback(JsonUtil.put(json, "data", data));
    }

    public void initWithConfig(String configJsonStr, OnGuardCallback callback) {
        this.callback = callback;
        String captchaId = JsonUtil.buildJSONObject(configJsonStr).optString("captchaId");
        Captcha.getInstance().init(new CaptchaConfiguration.Builder()
                .captchaId(captchaId)
                .listener(new CaptchaListener() {
                    @Override
                    public void onValidate(String result, String validate, String msg) {
                        // result arrives as a string, so only the exact text "true" counts as a
                        // pass. Any other value answers code 1 with the captcha's message.
                        if ("true".equals(result)) {
                            answer("captcha", 0, "ok", JsonUtil.put("validate", validate));
                        } else {
                            answer("captcha", 1, msg, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        answer("captcha", code, msg, null);
                    }
                })
                .build(KGTools.getActivity()));
        answer("init", 0, "ok", null);
    }

    public void sendMessageToSdk(String msg) {
        String method = JsonUtil.buildJSONObject(msg).optString("method");
        if ("showCaptcha".equals(method)) {
            // Posted to the UI thread. The result comes back later through the listener set in
            // initWithConfig, not from this call.
            ThreadUtil.runOnUI(() -> Captcha.getInstance().validate());
        } else {
            // The unknown method name is echoed as the answer's type; for example,
            // {"method":"foo"} answers type "foo" with code -1.
            answer(method, -1, "unknown method", null);
        }
    }
}
