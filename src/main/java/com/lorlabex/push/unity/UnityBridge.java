/*
 * Static entry points that Unity calls to post or cancel local notifications through
 * KGPush.helper. The class also carries push tokens and remote notification JSON back to a named
 * Unity game object through UnitySendMessage. setGameObject chooses the object that receives those
 * messages, and setPushNotificationHandler turns the forwarding on.
 */
package com.lorlabex.push.unity;

import com.lorlabex.push.KGPush;
import com.lorlabex.tools.KGLog;
import com.unity3d.player.UnityPlayer;

public class UnityBridge {

    public static void sendNotification(String notificationPushId, String title, String message, String bigTextMessage, String payload, int badgeAddNum) {
        KGLog.i_F("[sdk-log-push]", "[UnityBridge|from-unity]==> n:{0},t:{1},m:{2},s:{3},d:{4}", notificationPushId, title, message, payload, bigTextMessage);
        KGPush.helper.sendLocalNotification(notificationPushId, title, message, bigTextMessage, payload, badgeAddNum);
    }

    public static void cancelAllNotification() {
        KGLog.i("[sdk-log-push]", "[UnityBridge|cancelAllNotification|from-unity]");
        KGPush.helper.cancelAllNotificationAndAlarm();
    }

    public static void setPushNotificationHandler() {
        KGLog.i("[sdk-log-push]", "[UnityBridge|setPushNotificationHandler]");
        // The handler reads GAME_OBJECT each time an event arrives, not at registration. A later
        // setGameObject call therefore redirects the tokens and messages that follow.
        KGPush.helper.setPushNotificationHandler(new KGPush.PushNotificationHandler() {

            @Override
            public void receivePushDeviceToken(String deviceToken) {
                KGLog.i("[sdk-log-push]", "[UnityBridge|to-unity|receivePushDeviceToken]==> token: ", deviceToken);
                UnityPlayer.UnitySendMessage(GAME_OBJECT, "nativePushDeviceToken", deviceToken);
            }

            @Override
            public void receivePushNotificationMessage(String remoteNotificationJson) {
                KGLog.i("[sdk-log-push]", "[UnityBridge|to-unity|receivePushNotificationMessage]==> pushMsg: ", remoteNotificationJson);
                UnityPlayer.UnitySendMessage(GAME_OBJECT, "nativePushNotificationMessage", remoteNotificationJson);
            }
        });
    }

    public static void setGameObject(String gameObject) {
        KGLog.i("[sdk-log-push]", "[UnityBridge|setGameObject]==> ", gameObject);
        GAME_OBJECT = gameObject;
    }

    /**
     * Name of the Unity object that every forwarded message targets; it stays null until
     * setGameObject is called.
     */
    private static String GAME_OBJECT;

}
