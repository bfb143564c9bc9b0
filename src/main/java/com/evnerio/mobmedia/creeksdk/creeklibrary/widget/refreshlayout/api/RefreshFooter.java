package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api;

/**
 * The view below the content that shows loading more.
 */
public interface RefreshFooter extends RefreshInternal {
    /**
     * Returns true when the footer shows the no-more-data state itself.
     */
    boolean setNoMoreData(boolean noMoreData);
}
