/*
 * Declares the Activity lifecycle steps that FunSdk passes on to registered callbacks. Each step
 * is a default no-op, so an implementer overrides only the steps it needs.
 */
package com.milavia.sdk.base.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle as FunSdk passes it on. A callback overrides only the steps it needs.
 */
public final class FunLifecycle {

    private FunLifecycle() {
    }

    /**
     * Implement this and register it with FunSdk.registerLifecycleCallback under a key.
     */
    public interface ILifecycleCallback {
        default void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        default void onConfigurationChanged(Configuration config) {
        }

        /**
         * Gets only the saved state; the Activity itself is not passed.
         */
        default void onCreated(Bundle savedInstanceState) {
        }

        default void onDestroyed() {
        }

        default void onNewIntent(Intent intent) {
        }

        default void onPaused() {
        }

        default void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        default void onRestarted() {
        }

        default void onResumed() {
        }

        default void onStarted() {
        }

        default void onStopped() {
        }
    }
}
