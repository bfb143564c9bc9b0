package com.lorlabex.push;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorlabex.push.impl.KGLocalNotificationReceiver;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Push behind push.unity.UnityBridge; its one instance is {@link #helper}.
 * <ul>
 * <li>The FCM token: KGFCMPushService hands each new one to refreshPushToken. It is kept, so that a
 * handler set later hears it; with no token yet and a configured FirebaseApp, the handler's setting
 * asks FirebaseMessaging for it.</li>
 * <li>Remote pushes (KGPushUtil.handleRemotePush) go to the handler as JSON; those that come before
 * a handler is set wait for it.</li>
 * <li>Local notifications: sendLocalNotification sets an alarm, which KGLocalNotificationReceiver
 * turns into a notification (postNotification). A notification id shows once: a new one replaces
 * it. cancelAllNotificationAndAlarm cancels the alarms and removes the notifications.</li>
 * </ul>
 */
public class KGPush {
    private static final String TAG = "[sdk-log-push]";
    private static final String CHANNEL_ID = "kg_push";
    public static final String EXTRA_ID = "kg_push_id";
    public static final String EXTRA_TITLE = "kg_push_title";
    public static final String EXTRA_MESSAGE = "kg_push_message";
    public static final String EXTRA_BIG_TEXT = "kg_push_big_text";
    /** The payload of a tapped notification, in the extras of the Intent that opens the game. */
    public static final String EXTRA_PAYLOAD = "kg_push_payload";
    public static final String EXTRA_BADGE = "kg_push_badge";

    public static final KGPush helper = new KGPush();

    public interface PushNotificationHandler {
        void receivePushDeviceToken(String deviceToken);

        void receivePushNotificationMessage(String remoteNotificationJson);
    }

    private PushNotificationHandler handler;
    private String token;
    private final List<String> waitingMessages = new ArrayList<>();
    private final Set<String> alarmIds = new HashSet<>();

    private KGPush() {
    }

    public synchronized void setPushNotificationHandler(PushNotificationHandler handler) {
        this.handler = handler;
        if (!TextUtils.isEmpty(token)) {
            handler.receivePushDeviceToken(token);
        } else {
            Context context = KGTools.getAppContext();
            if (context != null && !FirebaseApp.getApps(context).isEmpty()) {
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this::refreshPushToken);
            }
        }
        for (String message : waitingMessages) {
            handler.receivePushNotificationMessage(message);
        }
        waitingMessages.clear();
    }

    public synchronized void refreshPushToken(String token) {
        this.token = token;
        if (handler != null) {
            handler.receivePushDeviceToken(token);
        }
    }

    synchronized void relayRemotePush(String json) {
        if (handler != null) {
            handler.receivePushNotificationMessage(json);
        } else {
            KGLog.i(TAG, "[KGPush|relayRemotePush]==> waits for a handler: ", json);
            waitingMessages.add(json);
        }
    }

    /**
     * The alarm's Intent for a notification id (ids differ by data, so each has its own alarm).
     */
    private static PendingIntent alarmIntent(Context context, String notificationPushId, Bundle extras) {
        Intent intent = new Intent(context, KGLocalNotificationReceiver.class)
                .setData(Uri.fromParts("kgpush", String.valueOf(notificationPushId), null));
        if (extras != null) {
            intent.putExtras(extras);
        }
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void sendLocalNotification(String notificationPushId, String title, String message, String bigTextMessage, String payload, int badgeAddNum) {
        Context context = KGTools.getAppContext();
        Bundle extras = new Bundle();
        extras.putString(EXTRA_ID, notificationPushId);
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_MESSAGE, message);
        extras.putString(EXTRA_BIG_TEXT, bigTextMessage);
        extras.putString(EXTRA_PAYLOAD, payload);
        extras.putInt(EXTRA_BADGE, badgeAddNum);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmIntent(context, notificationPushId, extras));
        synchronized (this) {
            alarmIds.add(notificationPushId);
        }
    }

    public void cancelAllNotificationAndAlarm() {
        Context context = KGTools.getAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        synchronized (this) {
            for (String id : alarmIds) {
                PendingIntent pendingIntent = alarmIntent(context, id, null);
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
            alarmIds.clear();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Shows a local notification from the alarm's extras; tapping it opens the game with the
     * payload in EXTRA_PAYLOAD.
     */
    public void postNotification(Context context, Bundle extras) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String id = extras.getString(EXTRA_ID);
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(extras.getString(EXTRA_TITLE))
                .setContentText(extras.getString(EXTRA_MESSAGE))
                .setNumber(extras.getInt(EXTRA_BADGE))
                .setAutoCancel(true);
        String bigText = extras.getString(EXTRA_BIG_TEXT);
        if (!TextUtils.isEmpty(bigText)) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra(EXTRA_PAYLOAD, extras.getString(EXTRA_PAYLOAD));
            builder.setContentIntent(PendingIntent.getActivity(context, String.valueOf(id).hashCode(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(id, 0, builder.build());
    }
}
