/*
 * Replaces a text range with a filled, rounded rectangle and redraws the same characters inside it
 * in a fixed colour. getSize tells the layout how wide the replacement is, and draw paints into
 * that same width, so both add the padding to the measured text width in the same way.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

/**
 * Draws a text range in its own colour on a rounded background, with a little padding on both
 * sides: the "I want too" badge of the chat.
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {

    private final int bgColor;
    private final int textColor;
    private final int radius;
    private final int padding;

    public RoundBackgroundColorSpan(Context context, int bgColor, int textColor, int radius) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
        // Six dp per side, turned into pixels once here, so the badge keeps the same look on every
        // screen density.
        this.padding = Utils.dp2px(context, 6);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Text width rounded, plus padding on both sides: 40.4 px of text with 18 px padding gives
        // 40 + 36 = 76.
        return Math.round(paint.measureText(text, start, end)) + padding * 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the text around the span, so its colour is saved and restored
        // at the end; without that, the text after the badge would be drawn in textColor.
        int color = paint.getColor();
        paint.setColor(bgColor);
        // The rectangle spans the full line from top to bottom and is as wide as getSize reported,
        // before rounding.
        RectF rect = new RectF(x, top, x + paint.measureText(text, start, end) + padding * 2, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        // Text starts one padding in from the left edge and sits on the line's baseline y.
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(color);
    }
}
