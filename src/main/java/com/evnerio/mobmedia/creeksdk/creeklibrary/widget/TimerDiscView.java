/*
 * Draws a full track ring with a progress arc on top whose sweep shrinks from a whole circle to
 * nothing while a linear ValueAnimator runs from 1 to 0. Each frame stores the animated value in
 * mProgress and redraws. When the animator ends, either because it ran out or because it was
 * cancelled, the arc is cleared and the listener is told. The one exception is the cancel inside
 * startProgressAnimation, which the mRestarting flag hides from the listener.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

/**
 * Countdown ring around the gift combo button. The ring empties over the animation length; when
 * it runs out, or is stopped, the listener hears of it. Starting again restarts the countdown
 * without ending it.
 */
public class TimerDiscView extends View {

    public interface TimerDiscAnimatorListener {
        void onTimerDiscAnimatorEnd();
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Runs from 1, a full ring, to 0, an empty one; the value is the fraction of the circle the
     * arc covers.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(1f, 0f);
    private TimerDiscAnimatorListener mListener;
    private float mProgress = 1f;
    /**
     * True only while startProgressAnimation cancels the running countdown, so that cancel does
     * not reach the listener.
     */
    private boolean mRestarting;

    public TimerDiscView(Context context) {
        this(context, null);
    }

    public TimerDiscView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = Utils.dp2px(context, 3);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.gss_rescolor_33000000));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.gss_rescolor_FFA94D));
        mAnimator.setInterpolator(new LinearInterpolator());
        // The default length is 3000 ms; setAnimationLength replaces it for the next start.
        mAnimator.setDuration(3000);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after a cancel as well, so a stopped
                // countdown also ends with an empty arc and a listener call.
                mProgress = 0f;
                invalidate();
                if (!mRestarting && mListener != null) {
                    mListener.onTimerDiscAnimatorEnd();
                }
            }
        });
    }

    public void setTimerDiscAnimatorListener(TimerDiscAnimatorListener listener) {
        mListener = listener;
    }

    public void setAnimationLength(long length) {
        mAnimator.setDuration(length);
    }

    public void startProgressAnimation() {
        // cancel ends the animator and fires onAnimationEnd inside this call, so the flag must be
        // set before it and cleared before start.
        mRestarting = true;
        mAnimator.cancel();
        mRestarting = false;
        mAnimator.start();
    }

    /**
     * Only a running countdown is cancelled; its end callback then clears the arc and tells the
     * listener.
     */
    public void stopProgressAnimation() {
        if (mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the stroke's outer edge touches the view's
        // bounds instead of being cut off.
        float half = mTrackPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(mRect, mTrackPaint);
        // The arc starts at -90 degrees, the top of the circle, and sweeps clockwise; at mProgress
        // 0.25 it covers 90 degrees.
        canvas.drawArc(mRect, -90, 360 * mProgress, false, mProgressPaint);
    }
}
