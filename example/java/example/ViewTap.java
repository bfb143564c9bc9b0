package example;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

/**
 * A player's taps for call files: Unity reaches the SDK through static calls only, so a tap on a
 * view the SDK shows is played here, on the shown view of that id (creeksdk's R.id name) or text,
 * in any window (dialogs and pop-ups are windows of their own), the top window first.
 */
public final class ViewTap {
    private ViewTap() {
    }

    /** Taps the shown view with this id name. */
    public static void id(String idName) throws ReflectiveOperationException {
        find(R.id.class.getField(idName).getInt(null), null, true).performClick();
    }

    /** Taps the shown view with this text, or its nearest clickable parent. */
    public static void text(String text) {
        View view = find(0, text, true);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** What the view with this id name shows: "hidden", on/off for a switch, its text, or "shown". */
    public static String show(String idName) throws ReflectiveOperationException {
        View view = find(R.id.class.getField(idName).getInt(null), null, false);
        if (!view.isShown()) return "hidden";
        if (view instanceof CompoundButton) return ((CompoundButton) view).isChecked() ? "on" : "off";
        return view instanceof TextView ? ((TextView) view).getText().toString() : "shown";
    }

    private static View find(int id, String text, boolean shownOnly) {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View found = find(WindowManagerGlobal.getInstance().getRootView(names[i]), id, text, shownOnly);
            if (found != null) return found;
        }
        throw new IllegalStateException("no shown view " + (text == null ? "with that id" : "showing " + text));
    }

    private static View find(View view, int id, String text, boolean shownOnly) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) return null;
        if (text == null ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text, shownOnly);
                if (found != null) return found;
            }
        }
        return null;
    }
}
