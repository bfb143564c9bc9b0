/*
 * Keeps one process-wide flag that says whether the live room's player tries a failed stream
 * again; the flag is false until setRetryCount writes it, and isRetry reads it back.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;

/**
 * Player settings of the live room: whether a failed stream is tried again.
 */
public class LivePlayConfig {

    private static volatile LivePlayConfig sInstance;

    private boolean mRetry;

    private LivePlayConfig() {
    }

    public static LivePlayConfig getInstance(Context context) {
        // Double-checked locking: because sInstance is volatile, the unlocked first check can skip
        // the lock once the instance exists, and the second check stops two threads that both saw
        // null from each creating an instance.
        if (sInstance == null) {
            synchronized (LivePlayConfig.class) {
                if (sInstance == null) {
                    sInstance = new LivePlayConfig();
                }
            }
        }
        return sInstance;
    }

    public boolean isRetry() {
        return mRetry;
    }

    public void setRetryCount(boolean retry) {
        mRetry = retry;
    }
}
