/*
 * Keeps media caching state for the whole process: one SimpleCache in a directory under the app's
 * files dir, and a map from URL to the HLS downloader preloading it. The cache is capped at 1 GiB
 * with least-recently-used eviction. The static methods share this state, so playback and
 * preloading anywhere use the same cache and downloaders.
 */
package com.evnerio.mobmedia.creeksdk.viedeolibrary.player;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloader;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CacheUtil {
    public static String VIDEO = "video";
    /**
     * Keyed by URL. A later add for the same URL replaces the earlier downloader.
     */
    private static Map<String, HlsDownloader> preLoadMap = new HashMap<>();
    private static SimpleCache sDownloadCache;

    public static void addHlsDownloader(String url, HlsDownloader hlsDownloader) {
        preLoadMap.put(url, hlsDownloader);
    }

    public static HlsDownloader getHlsDownloader(String url) {
        return preLoadMap.get(url);
    }

    public static File getMediaCacheFile(Context context, String dirName) {
        File cacheDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + dirName);
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir;
    }

    public static SimpleCache getSimpleCacheInstance(Context context) {
        // Created once, on first call. Later calls ignore their context and return the first
        // instance. The eviction cap is 1024 * 1024 * 1024 = 1,073,741,824 bytes.
        if (sDownloadCache == null) {
            sDownloadCache = new SimpleCache(getMediaCacheFile(context, VIDEO),
                    new LeastRecentlyUsedCacheEvictor(1024 * 1024 * 1024), new ExoDatabaseProvider(context));
        }

        return sDownloadCache;
    }

    public static void removeHlsDownloader(String url) {
        preLoadMap.remove(url);
    }

    public void stopPreLoad(String url) {
        HlsDownloader hlsDownloader = getHlsDownloader(url);
        if (hlsDownloader != null) {
            hlsDownloader.cancel();
            removeHlsDownloader(url);
        }
    }
}
