package com.evnerio.mobmedia.creeksdk.viedeolibrary;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A small pool for background work such as preloading: corePoolSize threads are kept, and up to
 * maximumPoolSize run when the queue of waiting tasks is full.
 */
public class ThreadPoolUtils {
    private final ThreadPoolExecutor executor;

    public ThreadPoolUtils(int corePoolSize, int maximumPoolSize) {
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(16), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
