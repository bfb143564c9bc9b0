package com.evnerio.mobmedia.creeksdk.creeklibrary.listener;

/**
 * Live status of the game's streamer, with the same four values as IsLiveListenerBean.
 */
public interface GSSIsLivingListener {
    void isLiving(String regionId, String avatarUrl, Integer isLive, String latestStreamId);
}
