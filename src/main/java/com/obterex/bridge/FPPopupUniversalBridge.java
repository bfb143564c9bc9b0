/*
 * Gives Unity static entry points that drive PopupUniversalSDK, and relays the SDK's messages back
 * to a Unity GameObject. init() must run first: it sets the hosting activity and registers a
 * callback that forwards every SDK message, as a JSON string, to method
 * FPSDKPopupUniversalCallback on the object named by setGameObject(). closeAll() and showEvent()
 * move onto the UI thread before touching the SDK.
 */
package com.obterex.bridge;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.popupuniversal.PopupUniversalSDK;
import com.obterex.popupuniversal.interfaces.OnFPPopupUniversalCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class FPPopupUniversalBridge {
    private static String sGameObjectName;

    public static void closeAll() {
        FunLog.i("[FPNoticeUniversalBridge|from] close");
        ThreadUtil.runOnUI(() -> {
            PopupUniversalSDK.getInstance().closeAll();

        });
    }

    public static void init(String jsonConfig) {
        FunLog.i("[FPPopupUniversalBridge|from] init: {0}", jsonConfig);
        // Unity's Activity hosts the popups.
        FunSdk.setActivity(UnityPlayer.currentActivity);
        JSONObject config = FunJson.toJObject(jsonConfig);
        PopupUniversalSDK.getInstance().initConfig(config, new OnFPPopupUniversalCallback() {
            @Override
            public void sendMessage(JSONObject msg) {
                String jsonMsg = msg.toString();
                FunLog.i("[FPPopupUniversalBridge|to] msg: {0}", jsonMsg);
                // sGameObjectName is read as each message is sent, so setGameObject() may come
                // after init() but must come before the first message.
                UnityPlayer.UnitySendMessage(sGameObjectName, "FPSDKPopupUniversalCallback", jsonMsg);
            }
        });
    }

    public static void setGameObject(String gameObjectName) {
        FunLog.i("[FPPopupUniversalBridge|from] gameObjectName: {0}", gameObjectName);
        sGameObjectName = gameObjectName;
    }

    public static void showEvent(String jsonevent) {
        FunLog.i("[FPNoticeUniversalBridge|from] isShow: {0}", jsonevent);
        ThreadUtil.runOnUI(() -> {
            JSONObject eventData = FunJson.toJObject(jsonevent);
            PopupUniversalSDK.getInstance().showEvent(eventData);
        });
    }
}
