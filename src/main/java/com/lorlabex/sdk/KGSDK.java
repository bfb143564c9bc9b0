package com.lorlabex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lorlabex.sdk.Utils.KGDevice;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;

import org.json.JSONObject;

/**
 * The core SDK behind sdk.UnityBridge: its config (KGSDKConfig), the log switch and relay, and
 * deep links. The context is the host's current Activity.
 */
public class KGSDK {
    private static final String LOG_TAG = KGSDK.class.getSimpleName();
    private static KGSDK instance;

    private final KGSDKConfig config = new KGSDKConfig();
    private KGSDKLogHandler logHandler;
    private boolean relaying;
    private DeepLinkHandler deepLinkHandler;
    private Application watchedApplication;
    private Intent lastDeepLinkIntent;

    public static synchronized KGSDK getInstance() {
        if (instance == null) {
            instance = new KGSDK();
        }
        return instance;
    }

    public Activity getContext() {
        return KGTools.getActivity();
    }

    public KGSDKConfig getConfig() {
        return config;
    }

    /**
     * Reads the keys of KGSDKConfig from the JSON text; a missing key sets null.
     */
    public void initWithConfig(String json) {
        JSONObject object = JsonUtil.buildJSONObject(json);
        config.setGoogleClientId(object.optString(KGSDKConfig.GOOGLE_CLIENT_ID_KEY, null));
        config.setVkAppId(object.optString(KGSDKConfig.VK_APP_ID, null));
        config.setGooglePlayIAPBase64Key(object.optString(KGSDKConfig.GOOGLE_PLAY_IAP_BASE64_KEY, null));
        config.setGcmSenderId(object.optString(KGSDKConfig.GCM_SENDER_ID, null));
        config.setWechatAppId(object.optString(KGSDKConfig.WECHAT_APP_ID, null));
        config.setWechatAppSecret(object.optString(KGSDKConfig.WECHAT_APP_SECRET, null));
        if (getContext() != null) {
            KGDevice.refresh(getContext());
        }
        KGLogger.i(LOG_TAG, "initWithConfig: " + config);
    }

    /**
     * Turns the SDK's log lines (KGLog) and their relay to the log handler on or off.
     */
    public void setLogEnable(boolean enable) {
        KGLog.setLogEnable(enable);
    }

    public void setKGSDKLogHandler(KGSDKLogHandler handler) {
        logHandler = handler;
    }

    /**
     * Hands a KGLogger line to the log handler as {"level":..,"tag":..,"message":..}. A line
     * logged by the handler itself is not handed on again.
     */
    void relayLog(String level, String tag, String message) {
        KGSDKLogHandler handler = logHandler;
        if (handler == null || relaying || !KGLog.isLogEnable()) {
            return;
        }
        JSONObject json = JsonUtil.put("level", level);
        JsonUtil.put(json, "tag", tag);
        JsonUtil.put(json, "message", message);
        relaying = true;
        try {
            handler.sdkLogCallback(json.toString());
        } finally {
            relaying = false;
        }
    }

    /**
     * The handler gets {"url":..} for the VIEW intent that started or resumed the host Activity,
     * once per intent: at once for the current intent, later on each resume.
     */
    public void setDeepLinkHandler(DeepLinkHandler handler) {
        deepLinkHandler = handler;
        Activity activity = getContext();
        if (activity == null) {
            return;
        }
        Application application = activity.getApplication();
        if (watchedApplication != application) {
            watchedApplication = application;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity resumed) {
                    checkDeepLink(resumed);
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            });
        }
        checkDeepLink(activity);
    }

    private void checkDeepLink(Activity activity) {
        Intent intent = activity.getIntent();
        DeepLinkHandler handler = deepLinkHandler;
        if (handler == null || intent == null || intent == lastDeepLinkIntent
                || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        lastDeepLinkIntent = intent;
        handler.receiveDeepLinkMessage(JsonUtil.put("url", intent.getData().toString()).toString());
    }

    public interface PaymentHandler {
        void consumePuchaseFinish(String resultJsonString);

        void initFinish(String resultJsonString);

        void payFinish(String resultJsonString);
    }

    public interface DeepLinkHandler {
        void receiveDeepLinkMessage(String deepLinkMessageJsonString);
    }

    public interface KGSDKLogHandler {
        void sdkLogCallback(String sdkLogJsonString);
    }

    public interface SocialAuthHandler {
        void socialAuthFinish(String resultJsonString);
    }
}
