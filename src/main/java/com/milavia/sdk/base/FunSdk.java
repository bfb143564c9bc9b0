/*
 * Forwards every call, unchanged, to the single FunSdkInternal.sdk instance, so this class holds
 * no state of its own. The host gives it its Activity through setActivity or onCreated, the app
 * context and the BI hook, and forwards each Activity lifecycle step to the matching method. Other
 * SDK code then reads the Activity and context through the getters. Lifecycle callbacks are
 * registered under a key and later removed by that same key.
 */
package com.milavia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.milavia.sdk.base.interfaces.BIInterface;
import com.milavia.sdk.base.lifecycle.FunLifecycle;

/**
 * Public facade over FunSdkInternal. The host hands it its Activity (setActivity or onCreated)
 * and forwards the Activity's lifecycle; the SDK modules read the Activity and context from here.
 */
public final class FunSdk {

    /**
     * Private, so the class is used only through its static methods.
     */
    private FunSdk() {
    }

    public static Activity getActivity() {
        return FunSdkInternal.sdk.getActivity();
    }

    public static Context getAppContext() {
        return FunSdkInternal.sdk.getAppContext();
    }

    public static BIInterface getBiInterface() {
        return FunSdkInternal.sdk.getBiInterface();
    }

    public static boolean isAppInForeground() {
        return FunSdkInternal.sdk.isAppInForeground();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        FunSdkInternal.sdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration config) {
        FunSdkInternal.sdk.onConfigurationChanged(config);
    }

    /**
     * Takes the Activity together with its saved state, so the host may call this instead of
     * setActivity.
     */
    public static void onCreated(Activity activity, Bundle savedInstanceState) {
        FunSdkInternal.sdk.onCreated(activity, savedInstanceState);
    }

    public static void onDestroyed() {
        FunSdkInternal.sdk.onDestroyed();
    }

    public static void onNewIntent(Intent intent) {
        FunSdkInternal.sdk.onNewIntent(intent);
    }

    public static void onPaused() {
        FunSdkInternal.sdk.onPaused();
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        FunSdkInternal.sdk.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public static void onRestarted() {
        FunSdkInternal.sdk.onRestarted();
    }

    public static void onResumed() {
        FunSdkInternal.sdk.onResumed();
    }

    public static void onStarted() {
        FunSdkInternal.sdk.onStarted();
    }

    public static void onStopped() {
        FunSdkInternal.sdk.onStopped();
    }

    /**
     * The key is what unregisterLifecycleCallback takes later to remove this callback.
     */
    public static void registerLifecycleCallback(Object key, FunLifecycle.ILifecycleCallback lifecycle) {
        FunSdkInternal.sdk.registerLifecycleCallback(key, lifecycle);
    }

    public static void setActivity(Activity activity) {
        FunSdkInternal.sdk.setActivity(activity);
    }

    public static void setAppContext(Context context) {
        FunSdkInternal.sdk.setAppContext(context);
    }

    public static void setBiInterface(BIInterface biInterface) {
        FunSdkInternal.sdk.setBiInterface(biInterface);
    }

    /**
     * Takes the same key object that was given to registerLifecycleCallback.
     */
    public static void unregisterLifecycleCallback(Object key) {
        FunSdkInternal.sdk.unregisterLifecycleCallback(key);
    }
}
