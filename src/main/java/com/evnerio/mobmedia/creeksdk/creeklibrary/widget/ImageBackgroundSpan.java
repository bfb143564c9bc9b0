/*
 * Draws a span's text on top of a bitmap used as a badge background, in white at 7 dp. The bitmap
 * sets the span's width, and the text is centered inside the bitmap between a 12 dp left and 1 dp
 * right padding.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.CalculateUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

public class ImageBackgroundSpan extends ReplacementSpan {

    private final Bitmap bitmap;
    private final int textSize;
    private final int leftPadding;
    private final int rightPadding;
    private final int offsetTop;
    private final int textColor;
    private final Paint bitmapPaint;

    public ImageBackgroundSpan(Context context, Bitmap b) {
        bitmap = b;
        textSize = Utils.dp2px(context, 7);
        leftPadding = Utils.dp2px(context, 12);
        rightPadding = Utils.dp2px(context, 1);
        textColor = ContextCompat.getColor(context, R.color.gss_rescolor_ffffff);
        bitmapPaint = new Paint();
        offsetTop = Utils.dp2px(context, 1);
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The reported width is the bitmap's width regardless of the text; fm is left unchanged,
        // so the line height comes from the surrounding text.
        return bitmap.getWidth();
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Bottom-aligns the bitmap in the line: top + (bottom - top - height) equals bottom -
        // height.
        canvas.drawBitmap(bitmap, x, top + (bottom - top - bitmap.getHeight()), bitmapPaint);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        float textWidth = paint.measureText(text, start, end);
        // Centers the text in the space left after the paddings. For example, with a 100 px
        // bitmap, 36 px left, 3 px right and 21 px text: (100-36-3-21)/2 = 20, plus 36 gives 56 px
        // from x.
        float textOffsetLeft = CalculateUtils.divide(Math.max(bitmap.getWidth() - leftPadding - rightPadding - textWidth, 0), 2) + leftPadding;
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

        // Both values are twice a midpoint: the glyph box (baseline+ascent to baseline+descent)
        // and the line (top to bottom), which avoids dividing each one.
        int textHeight = y + metrics.descent + y + metrics.ascent;
        int imageCenter = bottom + top;

        // Moves the baseline by half the gap between the two midpoints. For example, y=40,
        // ascent=-8, descent=2, top=20, bottom=50 gives 74 and 70, so the baseline becomes 40 - 2
        // = 38; the next line then adds the 1 dp offset.
        int textOffsetTop = y - CalculateUtils.divide(textHeight - imageCenter, 2);
        int offsetTop = textOffsetTop + this.offsetTop;

        canvas.drawText(text.toString(), start, end, textOffsetLeft + x, offsetTop, paint);
    }
}
