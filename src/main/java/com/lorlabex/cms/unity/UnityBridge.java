/*
 * Receives calls from Unity and forwards them to the CMS SDK, then sends SDK results back to
 * Unity. initWithConfig registers a callback that turns each result into a JSON string and
 * delivers it to the nativeCMSCallback method of the object named by the most recent setGameObject
 * call, so that name should be set before any results arrive.
 */
package com.lorlabex.cms.unity;

import com.lorlabex.cms.KGCMS;
import com.lorlabex.cms.OnCMSCallback;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;
import com.lorlabex.tools.ThreadUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityBridge {
    private static String gameObject;

    public static void cleanAllCMSWindow() {
        KGLog.i("[sdk-log-cms]", "[cleanAllCMSWindow]");
        // Posted to the UI thread because view changes must run there, while this method can be
        // called from another thread.
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                KGWindowManager.cleanAllNativeWindow();
            }
        });
    }

    public static void initWithConfig(String str) {
        KGLog.i("[sdk-log-cms]", "[initWithConfig|from-unity]==> ", str);
        KGCMS.getInstance().initWithConfig(KGTools.getActivity(), str, new OnCMSCallback() {
            public void onCMSCallback(JSONObject result) {
                String json = result.toString();
                KGLog.i("[sdk-log-cms]", "[to-unity]==> " + json);
                UnityPlayer.UnitySendMessage(UnityBridge.gameObject, "nativeCMSCallback", json);
            }
        });
    }

    public static void sendMessageToSdk(String str) {
        KGLog.i("[sdk-log-cms]","[sendMessageToSdk|from-unity]==> " + str);
        // The raw string is parsed into a JSON object before it reaches the SDK, together with the
        // current activity.
        KGCMS.getInstance().sendMessageToCmsSdk(KGTools.getActivity(), JsonUtil.buildJSONObject(str));
    }

    public static void setGameObject(String str) {
        gameObject = str;
    }
}
