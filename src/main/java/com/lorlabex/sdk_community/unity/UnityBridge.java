/*
 * Static entry points that Unity calls into the community SDK. Each call is logged first. Window
 * cleanup and SDK messages are posted to the UI thread, and community callbacks are sent back to
 * Unity as JSON strings. Every callback is addressed to the game object name held in GAME_OBJECT,
 * so setGameObjectName needs to run before callbacks arrive.
 */
package com.lorlabex.sdk_community.unity;

import com.lorlabex.sdk_community.KGCommunity;
import com.lorlabex.sdk_community.OnKGCommunityCallback;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGWindowManager;
import com.lorlabex.tools.ThreadUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * 通过 unity 调用 Native 的桥接层
 */
public final class UnityBridge {
    /**
     * 通过 setGameObjectName 方法传入的，发送给 unity 消息的目标GameObject名称
     */
    private static String GAME_OBJECT;

    /**
     * 清理社区所有视图
     */
    public static void cleanAllCommunityWindow() {
        KGLog.i("[sdk-log-community]", "[from-unity|cleanAllCommunityWindow]");

        // Closing every window in the community group is a view operation, so it is handed to the
        // UI thread through ThreadUtil.
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                KGWindowManager.closeWindowsByGroup(KGCommunity.GROUP_VIEW_ID);
            }
        });
    }

    /**
     * 初始化社区渠道相关配置
     *
     * @param config 配置
     */
    public static void initWithConfig(final String config) {
        KGLog.i("[sdk-log-community]", "[from-unity|initWithConfig]==> ", config);

        // Unlike the other calls, init runs on the calling thread. Each callback message is turned
        // into a string and sent to nativeKGCommunityCallback on whatever GAME_OBJECT holds at
        // that moment.
        KGCommunity.Instance().initWithConfig(config, new OnKGCommunityCallback() {
            @Override
            public void onCallback(JSONObject msg) {
                String msgStr = msg.toString();
                KGLog.i("[sdk-log-community]", "[to-unity|onCallback]==> msg: ", msgStr);
                UnityPlayer.UnitySendMessage(GAME_OBJECT, "nativeKGCommunityCallback", msgStr);
            }
        });
    }

    /**
     * 向 SDK 发送消息
     */
    public static void sendMessageToSdk(final String messageJsonObject) {
        KGLog.i("[sdk-log-community]", "[from-unity|sendMessageToSdk]==> ", messageJsonObject);

        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                KGCommunity.Instance().sendMessageToSdk(messageJsonObject);
            }
        });
    }

    /**
     * 设置 gameObjectName
     */
    public static void setGameObjectName(String gameObjectName) {
        KGLog.i("[sdk-log-community]", "[from-unity|setGameObjectName]==> ", gameObjectName);
        // Replaces the static target, so every later callback goes to the new name.
        UnityBridge.GAME_OBJECT = gameObjectName;
    }
}
