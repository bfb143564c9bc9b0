package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.recyclerview;

/**
 * Told each time a ScrollCallbackRecyclerView scrolls, with the distance in pixels.
 */
public interface OnScrollCallback {
    void onScrolled(int dx, int dy);
}
