package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Parses server colours: "#RRGGBB", "#AARRGGBB" or the same without "#"; anything else is white.
 */
public class ColorUtils {

    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
