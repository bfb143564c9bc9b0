/*
 * Stateless static helpers for converting screen units and reading screen size, turning an OkHttp
 * request body into text, computing a length-based factor for a message, stripping whitespace, and
 * building a ScaleAnimation that moves a view between two rectangles.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.ScaleAnimation;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

import okio.Buffer;

public class Utils {

    public static int dp2px(final Context context, final float dpValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()));
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values half up: at density 2.0, 45px gives
        // 22.5 + 0.5, which becomes 23dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            // A null body gives an empty string, and an IOException while writing gives the
            // literal "did not work" instead of throwing.
            if (copy != null){
                copy.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    public static float getDanmuFactor(String msg) {
        // Null or empty text gives 1. Below 50 characters the factor is 1.1 plus length/100 (20
        // chars give 1.3), below 100 it is 1.2 plus length/100 (60 chars give 1.8), and 100 or
        // more is fixed at 2.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.length() < 50) {
                return 1.1f + msg.length() * 0.1f / 10;
            } else if (msg.length() < 100) {
                return 1.2f + msg.length() * 0.1f / 10;
            } else {
                return 2f;
            }
        } else {
            return 1f;
        }
    }

    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Every run of whitespace is removed; null input gives an empty string, not null.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
    public static ScaleAnimation scaleAnim(boolean isZoomIn, Rect fromRect, Rect toRect) {
        float toScaleX = (float) toRect.width() / fromRect.width();
        float toScaleY = (float) toRect.height() / fromRect.height();
        // Pivots are in the view's own pixels and are chosen so that scaling maps the view's edges
        // onto toRect, measured from fromRect. For example, fromRect 0..100 and toRect 50..250
        // give scale 2 and pivotX -50, which sends 0 to 50 and 100 to 250.
        if (isZoomIn) {
            float pivotX = (toRect.right - fromRect.left - toScaleX * fromRect.width()) / (1 - toScaleX);
            float pivotY = (toRect.bottom - fromRect.top - toScaleY * fromRect.height()) / (1 - toScaleY);
            return new ScaleAnimation(
                    1, toScaleX,
                    1, toScaleY, pivotX, pivotY
            );
        } else {
            // This is the reverse case: the animation starts at the inverse scale about a pivot
            // that lays the view over fromRect, then ends at scale 1 in its own bounds.
            float fromScaleX = 1f / toScaleX;
            float fromScaleY = 1f / toScaleY;
            float fromPivotX = (fromRect.left - toRect.left) / (1 - fromScaleX);
            float fromPivotY = (fromRect.top - toRect.top) / (1 - fromScaleY);
            return new ScaleAnimation(
                    fromScaleX, 1,
                    fromScaleY, 1, fromPivotX, fromPivotY
            );
        }
    }
}
