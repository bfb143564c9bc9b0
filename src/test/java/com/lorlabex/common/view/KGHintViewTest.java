/*
 * Builds a hint popup with KGHintView's chained setters (a title, a start-aligned message and only
 * a first button), shows it, and checks it through KGWindowManager and through its own view tree.
 * The test expects show to register the view under its window id, so that getNativeWindow("hint")
 * returns it, and expects closeCurrentWindow to drop that registration. Each of these steps is
 * followed by UnityHost.idle(0), so the posted UI work has run before the checks.
 */
package com.lorlabex.common.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlabex.tools.KGWindowManager;
import com.lorlabex.tools.UIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class KGHintViewTest {

    @Test
    public void aFirstButtonAloneIsShownAndItsListenerGetsTheView() {
        Activity activity = UnityHost.start();
        // The click listener runs later on the main looper, so the view it receives is kept in an
        // AtomicReference for the assertion after performClick.
        AtomicReference<KGHintView> clicked = new AtomicReference<>();
        KGHintView view = KGHintView.create()
                .setWindowGroupId("g")
                .setWindowId("hint")
                .setTitleText("Note")
                .setMessage("Load failed")
                .setMessageGravity(Gravity.START)
                .setFirstBtnBackground("android_asset://kg_sdk_example.json")
                .setFirstBtnText("OK")
                .setFirstBtnClickListener((source, v) -> clicked.set(source));
        view.show();
        UnityHost.idle(0);
        assertSame(view, KGWindowManager.getNativeWindow("hint"));
        // The message panel is looked up by resource name through UIUtil.getId. Its first child is
        // the message TextView and its second is the button row.
        LinearLayout panel = view.findViewById(UIUtil.getId(activity, "kg_tools__message_panel"));
        // getGravity also carries the vertical bits, so the value is masked with Gravity.START and
        // only the horizontal start alignment is compared.
        assertEquals(Gravity.START, ((TextView) panel.getChildAt(0)).getGravity() & Gravity.START);
        ViewGroup buttons = (ViewGroup) panel.getChildAt(1);
        // Only a first button was configured, so the button row must hold exactly one child.
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        // The listener's first argument is expected to be the hint view itself, not the clicked
        // button.
        assertSame(view, clicked.get());

        view.closeCurrentWindow();
        UnityHost.idle(0);
        assertNull(KGWindowManager.getNativeWindow("hint"));
    }
}
