package com.lorlabex.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The UI thread and a pool for background work.
 */
public final class ThreadUtil {
    private static Handler sUIHandler;
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "kg-tools-worker");
        t.setDaemon(true);
        return t;
    });

    private ThreadUtil() {
    }

    /**
     * One handler for the main looper, so removeCallbacks finds what runOnUI posted.
     */
    public static synchronized Handler UIHandler() {
        if (sUIHandler == null || sUIHandler.getLooper() != Looper.getMainLooper()) {
            sUIHandler = new Handler(Looper.getMainLooper());
        }
        return sUIHandler;
    }

    /**
     * Runs at once on the UI thread, else posts to it.
     */
    public static void runOnUI(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UIHandler().post(runnable);
        }
    }

    public static void runOnUI(Runnable runnable, long delayMs) {
        UIHandler().postDelayed(runnable, delayMs);
    }

    /**
     * Runs on a background thread.
     */
    public static void start(Runnable runnable) {
        POOL.execute(runnable);
    }
}
