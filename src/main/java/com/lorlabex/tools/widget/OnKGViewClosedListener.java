package com.lorlabex.tools.widget;

/**
 * Told when a native window has been closed.
 */
public interface OnKGViewClosedListener {
    void onClosed(Object result);
}
