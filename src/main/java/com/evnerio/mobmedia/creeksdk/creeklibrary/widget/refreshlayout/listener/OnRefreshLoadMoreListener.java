/*
 * Adds the load-more callback; the listener ends loading by calling finishLoadMore on the given
 * layout.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.listener;

import androidx.annotation.NonNull;

import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
