/*
 * Two paths lead from None and back: pull down, release, refresh; or pull up, release, load.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.constant;

/**
 * States of a SmartRefreshLayout.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
