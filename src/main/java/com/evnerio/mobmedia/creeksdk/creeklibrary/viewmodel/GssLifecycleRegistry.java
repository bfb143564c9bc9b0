/*
 * Acts as a LifecycleOwner whose state moves only when its onCreate, onStart and onDestroy methods
 * are called, to CREATED, STARTED and DESTROYED respectively, so lifecycle-aware components can be
 * tied to code that has no Activity or Fragment.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Game SDK lifecycle
 */
public class GssLifecycleRegistry implements LifecycleOwner {

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void onCreate() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    public void onDestroy() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    public void onStart() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }
}
