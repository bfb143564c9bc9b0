package example;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * Plays the person on the screen, as CallFileRunner plays Unity. A view is named by its resource
 * id (its name in R.id) and looked for, shown, in the windows on the screen, the newest (a
 * dialog over the Activity) first: "example.Person tap ID" clicks it through the click listener
 * the program set on it, "example.Person type ID TEXT" types TEXT into it.
 */
public final class Person {
    private Person() {
    }

    public static void tap(String idName) {
        find(idName).performClick();
    }

    public static void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
    }

    private static View find(String idName) {
        Activity activity = UnityPlayer.currentActivity;
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; id != 0 && i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        throw new IllegalStateException("no view " + idName + " on the screen");
    }
}
