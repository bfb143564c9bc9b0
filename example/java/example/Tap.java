package example;

import android.app.Activity;
import android.view.View;

import com.unity3d.player.UnityPlayer;

/**
 * Plays the player's finger in a call file: "example.Tap id NAME" clicks the view whose id is
 * R.id.NAME in the current Activity's window, as a tap on it would.
 */
public final class Tap {
    private Tap() {
    }

    public static void id(String name) throws Exception {
        int id = Class.forName("com.evnerio.mobmedia.creeksdk.creeklibrary.R$id").getField(name).getInt(null);
        Activity activity = UnityPlayer.currentActivity;
        View view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null) throw new IllegalStateException("no view " + name + " on screen");
        view.performClick();
    }
}
