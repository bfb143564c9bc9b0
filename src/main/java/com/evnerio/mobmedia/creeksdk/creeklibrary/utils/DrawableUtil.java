/*
 * Builds rounded, solid-colour GradientDrawables and combines three of them into a
 * StateListDrawable, giving button backgrounds made from colours instead of images.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 根据样式动态生成按钮，有用色没用图
 *
 */
public class DrawableUtil {

    public static GradientDrawable createShape(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // setCornerRadius takes pixels, so radius must already be converted from dp.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable getPressedSelector(int defaultAlpha, int enbale, int pressed, int radius) {
        GradientDrawable normalDrawable = createShape(defaultAlpha, radius);
        GradientDrawable pressedDrawable = createShape(pressed, radius);
        GradientDrawable enbableDrawable = createShape(enbale, radius);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches. So pressed must come before
        // enabled, and the empty state set must come last as the fallback. A disabled button gets
        // the defaultAlpha colour.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enbableDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }
}
