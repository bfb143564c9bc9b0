package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Tells a single tap from a double tap: a second tap within DOUBLE_CLICK_TIME makes a double tap,
 * otherwise the tap counts as single once that time has passed.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME = 300;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPendingSingle;

    @Override
    public void onClick(final View v) {
        if (mPendingSingle != null) {
            mHandler.removeCallbacks(mPendingSingle);
            mPendingSingle = null;
            onDoubleclick(v);
        } else {
            mPendingSingle = () -> {
                mPendingSingle = null;
                onSingleClick(v);
            };
            mHandler.postDelayed(mPendingSingle, DOUBLE_CLICK_TIME);
        }
    }

    protected abstract void onSingleClick(View v);

    protected abstract void onDoubleclick(View v);
}
