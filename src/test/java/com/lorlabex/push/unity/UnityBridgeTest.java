/*
 * Tests the push bridge from both ends. The testutil Fcm helper delivers a token and a remote
 * message as FCM would, and the bridge forwards each to Unity under its own callback name.
 * sendNotification schedules local notifications with AlarmManager, and Robolectric's shadows let
 * the test fire the alarms and inspect what gets posted. setUp registers the game object name
 * before any bridge call.
 */
package com.lorlabex.push.unity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import testutil.Fcm;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push bridge, called as Unity and FCM call it. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private Context context;

    @Before
    public void setUp() {
        context = UnityHost.start().getApplicationContext();
        UnityBridge.setGameObject("KGPushObject");
    }

    @Test
    public void tokenAndRemotePushReachUnity() throws Exception {
        UnityBridge.setPushNotificationHandler();
        // The token is read at once with get(0) and no waiting. The message is the raw token
        // string, not JSON.
        Fcm.newToken("fcm-token-1");
        assertEquals("fcm-token-1", UnityHost.messages("nativePushDeviceToken").get(0));

        Fcm.message("{\"kind\":\"gift\",\"id\":\"42\"}");
        List<String> pushes = UnityHost.awaitMessages("nativePushNotificationMessage", 2000);
        // The remote data pairs are expected to arrive as fields of one JSON object.
        JSONObject push = new JSONObject(pushes.get(0));
        assertEquals("gift", push.getString("kind"));
        assertEquals("42", push.getString("id"));
    }

    @Test
    public void localNotificationIsPostedByItsAlarmAndCancelled() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        // n1 gets a long body, extra JSON and the number 3. n2 gets an empty body and empty extra
        // data.
        UnityBridge.sendNotification("n1", "Energy", "Full again", "Your energy is full again", "{\"open\":\"camp\"}", 3);
        UnityBridge.sendNotification("n2", "Chest", "Ready", "", "", 1);
        // Each sendNotification schedules one alarm, so two are pending.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Firing n1's alarm is expected to post a notification with tag "n1" and id 0.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        UnityHost.idle(50);
        Notification posted = notifications.getNotification("n1", 0);
        assertEquals("Energy", posted.extras.getString(Notification.EXTRA_TITLE));
        // The big text comes from the fourth argument, not the third.
        assertEquals("Your energy is full again", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(3, posted.number);

        UnityBridge.cancelAllNotification();
        // cancelAllNotification must clear both the posted n1 and n2's alarm, which is still
        // pending.
        assertTrue(notifications.getAllNotifications().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
