/*
 * Runs a repeating pulse on one view using four scale animators played in sequence: down to 0.8,
 * up to 1.1, down to 0.9, then back to 1.0. The whole beat takes 320 ms after a start delay. When
 * the AnimatorSet ends, its listener starts it again while isRunning is true. end cancels the set,
 * and the cancel callback clears isRunning, so the loop stops. Each with call creates a separate
 * helper bound to one view, and start builds a new set every time.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 一个简单的类似心跳的动画
 * 用法：HeartBeatAnimationUtil.with(view).after(mDelay).start()
 *
 */
public class HeartBeatAnimationUtil {
    private View mTarget;
    /**
     * Default delay in milliseconds before each beat. start reads it while building the animators,
     * so after must be called before start.
     */
    private long mDelay = 1200;

    /**
     * Set by start and cleared only by the cancel callback. This flag alone decides whether a
     * finished set restarts.
     */
    private boolean isRunning;

    private static final float mNormalScale = 1.0f;
    private static final float mToScale = 1.1f;
    private static final float mToScaleForTwo = 0.9f;
    private static final float mToScaleForOne = 0.8f;

    private HeartBeatAnimationUtil(View target) {
        mTarget = target;
    }

    /**
     * 绑定view
     *
     * @param target 目标view
     */
    public static HeartBeatAnimationUtil with(View target) {
        return new HeartBeatAnimationUtil(target);
    }

    /**
     * 开始前的延迟时间(每一次播放完成后)
     *
     * @param delay 等待时间
     */
    public HeartBeatAnimationUtil after(long delay) {
        mDelay = delay;
        return this;
    }

    /**
     * 结束动画
     */
    public void end() {
        // isStarted is already true during the start delay, so end also stops a beat that is still
        // waiting. Cancelling triggers onAnimationCancel before onAnimationEnd, so the loop does
        // not restart.
        if (heartBeatAnimatorSet != null && heartBeatAnimatorSet.isStarted()) {
            heartBeatAnimatorSet.cancel();
            // Dropping the set makes a second end call do nothing.
            heartBeatAnimatorSet = null;
        }
    }

    private AnimatorSet heartBeatAnimatorSet;

    public void start() {
        isRunning = true;

        //缩小
        PropertyValuesHolder pvScale1X = PropertyValuesHolder.ofFloat("scaleX", mNormalScale, mToScaleForOne);
        PropertyValuesHolder pvScale1Y = PropertyValuesHolder.ofFloat("scaleY", mNormalScale, mToScaleForOne);
        //放大
        PropertyValuesHolder pvScale2X = PropertyValuesHolder.ofFloat("scaleX", mToScaleForOne, mToScale);
        PropertyValuesHolder pvScale2Y = PropertyValuesHolder.ofFloat("scaleY", mToScaleForOne, mToScale);
        //缩小
        PropertyValuesHolder pvScale3X = PropertyValuesHolder.ofFloat("scaleX", mToScale, mToScaleForTwo);
        PropertyValuesHolder pvScale3Y = PropertyValuesHolder.ofFloat("scaleY", mToScale, mToScaleForTwo);
        //还原
        PropertyValuesHolder pvScale4X = PropertyValuesHolder.ofFloat("scaleX", mToScaleForTwo, mNormalScale);
        PropertyValuesHolder pvScale4Y = PropertyValuesHolder.ofFloat("scaleY", mToScaleForTwo, mNormalScale);

        ObjectAnimator objectAnimator1, objectAnimator2, objectAnimator3, objectAnimator4;
        objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(mTarget, pvScale1X, pvScale1Y);
        // Only the first animator has a delay, but each restart replays the whole set. So by
        // default a round takes 1200 + 70 + 100 + 100 + 50 = 1520 ms.
        objectAnimator1.setStartDelay(mDelay);
        objectAnimator1.setDuration(70);
        objectAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());

        objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(mTarget, pvScale2X, pvScale2Y);
        objectAnimator2.setDuration(100);
        objectAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());

        objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(mTarget, pvScale3X, pvScale3Y);
        objectAnimator3.setDuration(100);
        objectAnimator3.setInterpolator(new AccelerateDecelerateInterpolator());

        objectAnimator4 = ObjectAnimator.ofPropertyValuesHolder(mTarget, pvScale4X, pvScale4Y);
        objectAnimator4.setDuration(50);
        objectAnimator4.setInterpolator(new AccelerateDecelerateInterpolator());

        heartBeatAnimatorSet = new AnimatorSet();
        // Each animator starts when the previous one ends. Every start value matches the previous
        // end value, so the scale never jumps.
        heartBeatAnimatorSet.playSequentially(objectAnimator1, objectAnimator2, objectAnimator3, objectAnimator4);

        heartBeatAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 播放完成后循环，直到被取消
                if (isRunning) {
                    // Restarting the finished set replays all four steps, including the first
                    // step's start delay.
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // This runs before onAnimationEnd, so clearing the flag here is what stops the
                // restart in the end callback.
                isRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        heartBeatAnimatorSet.start();
    }

}
