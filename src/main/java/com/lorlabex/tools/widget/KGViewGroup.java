/*
 * A RelativeLayout container with the same window behaviour as KGView: attaching registers it with
 * KGWindowManager and detaching unregisters it, unless setIsAddToWindowManager(false) was called
 * first. The attach, detach and state-save callbacks drive the overridable onAttached, onDetached,
 * onDestroy and onPause hooks. closeCurrentWindow posts a runnable that by default removes the
 * container, and with it all its children, from its parent. Group, identifier and the cancel,
 * clear and back-press flags are per-instance values exposed through INativeWindow.
 */
package com.lorlabex.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGWindowManager;

public class KGViewGroup extends RelativeLayout
        implements INativeWindow {

    private String mGroup;
    private String mIdentifier;
    private boolean canClear = true;
    private boolean mCancelable = true;
    /**
     * True until onAttachedToWindow runs, and true again from the start of onDetachedFromWindow.
     */
    private boolean mDetached = true;
    private boolean mBackPressedThrough = false;
    /**
     * Checked separately at attach and at detach, so its value at each of those moments decides
     * whether KGWindowManager is called.
     */
    private boolean mIsAddToWindowManager;
    private Runnable mCloseCurrentWindow;
    private OnClickListener mIgnoreClick;

    public KGViewGroup(Activity context) {
        super(context);
        init();
    }

    public KGViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KGViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        // Registration is on by default for every constructor.
        mIsAddToWindowManager = true;
        // Swallow clicks so they don't reach views underneath
        setOnClickListener(mIgnoreClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                KGLog.v("[sdk-log-tools]", "[KGViewGroup|onClick]==> click view, ignore this event");
            }
        });
    }

    @Override
    public void closeCurrentWindow() {
        // Builds the default remover only when setOnCloseCurrentWindow supplied nothing, then
        // keeps it for later calls.
        if (mCloseCurrentWindow == null) {
            mCloseCurrentWindow = new Runnable() {
                @Override
                public void run() {
                    // The parent is read when the runnable runs; with no ViewGroup parent at that
                    // point the call does nothing.
                    ViewParent viewParent = getParent();
                    if (viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(getRealView());
                    }
                }
            };
        }

        // Deferring through the message queue keeps the container in place until the current call,
        // such as back handling, has returned.
        post(mCloseCurrentWindow);
    }
    
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // View state, children included, is saved before the onPause hook runs, the reverse of
        // KGView.
        super.dispatchSaveInstanceState(container);
        onPause();
    }
    
    protected OnClickListener getIgnoreClickListener() {
        return mIgnoreClick;
    }
    

    @Override
    public ViewGroup getRealView() {
        return this;
    }

    @Override
    public String getWindowGroup() {
        return mGroup;
    }

    @Override
    public String getWindowIdentifier() {
        // Falls back to the runtime class name, so an unnamed subclass instance is identified by
        // its own class; a null set restores this default.
        if (mIdentifier == null) {
            mIdentifier = getClass().getName();
        }
        return mIdentifier;
    }

    @Override
    public boolean isBackPressedThrough() {
        return mBackPressedThrough;
    }

    @Override
    public boolean isCanClear() {
        return canClear;
    }

    @Override
    public boolean isCancelable() {
        return mCancelable;
    }

    @Override
    public boolean isDetached() {
        return mDetached;
    }

    protected void onAttached() {}
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsAddToWindowManager) {
            KGWindowManager.add(this);
        }
        // Cleared before onAttached, so isDetached() already returns false inside the hook.
        mDetached = false;
        onAttached();
    }

    @Override
    public void onBackPressed() {
        closeCurrentWindow();
    }

    @Deprecated
    protected void onDestroy() {}
    
    protected void onDetached() {}

    @Override
    protected void onDetachedFromWindow() {
        // Set before the hooks run so they see isDetached() as true.
        mDetached = true;
        onDetached();
        onDestroy();
        super.onDetachedFromWindow();
        if (mIsAddToWindowManager) {
            KGWindowManager.remove(this);
        }
    }

    protected void onPause() {}

    @Override
    public void setBackPressedThrough(boolean isThrough) {
        mBackPressedThrough = isThrough;
    }

    @Override
    public void setCanClear(boolean canClear) {
        this.canClear = canClear;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    @Override
    public void setIsAddToWindowManager(boolean add) {
        mIsAddToWindowManager = add;
    }

    @Override
    public void setOnCloseCurrentWindow(Runnable runnable) {
        mCloseCurrentWindow = runnable;
    }

    @Override
    public void setWindowGroup(String group) {
        mGroup = group;
    }

    @Override
    public void setWindowGroupAndId(String group, String id) {
        mGroup = group;
        mIdentifier = id;
    }

    @Override
    public void setWindowIdentifier(String id) {
        mIdentifier = id;
    }
}
