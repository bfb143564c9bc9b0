/*
 * Computes once, when the class loads, a factor that maps a 1920x1080 design layout onto the
 * activity's content view, taking the smaller axis ratio so scaled content fits both ways.
 */
package com.lorlabex.cms.utils;

import android.view.ViewGroup;

import com.lorlabex.tools.KGTools;

public class ScaleUtil {
    private static float scale;

    static {
        ViewGroup contentView = KGTools.getActivityContentView(KGTools.getActivity());
        int width = contentView.getWidth();
        int height = contentView.getHeight();
        // For a 2400x1080 view: min(2400/1920, 1080/1080) = min(1.25, 1.0) = 1.0.
        scale = Math.min((float) width * 1.0f / 1920.f, (float) height * 1.0f / 1080);
    }

    public static float getScale() {
        return scale;
    }

    public static int realSize(float f) {
        // The int cast truncates toward zero, so a scaled 99.9 becomes 99.
        return (int) (f * scale);
    }

    public static float realSizeF(float f) {
        return f * scale;
    }
}
