package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl;

/**
 * A tab of the native video list: its id (a VideoListTab id), the name shown and a count of new
 * videos.
 */
public class VideoListTabModel {
    private final String tabId;
    private final String tabName;
    private final int newCount;

    public VideoListTabModel(String tabId, String tabName, int newCount) {
        this.tabId = tabId;
        this.tabName = tabName;
        this.newCount = newCount;
    }

    public String getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }
}
