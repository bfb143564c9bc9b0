package com.milavia.sdk.base.utils;

import android.util.DisplayMetrics;

import com.milavia.sdk.base.FunSdk;

/**
 * Scales sizes from a design canvas to the screen by the smaller of the two ratios, so a design
 * fits both ways.
 */
public final class FunSizeAdapter {

    private final float mScale;

    private FunSizeAdapter(float scale) {
        mScale = scale;
    }

    public static FunSizeAdapter obtain(int designWidth, int designHeight) {
        DisplayMetrics dm = FunSdk.getActivity().getResources().getDisplayMetrics();
        return new FunSizeAdapter(Math.min(dm.widthPixels / (float) designWidth, dm.heightPixels / (float) designHeight));
    }

    public int realSize(float size) {
        return (int) (size * mScale);
    }

    public static class FPSize {
        public final int width;
        public final int height;

        public FPSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
