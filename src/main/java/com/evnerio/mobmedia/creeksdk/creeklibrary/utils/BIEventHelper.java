/*
 * Builds behaviour events as JSON and writes them to the log through LoganHelper with a "BI_"
 * prefix. A singleton holds the current channel id, which updateChannel refreshes from GSSLib and
 * which every later event carries. The helper methods put one field in a nested detail object and
 * then call reportEvent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.google.gson.JsonObject;

/**
 * Behaviour events (event name, time, current channel, details), written to the SDK's log.
 */
public class BIEventHelper {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BIEventHelper sInstance;

    /**
     * Empty until updateChannel finds a current channel, and reset to empty when there is none.
     */
    private String mChannelId = "";

    private BIEventHelper() {
    }

    public static BIEventHelper getInstance() {
        if (sInstance == null) {
            synchronized (BIEventHelper.class) {
                if (sInstance == null) {
                    sInstance = new BIEventHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Takes the channel being watched now as the channel of the events that follow.
     */
    public void updateChannel() {
        ChannelInfo channelInfo = GSSLib.getCurrentChannelInfo();
        mChannelId = channelInfo == null ? "" : String.valueOf(channelInfo.getChannelID());
    }

    public void reportEvent(String event) {
        reportEvent(event, null);
    }

    public void reportEvent(String event, JsonObject detail) {
        JsonObject object = new JsonObject();
        object.addProperty("event", event);
        // The timestamp is taken when the event is built, in milliseconds since the epoch.
        object.addProperty("event_ts", System.currentTimeMillis());
        object.addProperty("channel_id", mChannelId);
        object.addProperty("pkg_channel", GSSLib.getPkgChannel());
        if (detail != null) {
            object.add("detail", detail);
        }
        LoganHelper.w("BI_" + object);
    }

    public void reportChannelIdEvent(String event, String channelId) {
        JsonObject detail = new JsonObject();
        // This channel id goes inside detail and is separate from the top-level channel_id of the
        // channel being watched.
        detail.addProperty("channel_id", channelId);
        reportEvent(event, detail);
    }

    public void reportSourceEvent(String event, String source) {
        JsonObject detail = new JsonObject();
        detail.addProperty("source", source);
        reportEvent(event, detail);
    }
}
