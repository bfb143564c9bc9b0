package com.milavia.sdk.base.widget.fun_view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * A full-screen view that FunViewManager shows over the activity. It is known by a group and an
 * id; closeCurrentView removes it on the next loop, and a cancelable one also closes on Back.
 */
public abstract class FunViewGroup<T extends FunViewGroup<T>> extends RelativeLayout {

    private String mGroup;
    private String mViewId;
    private boolean mCancelable = true;

    public FunViewGroup(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public void closeCurrentView() {
        post(() -> {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
        });
    }

    public String getGroup() {
        return mGroup;
    }

    public String getViewId() {
        return mViewId;
    }

    public void setGroupAndViewId(String group, String viewId) {
        mGroup = group;
        mViewId = viewId;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mCancelable && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                closeCurrentView();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetached();
    }

    /**
     * Called once the view has left the window.
     */
    protected void onDetached() {
    }
}
