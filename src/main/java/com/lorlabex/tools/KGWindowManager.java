package com.lorlabex.tools;

import android.text.TextUtils;

import com.lorlabex.tools.widget.INativeWindow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The native windows that are showing, in the order they were attached. KGView and KGViewGroup
 * add themselves on attach and remove themselves on detach. A window is found by its identifier
 * (by default its class name) and closed by group and identifier.
 */
public final class KGWindowManager {
    private static final List<INativeWindow> WINDOWS = new CopyOnWriteArrayList<>();

    private KGWindowManager() {
    }

    public static void add(INativeWindow window) {
        if (window != null && !WINDOWS.contains(window)) {
            WINDOWS.add(window);
        }
    }

    public static void remove(INativeWindow window) {
        WINDOWS.remove(window);
    }

    /**
     * The latest window with this identifier, or null.
     */
    public static INativeWindow getNativeWindow(String identifier) {
        for (int i = WINDOWS.size() - 1; i >= 0; i--) {
            INativeWindow window = WINDOWS.get(i);
            if (TextUtils.equals(identifier, window.getWindowIdentifier())) {
                return window;
            }
        }
        return null;
    }

    /**
     * The latest window whose identifier is the class name. A subclass that sets its identifier to
     * a base class's name is found under the base class.
     */
    public static INativeWindow getNativeWindow(Class<?> cls) {
        return getNativeWindow(cls.getName());
    }

    public static void closeWindow(String group, String identifier) {
        for (INativeWindow window : WINDOWS) {
            if (TextUtils.equals(group, window.getWindowGroup()) && TextUtils.equals(identifier, window.getWindowIdentifier())) {
                window.closeCurrentWindow();
            }
        }
    }

    public static void closeWindowsByGroup(String group) {
        for (INativeWindow window : WINDOWS) {
            if (TextUtils.equals(group, window.getWindowGroup())) {
                window.closeCurrentWindow();
            }
        }
    }

    /**
     * Closes every window that may be cleared (isCanClear).
     */
    public static void cleanAllNativeWindow() {
        for (INativeWindow window : WINDOWS) {
            if (window.isCanClear()) {
                window.closeCurrentWindow();
            }
        }
    }
}
