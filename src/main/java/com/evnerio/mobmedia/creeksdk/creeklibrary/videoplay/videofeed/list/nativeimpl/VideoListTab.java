package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl;

/**
 * The tabs of the native video list; the ids are the list types the web list uses too.
 */
public enum VideoListTab {
    Featured("featured"),
    Latest("latest"),
    Follow("followed");

    private final String tabId;

    VideoListTab(String tabId) {
        this.tabId = tabId;
    }

    public String getTabId() {
        return tabId;
    }
}
