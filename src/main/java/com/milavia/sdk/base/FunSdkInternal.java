/*
 * Holds the SDK's shared runtime state in one instance: the current Activity, a cached application
 * Context, a BI interface, a foreground flag, and a keyed map of lifecycle callbacks. Each on*
 * method receives one host lifecycle event, updates any state that event concerns, and forwards
 * the event to every non-null registered callback. Callbacks are added and removed by key through
 * ThreadUtil.runOnUI, while dispatch reads the map on whichever thread calls the dispatcher.
 * onCreated, onPaused and onResumed change state before forwarding, so callbacks already see the
 * new Activity or foreground value.
 */
package com.milavia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.milavia.sdk.base.interfaces.BIInterface;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

final class FunSdkInternal {

    static final FunSdkInternal sdk = new FunSdkInternal();

    /**
     * Maps a caller-chosen key to its callback. Registering again with an equal key replaces the
     * earlier callback, and a null callback can be stored, which is why every dispatcher checks
     * for null.
     */
    private final HashMap<Object, FunLifecycle.ILifecycleCallback> mLifecycleCallbacks = new HashMap<>();
    /**
     * Starts true, so the app counts as foreground before any onPaused; only onPaused and
     * onResumed change it.
     */
    private boolean isAppInForeground = true;
    private Activity mActivity;
    private Context mAppContext;
    private BIInterface mBiInterface;

    /**
     * Returns a live view of the map's values, or null when the map is empty so dispatchers can
     * skip the loop; the iteration order is HashMap order, not registration order.
     */
    private Collection<FunLifecycle.ILifecycleCallback> collectLifecycleCallbacks() {
        return (mLifecycleCallbacks.size() > 0) ? mLifecycleCallbacks.values() : null;
    }

    Activity getActivity() {
        return mActivity;
    }

    /**
     * On the first call with no context set, falls back to the Activity's application context and
     * caches it, so a later setActivity does not refresh it. Returns null while neither value is
     * set.
     */
    Context getAppContext() {
        if (mAppContext == null && mActivity != null) {
            mAppContext = mActivity.getApplicationContext();
        }
        return mAppContext;
    }

    public BIInterface getBiInterface() {
        return mBiInterface;
    }

    Boolean isAppInForeground() {
        return isAppInForeground;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        Collection<FunLifecycle.ILifecycleCallback> collect = collectLifecycleCallbacks();
        if (collect != null) {
            for (FunLifecycle.ILifecycleCallback ilc : collect) {
                if (ilc != null) {
                    ilc.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    void onConfigurationChanged(Configuration config) {
        Collection<FunLifecycle.ILifecycleCallback> collect = collectLifecycleCallbacks();
        if (collect != null) {
            for (FunLifecycle.ILifecycleCallback ilc : collect) {
                if (ilc != null) {
                    ilc.onConfigurationChanged(config);
                }
            }
        }
    }

    /**
     * The Activity is stored before forwarding, so callbacks can already read it through
     * getActivity during onCreated.
     */
    void onCreated(Activity activity, Bundle savedInstanceState) {
        this.mActivity = activity;
        Collection<FunLifecycle.ILifecycleCallback> collect = collectLifecycleCallbacks();
        if (collect != null) {
            for (FunLifecycle.ILifecycleCallback ilc : collect) {
                if (ilc != null) {
                    ilc.onCreated(savedInstanceState);
                }
            }
        }
    }

    void onDestroyed() {
        // Only onDestroyed swallows exceptions. A throwing callback is logged, the remaining ones
        // still run, and nothing propagates. In every other dispatcher, an exception escapes to the caller.
        Collection<FunLifecycle.ILifecycleCallback> collect = collectLifecycleCallbacks();
        if (collect != null) {
            // Iterates a copy of the values, so the callbacks visited are fixed when the loop
            // starts even if the map changes during it.
            for (FunLifecycle.ILifecycleCallback ilc : new ArrayList<>(collect)) {
                if (ilc != null) {
                    try {
                        ilc.onDestroyed();
                    } catch (Throwable t) {
                        Log.w("FunSdkInternal", "onDestroyed callback failed", t);
                    }
                }
            }
        }
    }

    void onNewIntent(Intent intent) {
        Collection<FunLifecycle.ILifecycleCallback> collect = collectLifecycleCallbacks();
        if (collect != null) {
            for (FunLifecycle.ILifecycleCallback ilc : collect) {
                if (ilc != null) {
                    ilc.onNewIntent(intent);
                }
            }
        }
    }

    void onPaused() {
        // Cleared before callbacks run, so isAppInForeground already reports false inside them.
        isAppInForeground = false;
        Collection<FunLifecycle.ILifecycleCallback> collect = collectLifecycleCallbacks();
        if (collect != null) {
            for (FunLifecycle.ILifecycleCallback ilc : collect) {
                if (ilc != null) {
                    ilc.onPaused();
                }
            }
        }
    }

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Collection<FunLifecycle.ILifecycleCallback> collect = collectLifecycleCallbacks();
        if (collect != null) {
            for (FunLifecycle.ILifecycleCallback ilc : collect) {
                if (ilc != null) {
                    ilc.onRequestPermissionResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    void onRestarted() {
        Collection<FunLifecycle.ILifecycleCallback> collect = collectLifecycleCallbacks();
        if (collect != null) {
            for (FunLifecycle.ILifecycleCallback ilc : collect) {
                if (ilc != null) {
                    ilc.onRestarted();
                }
            }
        }
    }

    void onResumed() {
        // Set before callbacks run, for the same reason as in onPaused.
        isAppInForeground = true;
        Collection<FunLifecycle.ILifecycleCallback> collect = collectLifecycleCallbacks();
        if (collect != null) {
            for (FunLifecycle.ILifecycleCallback ilc : collect) {
                if (ilc != null) {
                    ilc.onResumed();
                }
            }
        }
    }

    void onStarted() {
        Collection<FunLifecycle.ILifecycleCallback> collect = collectLifecycleCallbacks();
        if (collect != null) {
            for (FunLifecycle.ILifecycleCallback ilc : collect) {
                if (ilc != null) {
                    ilc.onStarted();
                }
            }
        }
    }

    void onStopped() {
        Collection<FunLifecycle.ILifecycleCallback> collect = collectLifecycleCallbacks();
        if (collect != null) {
            for (FunLifecycle.ILifecycleCallback ilc : collect) {
                if (ilc != null) {
                    ilc.onStopped();
                }
            }
        }
    }

    void registerLifecycleCallback(final Object key, final FunLifecycle.ILifecycleCallback lifecycle) {
        // The put is wrapped in a runnable for ThreadUtil.runOnUI instead of changing the map
        // here, so dispatch sees the callback only once that runnable has run.
        ThreadUtil.runOnUI(() -> mLifecycleCallbacks.put(key, lifecycle));
    }

    void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    void setAppContext(Context context) {
        this.mAppContext = context;
    }

    public void setBiInterface(BIInterface biInterface) {
        this.mBiInterface = biInterface;
    }

    void unregisterLifecycleCallback(final Object key) {
        // Removal is deferred in the same way as registration; an unknown key leaves the map
        // unchanged.
        ThreadUtil.runOnUI(() -> mLifecycleCallbacks.remove(key));
    }
}
