package com.lorlabex.tools.widget;

import android.view.View;

/**
 * A native window shown over the host's content: KGWindowManager keeps it by group and identifier
 * while it is attached.
 */
public interface INativeWindow {
    void closeCurrentWindow();

    View getRealView();

    String getWindowGroup();

    String getWindowIdentifier();

    boolean isBackPressedThrough();

    boolean isCanClear();

    boolean isCancelable();

    boolean isDetached();

    void onBackPressed();

    void setBackPressedThrough(boolean isThrough);

    void setCanClear(boolean canClear);

    void setCancelable(boolean cancelable);

    void setIsAddToWindowManager(boolean add);

    void setOnCloseCurrentWindow(Runnable runnable);

    void setWindowGroup(String group);

    void setWindowGroupAndId(String group, String id);

    void setWindowIdentifier(String id);
}
