package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager;

/**
 * Actions of the streamer bar above the video pager, handled by its host.
 */
public interface VideoTopActionListener {
    void openUserPage(String streamerId);

    void subscribeChange(boolean isFollow, String videoId, String streamerId);
}
