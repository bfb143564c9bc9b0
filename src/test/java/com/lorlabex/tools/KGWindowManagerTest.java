/*
 * Exercises KGWindowManager's lookup and closing of windows shown through KGTools.showKGView in a
 * started Unity host activity. Windows are found by identifier and closed by group only while
 * attached to the content view. Closing takes effect once the main looper idles, so every check
 * follows UnityHost.idle.
 */
package com.lorlabex.tools;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorlabex.tools.widget.KGViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.UnityHost;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class KGWindowManagerTest {
    private Activity activity;

    /**
     * BaseWindow and its subclass ImplWindow let the lookup be checked against the registered
     * identifier rather than the runtime class.
     */
    static class BaseWindow extends KGViewGroup {
        BaseWindow(Activity activity) {
            super(activity);
        }
    }

    static class ImplWindow extends BaseWindow {
        ImplWindow(Activity activity) {
            super(activity);
        }
    }

    @Before
    public void setUp() {
        activity = UnityHost.start();
        // Window state persists across tests, so all windows are cleared and the looper drained
        // before each test.
        KGWindowManager.cleanAllNativeWindow();
        UnityHost.idle(0);
    }

    private KGViewGroup show(KGViewGroup window, String group) {
        window.setWindowGroup(group);
        KGTools.showKGView(activity, window);
        return window;
    }

    @Test
    public void windowsAreFoundByIdentifierWhileAttached() {
        KGViewGroup impl = new ImplWindow(activity);
        // ImplWindow is registered under the base class name, so lookup by BaseWindow.class finds
        // it and lookup by ImplWindow.class finds nothing.
        impl.setWindowIdentifier(BaseWindow.class.getName());
        show(impl, "g");
        assertSame(impl, KGWindowManager.getNativeWindow(BaseWindow.class));
        assertNull(KGWindowManager.getNativeWindow(ImplWindow.class));

        impl.closeCurrentWindow();
        UnityHost.idle(0);
        assertNull(KGWindowManager.getNativeWindow(BaseWindow.class));
    }

    @Test
    public void closingByGroupAndCleaningSpareTheOthers() {
        KGViewGroup a = show(new BaseWindow(activity), "group-a");
        a.setWindowIdentifier("a");
        KGViewGroup b = show(new BaseWindow(activity), "group-b");
        b.setWindowIdentifier("b");
        KGViewGroup kept = show(new BaseWindow(activity), "group-b");
        kept.setWindowIdentifier("kept");
        // A window marked not clearable survives cleanAllNativeWindow and stays attached to the
        // activity's content view, while b in the same group is removed.
        kept.setCanClear(false);

        KGWindowManager.closeWindowsByGroup("group-a");
        UnityHost.idle(0);
        assertNull(a.getParent());
        assertSame(b, KGWindowManager.getNativeWindow("b"));

        KGWindowManager.cleanAllNativeWindow();
        UnityHost.idle(0);
        assertNull(b.getParent());
        assertSame(kept, KGWindowManager.getNativeWindow("kept"));
        assertSame(KGTools.getActivityContentView(activity), (ViewGroup) kept.getParent());
    }
}
