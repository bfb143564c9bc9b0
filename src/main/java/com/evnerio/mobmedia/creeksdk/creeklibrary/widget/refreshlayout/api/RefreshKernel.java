package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api;

/**
 * Handed to a header or footer when it is laid out, so it can reach its layout.
 */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
