package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api;

/**
 * The view above the content that shows the pull and the refresh.
 */
public interface RefreshHeader extends RefreshInternal {
}
