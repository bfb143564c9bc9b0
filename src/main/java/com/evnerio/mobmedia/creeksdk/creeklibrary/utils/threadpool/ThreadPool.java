/*
 * Three ways to run a Runnable: on a cached pool where tasks may run side by side, in order on one
 * HandlerThread created on first use, or on the main looper, where a caller already on the main
 * thread runs the task at once instead of queueing it. Delayed posts also go to the ordered
 * worker.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where the SDK runs its work: a shared pool, one ordered worker thread, and the UI thread.
 */
public class ThreadPool {

    private static final ExecutorService sPool = Executors.newCachedThreadPool();
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    private static Handler sWorkerHandler;

    /**
     * Synchronized so that two first callers cannot each start a worker thread and overwrite each
     * other's handler.
     */
    private static synchronized Handler worker() {
        if (sWorkerHandler == null) {
            HandlerThread thread = new HandlerThread("gss-worker");
            thread.start();
            sWorkerHandler = new Handler(thread.getLooper());
        }
        return sWorkerHandler;
    }

    public static void runOnPool(Runnable runnable) {
        sPool.execute(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sUiHandler.post(runnable);
        }
    }

    public static void runOnWorker(Runnable runnable) {
        worker().post(runnable);
    }

    public static void postOnWorkerDelayed(Runnable runnable, long delayMillis) {
        worker().postDelayed(runnable, delayMillis);
    }
}
