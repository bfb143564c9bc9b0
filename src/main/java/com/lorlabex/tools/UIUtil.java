package com.lorlabex.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Resources looked up by name, sizes and scales against the screen.
 */
public final class UIUtil {
    private UIUtil() {
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getResId(context, name, "color"));
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    /**
     * "" when there is no string of that name.
     */
    public static String getString(Context context, String name) {
        int id = getResId(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    public static CharSequence getText(Context context, int resId) {
        return context.getText(resId);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics metrics() {
        Context context = KGTools.getActivity();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int scWidth() {
        return metrics().widthPixels;
    }

    public static int scHeight() {
        return metrics().heightPixels;
    }

    /**
     * The largest {width, height} with width / height = ratio that fits in width × maxHeight.
     */
    public static int[] calculateViewSize(int width, int maxHeight, float ratio) {
        int height = (int) (width / ratio);
        if (height > maxHeight) {
            height = maxHeight;
            width = (int) (maxHeight * ratio);
        }
        return new int[]{width, height};
    }

    /**
     * Scale of the screen against a design size {long side, short side}, whatever the orientation:
     * the smaller of the two ratios, so a design fits. For example 2560×1440 against {1280, 720}
     * gives 2.
     */
    public static float calculateScale(int[] designSize) {
        int w = scWidth();
        int h = scHeight();
        float longScale = Math.max(w, h) / (float) designSize[0];
        float shortScale = Math.min(w, h) / (float) designSize[1];
        return Math.min(longScale, shortScale);
    }
}
