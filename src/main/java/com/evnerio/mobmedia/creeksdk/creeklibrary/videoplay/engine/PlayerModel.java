/*
 * An immutable record of one play request: url, request headers, looping and cache flags.
 * VideoPlayManager.prepare builds a new one for each prepare, a manager keeps it through
 * initSuccess, and isCacheFile reads the cache flag back from it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine;

import java.util.Map;

/**
 * What a player manager is asked to play; handed over as Message.obj to initVideoPlayer.
 */
public class PlayerModel {
    private final String url;
    private final Map<String, String> mapHeadData;
    private final boolean looping;
    private final boolean cache;

    public PlayerModel(String url, Map<String, String> mapHeadData, boolean looping, boolean cache) {
        this.url = url;
        this.mapHeadData = mapHeadData;
        this.looping = looping;
        this.cache = cache;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getMapHeadData() {
        return mapHeadData;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isCache() {
        return cache;
    }
}
