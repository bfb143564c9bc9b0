/*
 * Draws one barrage-position choice from four pieces of state: the position info, a lock flag, a
 * selection flag and a level label. setMinLevel sets the position and works out the lock from the
 * current user's VIP level. setSelect compares a selection with this view's position string. So
 * setMinLevel should run before setSelect, or the comparison is made against the default position.
 * Each setter calls invalidate, and onDraw then redraws the frame, the band or bands for the
 * position, and the label.
 */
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

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarragePositionInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

/**
 * One choice of where barrages run: a small screen with the barrage band at the top, the bottom
 * or across all of it. The chosen one has an orange frame; one above the user's VIP level is
 * greyed and shows the level it needs ("LV3").
 */
public class BarragePositionView extends View {

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Starts with the default info, so setSelect and onDraw have a position to use before
     * setMinLevel is called.
     */
    private BarragePositionInfo mPositionInfo = BarragePositionInfo.getDefault();
    private boolean mLocked;
    private boolean mSelected;
    private String mLvText = "";

    public BarragePositionView(Context context) {
        this(context, null);
    }

    public BarragePositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(Utils.dp2px(context, 2));
        mBandPaint.setColor(Color.WHITE);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.gss_rescolor_FFE449));
        mTextPaint.setTextSize(Utils.dp2px(context, 9));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPositionStyle(boolean locked, String lvText) {
        mLocked = locked;
        mLvText = lvText == null ? "" : lvText;
        invalidate();
    }

    public BarragePositionInfo getBarragePositionInfo() {
        return mPositionInfo;
    }

    /**
     * A missing level counts as 0, open to everyone.
     */
    public void setMinLevel(Integer minLevel, String position) {
        int level = minLevel == null ? 0 : minLevel;
        mPositionInfo = new BarragePositionInfo(position, level);
        UserInfoBean userInfo = GSSLib.getUserInfo();
        // With no user info the level counts as 0, so every choice that needs a level above 0 is
        // locked.
        int userLevel = userInfo != null ? userInfo.getIgsVipLevel() : 0;
        // Example: a minLevel of 3 and a user level of 1 give locked with "LV3"; a user level of 3
        // or more gives open with no label.
        setPositionStyle(userLevel < level, userLevel < level ? "LV" + level : "");
    }

    /**
     * Marks this view chosen when the selection names its position.
     */
    public void setSelect(BarragePositionInfo selected) {
        // Only the position strings are compared; the level plays no part, and a null selection
        // clears the frame.
        mSelected = selected != null && TextUtils.equals(selected.getPosition(), mPositionInfo.getPosition());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mFramePaint.getStrokeWidth();
        // The rect is inset by a full stroke width on each side, so the stroked outline, which
        // straddles the path, stays inside the view.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mFramePaint.setColor(mSelected ? ContextCompat.getColor(getContext(), R.color.gss_rescolor_FFA94D)
                : ContextCompat.getColor(getContext(), R.color.gss_rescolor_DFE0E1));
        canvas.drawRoundRect(mRect, half * 2, half * 2, mFramePaint);
        // Locked choices draw their bands at alpha 80 out of 255, which greys them against the
        // frame.
        mBandPaint.setAlpha(mLocked ? 80 : 255);
        // Example: a frame 100 px high gives bands 20 px high.
        float bandHeight = mRect.height() / 5;
        float left = mRect.left + half * 2;
        float right = mRect.right - half * 2;
        String position = mPositionInfo.getPosition();
        if (BarragePositionInfo.POSITION_TOP_TYPE.equals(position)) {
            canvas.drawRect(left, mRect.top + half * 2, right, mRect.top + half * 2 + bandHeight, mBandPaint);
        } else if (BarragePositionInfo.POSITION_BOTTOM_TYPE.equals(position)) {
            canvas.drawRect(left, mRect.bottom - half * 2 - bandHeight, right, mRect.bottom - half * 2, mBandPaint);
        } else {
            // Any position other than top or bottom, null included, draws three bands spaced 1.5
            // band heights apart. With 20 px bands their tops sit 0, 30 and 60 px below the inner
            // top, so the last one ends 80 px down.
            for (int i = 0; i < 3; i++) {
                float top = mRect.top + half * 2 + i * bandHeight * 1.5f;
                canvas.drawRect(left, top, right, top + bandHeight, mBandPaint);
            }
        }
        if (!TextUtils.isEmpty(mLvText)) {
            // Ascent is negative and descent positive, so subtracting their half-sum from centerY
            // places the baseline where the text is centred vertically.
            canvas.drawText(mLvText, mRect.centerX(), mRect.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }
}
