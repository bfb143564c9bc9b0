/*
 * Checks that FunToastView shows in the activity set on FunSdk, that a new toast replaces the one
 * showing, and that a toast removes itself once its duration ends.
 */
package com.milavia.sdk.base.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.milavia.sdk.base.FunSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunToastViewTest {

    private static class Toast extends FunToastView {
        Toast(Context context) {
            super(context);
        }
    }

    @Test
    public void showsOneToastAtATimeAndCancelsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is set on FunSdk before any show call, so the toast has an activity to
        // attach to.
        FunSdk.setActivity(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        Toast first = new Toast(activity);
        // The duration is 1000 ms; idling 1100 ms later passes it, which removes the second toast.
        first.show(1000);
        assertNotNull(first.getParent());
        Toast second = new Toast(activity);
        second.show(1000);
        // Showing a second toast detaches the first at once, so only one toast is ever attached.
        assertNull(first.getParent());
        assertNotNull(second.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(second.getParent());
    }
}
