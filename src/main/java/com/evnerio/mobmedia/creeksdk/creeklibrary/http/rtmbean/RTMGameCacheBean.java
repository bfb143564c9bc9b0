package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

/**
 * RTM 57 subtypes 1 and 4: an H5 game page to cache or show (channelId 0: any channel).
 */
public class RTMGameCacheBean {
    public long channelId;
    public String openUrl;
}
