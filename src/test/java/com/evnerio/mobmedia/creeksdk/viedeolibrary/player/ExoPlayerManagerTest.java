/*
 * Checks that ExoPlayerManager.preLoad stores an HLS playlist and its segment in CacheUtil's disk
 * cache, under a CacheUtil.VIDEO folder inside the app's files directory. It then checks that
 * playback through initVideoPlayer is served from that cache with no server requests.
 */
package com.evnerio.mobmedia.creeksdk.viedeolibrary.player;

import android.app.Activity;
import android.os.Message;

import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.PlayerModel;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.CreekApiServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Needs an Activity started through UnityHost and a local HTTP server from CreekApiServer.serve,
 * which tearDown stops and clears.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerManagerTest {

    @After
    public void tearDown() {
        CreekApiServer.instance.stop();
        CreekApiServer.instance = null;
    }

    /**
     * A preloaded HLS video lands in the one disk cache under filesDir/video, and playing it then
     * asks the server for nothing.
     */
    @Test
    public void preloadedVideoPlaysFromTheDiskCache() throws Exception {
        // serve(0) starts the server on any free port and returns its base URL.
        String playlist = CreekApiServer.serve(0) + "/files/video/v1/index.m3u8";
        Activity activity = UnityHost.start();
        ExoPlayerManager manager = new ExoPlayerManager();
        manager.preLoad(activity, playlist);
        // Preloading is asynchronous, so this polls up to 5 seconds for three requests, then idles
        // 200 ms more for the cache writes.
        long end = System.currentTimeMillis() + 5000;
        while (CreekApiServer.instance.requests.size() < 3 && System.currentTimeMillis() < end) UnityHost.idle(20);
        UnityHost.idle(200);

        SimpleCache cache = CacheUtil.getSimpleCacheInstance(activity);
        String segment = playlist.replace("index.m3u8", "seg0.m4s");
        // Cache keys are the full URLs. The segment key is the playlist URL with index.m3u8
        // replaced by seg0.m4s.
        assertTrue(cache.getKeys().toString(), cache.getKeys().contains(playlist) && cache.getKeys().contains(segment));
        // Walks up from the cached segment's file to the folder named CacheUtil.VIDEO and checks
        // that its parent is named files.
        CacheSpan span = cache.getCachedSpans(segment).first();
        File folder = span.file.getParentFile();
        while (!folder.getName().equals(CacheUtil.VIDEO)) folder = folder.getParentFile();
        assertEquals("files", folder.getParentFile().getName());
        // Clearing the log means any request made during playback shows up in the final count.
        CreekApiServer.instance.requests.clear();

        // A one-element array, so the completion lambda can set the flag.
        boolean[] completed = {false};
        Message message = Message.obtain();
        message.obj = new PlayerModel(playlist, null, false, true);
        manager.initVideoPlayer(activity, message);
        manager.getMediaPlayer().setOnCompletionListener(mp -> completed[0] = true);
        manager.getMediaPlayer().prepareAsync();
        manager.start();
        // Waits up to 5 seconds for completion. The video must last 1000 ms, and the server log
        // must still be empty.
        end = System.currentTimeMillis() + 5000;
        while (!completed[0] && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertTrue(completed[0]);
        assertEquals(1000, manager.getDuration());
        assertEquals(0, CreekApiServer.instance.requests.size());
        manager.release();
    }
}
