package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ColorUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

/**
 * One barrage colour or bubble to choose: a rounded swatch of the colour, an orange frame when
 * chosen, the VIP level it needs when locked ("LV3"), and a slash across the "none" choice.
 */
public class BarrageColourView extends View {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private String mLvText = "";
    private boolean mForbid;
    private boolean mSelected;

    public BarrageColourView(Context context) {
        this(context, null);
    }

    public BarrageColourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(Utils.dp2px(context, 2));
        mFramePaint.setColor(ContextCompat.getColor(context, R.color.gss_rescolor_FFA94D));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.gss_rescolor_FFE449));
        mTextPaint.setTextSize(Utils.dp2px(context, 9));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    /**
     * @param value    the colour, as "#RRGGBB"
     * @param lvText   the level needed, "" when open
     * @param forbid   the "none" choice
     * @param selected the current choice
     */
    public void setColorStyle(String value, String lvText, boolean forbid, boolean selected) {
        mFillPaint.setColor(TextUtils.isEmpty(value) ? Color.GRAY : ColorUtils.parseColor(value));
        mLvText = lvText == null ? "" : lvText;
        mForbid = forbid;
        mSelected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mFramePaint.getStrokeWidth();
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float radius = mRect.height() / 4;
        canvas.drawRoundRect(mRect, radius, radius, mFillPaint);
        if (mForbid) {
            canvas.drawLine(mRect.left, mRect.bottom, mRect.right, mRect.top, mFramePaint);
        }
        if (mSelected) {
            canvas.drawRoundRect(mRect, radius, radius, mFramePaint);
        }
        if (!TextUtils.isEmpty(mLvText)) {
            canvas.drawText(mLvText, mRect.centerX(), mRect.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }
}
