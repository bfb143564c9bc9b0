/*
 * Connects Unity to KGGuard: the config string initializes the guard with a callback that
 * serializes each JSON result and sends it to the named Unity object. Later messages are passed
 * straight to KGGuard. cleanAllNativeWindow destroys the Captcha singleton.
 */
package com.lorlabex.guard.unity;

import com.lorlabex.guard.KGGuard;
import com.lorlabex.guard.OnGuardCallback;
import com.lorlabex.tools.KGLog;
import com.netease.nis.captcha.Captcha;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public final class UnityBridge {
    private static String GAME_OBJECT_NAME;

    public static void initWithConfig(String configJsonStr) {
        KGLog.i("[sdk-log-guard]", "[initWithConfig|from-unity]==> ", configJsonStr);

        KGGuard.Instance()
               .initWithConfig(configJsonStr, new OnGuardCallback() {
                   @Override public void onCallback(JSONObject json) {
                       String jsonStr = json.toString();
                       KGLog.i("[sdk-log-guard]", "[to-unity]==> ", jsonStr);
                       // GAME_OBJECT_NAME is read when the callback fires, so it may be set after
                       // initWithConfig, as long as it is set before the first result.
                       UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "nativeKGGuardCallback", jsonStr);
                   }
               });
    }

    public static void sendMessageToSdk(String msg) {
        KGLog.i("[sdk-log-guard]", "[sendMessageToSdk|from-unity]==> ", msg);
        // Called directly on the invoking thread, with no UI-thread posting.
        KGGuard.Instance().sendMessageToSdk(msg);
    }

    public static void setGameObjectName(String objectNmae) {
        GAME_OBJECT_NAME = objectNmae;
    }

    public static void cleanAllNativeWindow() {
        Captcha.getInstance().destroy();
    }
}
