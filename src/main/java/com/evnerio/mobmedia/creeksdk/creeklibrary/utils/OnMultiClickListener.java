package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores taps closer than MIN_CLICK_DELAY_TIME to the last one handled.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    private long mLastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime == 0 || now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            onMultiClick(v);
        }
    }
}
