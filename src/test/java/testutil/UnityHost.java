package testutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the tests need of Unity's part: a host Activity, the looper, and the messages sent to Unity. */
public final class UnityHost {
    private UnityHost() {
    }

    /** Starts a host Activity, makes it UnityPlayer's current Activity and forgets earlier messages. */
    public static Activity start() {
        return start(null);
    }

    /** The same, with the Intent that started the Activity (null: none). */
    public static Activity start(Intent intent) {
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityPlayer.sentMessages.clear();
        return activity;
    }

    /** Runs the main looper while background work goes on, for ms milliseconds. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until a message to Unity's method has come (at most ms), and returns the messages to it. */
    public static List<String> awaitMessages(String method, long ms) {
        long end = System.currentTimeMillis() + ms;
        List<String> found = messages(method);
        while (found.isEmpty() && System.currentTimeMillis() < end) {
            idle(20);
            found = messages(method);
        }
        return found;
    }

    /** The messages sent so far to Unity's method. */
    public static List<String> messages(String method) {
        List<String> found = new ArrayList<>();
        synchronized (UnityPlayer.sentMessages) {
            for (String[] m : UnityPlayer.sentMessages) if (m[1].equals(method)) found.add(m[2]);
        }
        return found;
    }
}
