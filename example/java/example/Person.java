package example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.function.Predicate;

import testutil.WebEngine;

/**
 * Plays the person on the screen, as CallFileRunner plays Unity. A view is named by its resource
 * id (its name in R.id) or by the text it shows, and looked for in the windows on the screen, the
 * newest (a dialog over the Activity) first: "example.Person tap ID" clicks it through the click
 * listener the program set on it, "example.Person tapText TEXT" clicks the shown view with that
 * text (or its nearest clickable parent), "example.Person type ID TEXT" types TEXT into it, and
 * "example.Person show ID" prints what it shows ("hidden", on/off for a switch, its text, or "shown");
 * "example.Person browse" plays the web engine for the newest shown web view (testutil.WebEngine).
 */
public final class Person {
    private Person() {
    }

    public static void tap(String idName) {
        find(idName, true).performClick();
    }

    public static void tapText(String text) {
        View view = find(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), "showing " + text, true);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    public static void type(String idName, String text) {
        ((TextView) find(idName, true)).setText(text);
    }

    /** Plays the web engine for the newest shown web view: fetches its page, and hands a redirect to its client. */
    public static String browse() throws Exception {
        return "redirect: " + WebEngine.follow((WebView) find(v -> v instanceof WebView, "that is a web view", true));
    }

    public static String show(String idName) {
        View view = find(idName, false);
        if (!view.isShown()) return "hidden";
        if (view instanceof CompoundButton) return ((CompoundButton) view).isChecked() ? "on" : "off";
        return view instanceof TextView ? ((TextView) view).getText().toString() : "shown";
    }

    private static View find(String idName, boolean shownOnly) {
        Activity activity = UnityPlayer.currentActivity;
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        return find(v -> v.getId() == id, "with that id", shownOnly);
    }

    /** The first view that matches, in the newest window first; what describes it in the error. */
    private static View find(Predicate<View> match, String what, boolean shownOnly) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), match, shownOnly);
            if (found != null) return found;
        }
        throw new IllegalStateException("no view " + what + " on the screen");
    }

    private static View find(View view, Predicate<View> match, boolean shownOnly) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) return null;
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match, shownOnly);
                if (found != null) return found;
            }
        }
        return null;
    }
}
