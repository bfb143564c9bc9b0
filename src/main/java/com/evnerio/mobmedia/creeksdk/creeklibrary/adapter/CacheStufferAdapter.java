package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * The danmaku cache's proxy for the player's barrages. They are plain coloured text, so there is
 * nothing to fetch before a barrage is drawn and nothing to free after.
 */
public class CacheStufferAdapter extends BaseCacheStuffer.Proxy {
    private final IDanmakuView mDanmakuView;

    public CacheStufferAdapter(IDanmakuView danmakuView) {
        this.mDanmakuView = danmakuView;
    }

    @Override
    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
    }
}
