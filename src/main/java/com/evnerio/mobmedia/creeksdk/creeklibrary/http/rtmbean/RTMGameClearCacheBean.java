package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

/**
 * RTM 57 subtype 2: clear the game pages ("clearwebview") of a channel (0: any channel).
 */
public class RTMGameClearCacheBean {
    public long channelId;
    public String action;
}
