/*
 * Each onDraw paints a stroke-only rounded rectangle and then draws the text over it. The stroke
 * starts in the text color, and the two setters recolor or widen it and call invalidate to redraw.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in a rounded border: the channel tags of the live list.
 */
public class BorderTextView extends AppCompatTextView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // Read once here, so a later setTextColor leaves the border color unchanged.
        mBorderPaint.setColor(getCurrentTextColor());
    }

    public void setStrokeColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the rectangle is inset by half the width. A width of
        // 4 gives an inset of 2, which keeps the outer edge inside the bounds.
        float half = mBorderPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // Half the height makes the ends full semicircles; for example, a height of 40 gives a
        // radius of 20.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mBorderPaint);
        // Called after the border, so the text draws on top of it.
        super.onDraw(canvas);
    }
}
