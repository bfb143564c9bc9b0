/*
 * Wraps a Toast built from a caller's view and duration; the constructor is private, so makeText
 * is the only way to get one. Gravity and view calls go straight to the wrapped toast.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.toast;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A toast with a custom view whose show() never throws when the window token is already gone.
 */
public class SafeToast {

    private final Toast mToast;

    private SafeToast(Toast toast) {
        mToast = toast;
    }

    public static SafeToast makeText(Context context, View view, int duration) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return new SafeToast(toast);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    public View getView() {
        return mToast.getView();
    }

    public void show() {
        try {
            mToast.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
