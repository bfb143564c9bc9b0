package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.util;

import android.content.res.Resources;

public class SmartUtil {

    /**
     * Density-independent pixels to pixels on this device, rounded.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
