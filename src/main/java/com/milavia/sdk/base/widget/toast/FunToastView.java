/*
 * Shows a full-screen overlay on top of the current activity's content and removes it after a
 * delay. show() first cancels every overlay recorded in the static sCurrentList, then adds this
 * view to android.R.id.content, runs the optional show animation and schedules cancel() on the UI
 * thread. The attach and detach callbacks keep the list, so it holds the overlays currently
 * attached to a window. Subclasses set the animations and may override the reference size used by
 * mSizeAdapter.
 */
package com.milavia.sdk.base.widget.toast;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class FunToastView extends LinearLayout {
    /**
     * Shared by all instances; it changes only in onAttachedToWindow and onDetachedFromWindow,
     * which Android calls on the main thread.
     */
    private static final List<FunToastView> sCurrentList = new ArrayList<>(5);

    private Animation mShowAnim;
    private Animation mCancelAnim;
    protected FunSizeAdapter mSizeAdapter;

    protected FunToastView(Context context) {
        super(context);
        // initAxureSize() is overridable and runs here, before subclass field initializers, so an
        // override must not read subclass fields.
        FunSizeAdapter.FPSize axure = initAxureSize();
        mSizeAdapter = FunSizeAdapter.obtain(axure.width, axure.height);
    }


    public static void clearBeforeToast() {
        if (sCurrentList.isEmpty()) {
            return;
        }

        // cancel() may detach the view, which removes it from sCurrentList, so iterate over a copy
        for (FunToastView child : new ArrayList<>(sCurrentList)) {
            if (child != null) {
                child.cancel();
            }
        }
    }


    private ViewGroup getActivityContentView() {
        return FunSdk.getActivity().findViewById(android.R.id.content);
    }

    public void cancel() {
        final ViewParent parent = getParent();
        // A view that has already been removed has no ViewGroup parent, so a repeated cancel()
        // does nothing.
        if (parent instanceof ViewGroup) {
            final FunToastView toast = this;
            if (mCancelAnim == null) {
                ((ViewGroup) parent).removeView(toast);
            } else {
                startAnimation(mCancelAnim);
                mCancelAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        ((ViewGroup) parent).removeView(toast);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
    }

    /**
     * Reference width and height passed to FunSizeAdapter.obtain in the constructor; the default
     * is 1334 by 750.
     */
    protected FunSizeAdapter.FPSize initAxureSize() {
        return new FunSizeAdapter.FPSize(1334, 750);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sCurrentList.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sCurrentList.remove(this);
    }

    protected void setCancelAnimation(Animation cancelAnim) {
        this.mCancelAnim = cancelAnim;
    }

    protected void setShowAnimation(Animation showAnim) {
        this.mShowAnim = showAnim;
    }

    public void show() {
        show(3000);
    }

    /**
     * Must run on the UI thread because it adds a view; duration is the delay handed to
     * ThreadUtil.runOnUI, and show() uses 3000.
     */
    public void show(long duration) {
        // A previous overlay still on screen is cancelled before this one is added.
        clearBeforeToast();
        final ViewGroup contentView = getActivityContentView();
        contentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mShowAnim != null) {
            startAnimation(mShowAnim);
        }
        ThreadUtil.runOnUI(this::cancel, duration);
    }
}
