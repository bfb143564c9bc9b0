/*
 * Extends RecyclerView so that one callback, set through setScrollCallback, hears every scroll the
 * list reports.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports its scrolling to one OnScrollCallback.
 */
public class ScrollCallbackRecyclerView extends RecyclerView {
    private OnScrollCallback scrollCallback;

    public ScrollCallbackRecyclerView(Context context) {
        super(context);
    }

    public ScrollCallbackRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCallback(OnScrollCallback callback) {
        scrollCallback = callback;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Called after super with RecyclerView's dx and dy; without a callback nothing more
        // happens, and setting a new callback replaces the old one.
        if (scrollCallback != null) {
            scrollCallback.onScrolled(dx, dy);
        }
    }
}
