package com.lorlabex.common.view.interfaces;

import android.view.View;

import com.lorlabex.tools.widget.INativeWindow;

/**
 * A click inside a native window, with the window it happened in.
 */
public interface OnKGClickListener<T extends INativeWindow> {
    void onClick(T source, View v);
}
