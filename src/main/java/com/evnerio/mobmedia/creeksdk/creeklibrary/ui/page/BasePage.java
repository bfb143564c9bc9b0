/*
 * An abstract base for pages that are attached to a host frame and drive their own
 * LifecycleRegistry. Subclasses build the root view with setContentView or setRootView before show
 * adds it to the frame. onCreateView, onStartView, onStopView and onDestroy move the registry to
 * CREATED, RESUMED, STARTED and DESTROYED. The isStop and isDestroy flags let releaseView finish
 * whatever teardown steps remain.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogHelperInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;

public abstract class BasePage implements LifecycleOwner, View.OnTouchListener {
    public static final int GSS_PAGE_HOME_FLAG = 256;
    public static final int GSS_PAGE_LIVE_FLAG = 257;
    public static final int GSS_PAGE_VIDEO_FLAG = 258;
    /**
     * These flags record how far teardown has gone, and releaseView reads them; onCreateView
     * clears only isDestroy.
     */
    boolean isStop = false;
    boolean isDestroy = false;
    protected LifecycleRegistry lifecycleRegistry;
    /**
     * This is set only by the activity callbacks below, separately from lifecycleRegistry.
     */
    protected GameLiveView.ActivityStatus mActivityState;
    protected Context context;
    protected View rootView;
    /**
     * 后退保存参数
     */
    protected Object backObject;
    protected Object extentObject;
    /**
     * The runtime class name makes the logs name the concrete subclass.
     */
    private final String TAG = getClass().getName();

    protected BasePage(Context context) {
        this.context = context;
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes every touch on the root view, so touches stop at this page.
        return true;
    }

    public String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    public void setRootView(View view) {
        this.rootView = view;
    }

    protected void setContentView(int resid) {
        // The view is inflated with no parent, so its layout params come from show.
        this.rootView = LayoutInflater.from(context).inflate(resid, null);
        // The touch listener is attached only here, so a view passed to setRootView has none.
        this.rootView.setOnTouchListener(this);
    }

    protected <T extends View> T findViewById(int viewId) {
        // This needs setContentView or setRootView to have run first; otherwise rootView is null.
        return rootView.findViewById(viewId);
    }

    public void exitLiveFloatMode() {
    }

    protected void onCreateView() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        LogHelper.i(TAG, "page activity -onCreateView");
        isDestroy = false;
    }

    protected void onStartView(int paramInt) {
        isStop = false;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        LogHelper.i(TAG, "page activity -onStartView");

    }

    protected void onStopView() {
        isStop = true;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        LogHelper.i(TAG, "page activity -onStopView");
    }

    protected void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        LogHelper.i(TAG, "page activity -onDestroy");
        isDestroy = true;
    }

    protected void onActivityResumed() {
        this.mActivityState = GameLiveView.ActivityStatus.RESUMED;
    }

    protected void onActivityPaused() {
        this.mActivityState = GameLiveView.ActivityStatus.PAUSED;

    }

    protected void releaseView() {
        // For a running page, onStopView sets isStop and the recursive call then reaches
        // onDestroy. An already stopped page goes straight to onDestroy. A destroyed page is left
        // alone, so repeated calls are harmless.
        if (this.isDestroy) {
            return;
        }
        if (this.isStop) {
            this.onDestroy();
            return;
        }
        this.onStopView();
        this.releaseView();
    }

    public void show(ViewGroup frame) {
        if (this.rootView == null) {
            throw new IllegalThreadStateException("BasePage:root view is null");
        }
        // The -1, -1 values are MATCH_PARENT, so the page fills the frame; a root view that
        // already has a parent cannot be added again.
        frame.addView(this.rootView, new FrameLayout.LayoutParams(-1, -1));
    }

    public void setBackObject(Object backObject) {
        this.backObject = backObject;
    }

    public void setExtentObject(Object extentObject) {
        this.extentObject = extentObject;
    }

    abstract int getPageId();

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    protected void enterAudioMode() {

    }

    protected void exitAudioMode() {
        // The global status changes only when it is audio, and the rank dialog check runs either
        // way.
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio) {
            GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Video);
        }
        showRankDialog();
    }

    protected void onBack() {
        GSSLib.onBackPage();
    }

    protected void showRankDialog() {
        if (TextUtils.equals(GSSLib.path, "4000")) {
            // The path is cleared before the URL check, so the dialog is tried at most once each
            // time the path is set to "4000", even when no URL is configured.
            GSSLib.path = null;
            String guideUrl = AuthCheckConfig.getInstance(context).getClentRankingIcon();
            if (TextUtils.isEmpty(guideUrl)) {
                return;
            }
            DialogHelperInstance.getInstance().showGuideRechargeDialog(context, guideUrl, true);
        }
    }

}
