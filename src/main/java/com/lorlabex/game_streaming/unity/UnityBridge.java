/*
 * Relays JSON strings from Unity into GSSDK on the UI thread and routes the SDK's event callbacks
 * back to a Unity game object through UnitySendMessage. The one static listener serves two
 * channels that differ only in the Unity method they call. initWithConfig registers that listener
 * and then pushes the config through the same path as sendMessage.
 */
package com.lorlabex.game_streaming.unity;

import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.ThreadUtil;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSDK;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveListener;
import com.unity3d.player.UnityPlayer;

public class UnityBridge {
    private final static String _TAG = "[sdk-log-live]";

    /**
     * Read at each callback rather than captured at registration, so a later setGameObjectName
     * call redirects all subsequent events.
     */
    private static String GAME_OBJECT;

    public static void setGameObjectName(String gameObject) {
        KGLog.i(_TAG, "[setGameObjectName|from-unity]==> ", gameObject);
        GAME_OBJECT = gameObject;
    }

    public static void initGSSVideo() {
        GSSDK.initSDKListener(gssLiveListener);
    }

    public static void initWithConfig(String gssVideoJsonStr) {
        GSSDK.initSDKListener(gssLiveListener);
        // The listener is registered before the config is handed to the SDK.
        sendMessage(gssVideoJsonStr);
    }

    public static void sendMessage(String jsonStr) {
        KGLog.i(_TAG, "[sendMessage|from-unity]==> msg: ", jsonStr);
        // Returns before the SDK runs; the activity is looked up only when the posted task
        // executes on the UI thread.
        ThreadUtil.runOnUI(() -> GSSDK.onResponse(KGTools.getActivity(), jsonStr));
    }

    private static GSSLiveListener gssLiveListener = new GSSLiveListener() {
        @Override
        public void sendMessage(String eventType) {
            KGLog.i(_TAG, "[initSDKListener|to-unity]==> ", eventType);
            UnityPlayer.UnitySendMessage(GAME_OBJECT, "nativeGameStreamingCallback", eventType);
        }

        @Override
        public void sendVideoMessage(String eventType) {
            KGLog.i(_TAG, "[initSDKListener|to-unity]==> ", eventType);
            UnityPlayer.UnitySendMessage(GAME_OBJECT, "nativeGSSVideoCallback", eventType);
        }
    };
}
