/*
 * Logs in with VK by waking up the session the VK SDK has stored, not by opening a login screen,
 * and reports to the caller's handler as KGSocialResult JSON of type "vk". Each path through the
 * callback ends in exactly one handler call.
 */
package com.lorlabex.sdk.Social;

import com.lorlabex.sdk.KGSDK;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.NumberUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import org.json.JSONObject;

/**
 * VK login with the session kept by the VK SDK, for the vkAppId of the config.
 */
public class KGVKHelper {
    private static final String TYPE = "vk";
    private static KGVKHelper instance;

    public static synchronized KGVKHelper getInstance() {
        if (instance == null) {
            instance = new KGVKHelper();
        }
        return instance;
    }

    public void vkLogin(KGSDK.SocialAuthHandler handler) {
        android.app.Activity activity = KGSDK.getInstance().getContext();
        // The SDK is initialized with the configured app id before the session is woken;
        // NumberUtil.toInt turns that id into the int the SDK takes.
        VKSdk.customInitialize(activity, NumberUtil.toInt(KGSDK.getInstance().getConfig().getVkAppId()), null);
        VKSdk.wakeUpSession(activity, new VKCallback<VKSdk.LoginState>() {
            @Override
            public void onResult(VKSdk.LoginState state) {
                VKAccessToken token = VKAccessToken.currentToken();
                // A LoggedIn state with no current token still fails, and the state is appended to
                // the message, e.g. "not logged in: LoggedOut".
                if (state != VKSdk.LoginState.LoggedIn || token == null) {
                    handler.socialAuthFinish(KGSocialResult.failure(TYPE, 1, "not logged in: " + state));
                    return;
                }
                JSONObject data = JsonUtil.put("userId", token.userId);
                JsonUtil.put(data, "accessToken", token.accessToken);
                JsonUtil.put(data, "email", token.email);
                handler.socialAuthFinish(KGSocialResult.success(TYPE, data));
            }

            @Override
            public void onError(VKError error) {
                handler.socialAuthFinish(KGSocialResult.failure(TYPE, 1, String.valueOf(error)));
            }
        });
    }
}
