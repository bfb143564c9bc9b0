package com.evnerio.mobmedia.creeksdk.creeklibrary;

/**
 * The game's side of the SDK: each event goes out as the JSON of a listener/bean/BaseListenerBean.
 */
public interface GSSLiveListener {
    void sendMessage(String eventType);

    /**
     * Events of the single-video player.
     */
    void sendVideoMessage(String eventType);
}
