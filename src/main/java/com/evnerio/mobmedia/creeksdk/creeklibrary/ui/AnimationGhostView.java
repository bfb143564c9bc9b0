/*
 * Shows a container that fades or animates in, stays for a set time, then runs an exit animation
 * and hides itself, calling a listener when it is done. show() starts the enter step and can also
 * post a delayed message that fades in any children left GONE. Both steps run through one Handler,
 * whose STOP and SHOW_GONE messages carry control from the timed phase to the exit and reveal
 * steps. Setters for the animations, duration and listener must be called before show(), since
 * enterAnimation reads them at that moment.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class AnimationGhostView extends ConstraintLayout {
    private Animation exitAnimation;
    private Animation enterAnimation;
    private Animation showViewAnimation;//隐藏子视图的显示动画
    private long duration;
    /**
     * Called after the exit finishes. It is not called by clearViewAnimation or on detach.
     */
    private AnimationLister animationLister;

    interface AnimationLister {
        void onAnimationEnd();
    }


    private final long ANIMATION_INTERVAL_TIME = 1000;//退出动画时间为一秒
    private final int STOP_ANIMATION_WHAT = 0x100;
    private final int SHOW_GONE_VIEW_WHAT = 0x101;

    public AnimationGhostView(@NonNull Context context) {
        super(context);
    }

    public AnimationGhostView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationGhostView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The Handler is bound to the looper of the thread that builds the view, so every step below
     * runs on that thread. super.dispatchMessage runs first, then the message code picks the step.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == STOP_ANIMATION_WHAT) {
                if (exitAnimation != null) {
                    // The exit duration is forced to one second, whatever the caller's exit
                    // animation had set.
                    exitAnimation.setDuration(ANIMATION_INTERVAL_TIME);
                    exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            nextView();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    startAnimation(exitAnimation);
                } else {
                    // With no exit animation, the view hides at once.
                    nextView();
                }

            } else if (msg.what == SHOW_GONE_VIEW_WHAT) {
                int childCount = getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        View childAt = getChildAt(i);
                        // Only children that are GONE at this moment fade in. Children that are
                        // INVISIBLE or already VISIBLE are left as they are.
                        if (childAt.getVisibility() == View.GONE) {
                            animationShowView(childAt);
                        }
                    }
                }
            }
        }
    };

    private void animationShowView(View v) {
        // One AlphaAnimation instance is created lazily and shared by every child revealed. Its
        // duration is reset to 400 ms on each use.
        if (showViewAnimation == null) {
            showViewAnimation = new AlphaAnimation(0, 1f);
        }
        showViewAnimation.setDuration(400);
        v.startAnimation(showViewAnimation);
        v.setVisibility(VISIBLE);
    }

    private void enterAnimation() {
        if (enterAnimation != null) {
            startAnimation(enterAnimation);
        }
        setVisibility(View.VISIBLE);

        // A duration of 0 means no timed exit, so the view stays until shopAnimation or
        // clearViewAnimation is called. Example: duration 3000 with a 500 ms enter animation posts
        // STOP 3500 ms after show.
        if (duration != 0) {
            handler.sendEmptyMessageDelayed(STOP_ANIMATION_WHAT, duration + (enterAnimation != null ? enterAnimation.getDuration() : 0L));
        }
    }

    private void nextView() {
        if (handler != null) {
            // Dropping the pending reveal keeps hidden children from fading in after the view has
            // already gone.
            handler.removeMessages(SHOW_GONE_VIEW_WHAT);
        }
        setVisibility(View.GONE);
        if (animationLister != null) {
            animationLister.onAnimationEnd();
        }
    }

    public void clearViewAnimation() {
        // Unlike nextView, this also cancels a pending STOP and skips the listener.
        if (handler != null) {
            handler.removeMessages(STOP_ANIMATION_WHAT);
            handler.removeMessages(SHOW_GONE_VIEW_WHAT);
        }
        clearAnimation();
        setVisibility(View.GONE);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Pending messages are removed so no exit or reveal step runs on a view that is no longer
        // attached.
        if (handler != null) {
            handler.removeMessages(SHOW_GONE_VIEW_WHAT);
            handler.removeMessages(STOP_ANIMATION_WHAT);
        }
        clearAnimation();
        super.onDetachedFromWindow();
    }

    public void setAnimation(Animation enter, Animation exit) {
        this.enterAnimation = enter;
        this.exitAnimation = exit;
    }

    public void setAnimationLister(AnimationLister animationLister) {
        this.animationLister = animationLister;
    }

    public void setDuration(long duration) {
        // Negative values clamp to 0, which turns off the timed exit.
        if (duration < 0) {
            this.duration = 0;
        } else {
            this.duration = duration;
        }
    }

    public void shopAnimation() {
        if (handler != null) {
            // Any delayed STOP is removed before an immediate one is queued, so the timed exit
            // does not fire a second time later.
            handler.removeMessages(AnimationGhostView.this.STOP_ANIMATION_WHAT);
            handler.sendEmptyMessage(AnimationGhostView.this.STOP_ANIMATION_WHAT);
        }
    }

    public void show(long showDelayed) {
        enterAnimation();
        // A negative showDelayed skips the reveal of GONE children. A value of 0 queues it at
        // once.
        if (handler != null && showDelayed >= 0) {
            handler.sendEmptyMessageDelayed(SHOW_GONE_VIEW_WHAT, showDelayed);
        }
    }

}
