package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.view.View;
import android.view.Window;

/**
 * Hides the navigation bar of a window (immersive: it comes back on a swipe and hides again).
 */
public class NavigationBarUtil {

    public static void hideNavigationBar(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
