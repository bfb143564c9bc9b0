/*
 * Drives FunSdk's static lifecycle entry points the way a host activity would. It checks that
 * registered callbacks receive them, that the app context is taken from the first activity, and
 * that the foreground flag follows resume and pause.
 */
package com.milavia.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.milavia.sdk.base.lifecycle.FunLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FunSdkTest {

    @Test
    public void hostLifecycleReachesTheRegisteredCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> seen = new ArrayList<>();
        // the app context is taken from the first Activity the host hands over
        FunSdk.setAppContext(null);
        FunSdk.registerLifecycleCallback("k", new FunLifecycle.ILifecycleCallback() {
            @Override
            public void onCreated(Bundle savedInstanceState) {
                // Inside onCreated, getActivity already returns the activity passed in, so the
                // activity is stored before callbacks run.
                seen.add("created:" + (FunSdk.getActivity() == activity));
            }

            @Override
            public void onPaused() {
                // The foreground flag reads false here, so it is cleared before the pause reaches
                // callbacks.
                seen.add("paused:" + FunSdk.isAppInForeground());
            }
        });
        FunSdk.onCreated(activity, null);
        FunSdk.onPaused();
        assertSame(activity.getApplicationContext(), FunSdk.getAppContext());
        // Once key "k" is unregistered, the next resume and pause reach no callback, so seen keeps
        // only the two entries from before.
        FunSdk.unregisterLifecycleCallback("k");
        FunSdk.onResumed();
        FunSdk.onPaused();
        assertEquals(List.of("created:true", "paused:false"), seen);
        FunSdk.onResumed();
        assertTrue(FunSdk.isAppInForeground());
        FunSdk.onPaused();
        assertFalse(FunSdk.isAppInForeground());
    }
}
