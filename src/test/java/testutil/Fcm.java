package testutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;

/**
 * Plays FCM's part (Google Play services delivering to the app): hands a new token or a data
 * message to the messaging service that the manifest registers for MESSAGING_EVENT, as Play
 * services' intents do. A call file can call it ("testutil.Fcm message {...}").
 */
public final class Fcm {
    private Fcm() {
    }

    public static void newToken(String token) throws Exception {
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }

    /** dataJson: the message's data, a JSON object of strings. */
    public static void message(String dataJson) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        JSONObject data = new JSONObject(dataJson);
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, data.getString(key));
        }
        deliver(intent);
    }

    private static void deliver(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo info = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        Class<? extends FirebaseMessagingService> type = Class.forName(info.serviceInfo.name).asSubclass(FirebaseMessagingService.class);
        Robolectric.buildService(type).create().get().handleIntent(intent);
    }
}
