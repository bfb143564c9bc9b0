package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;

import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Draws the live room's danmaku into the danmaku cache (with the background its style asks for).
 */
public class BackgroundCacheStuffer extends BaseCacheStuffer {

    private final Context mContext;

    public BackgroundCacheStuffer(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
