/*
 * Drives one ExoMediaPlayer for the BasePlayerManager framework, with null checks so calls after
 * release return zeros or do nothing. initVideoPlayer creates the player and loads the model's URL
 * with headers and looping. showDisplay attaches or detaches the surface, and start, pause and
 * stop track a local playing flag. preLoad separately fetches the start of an HLS stream on a
 * background pool into the shared SimpleCache, which playback also reads through. Downloaders are
 * shared by URL through CacheUtil so stopPreLoad can cancel them.
 */
package com.evnerio.mobmedia.creeksdk.viedeolibrary.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.view.Surface;

import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloader;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.PlayerModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.manager.BasePlayerManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.player.IMediaPlayer;
import com.evnerio.mobmedia.creeksdk.viedeolibrary.ThreadPoolUtils;

import java.util.Collections;

public class ExoPlayerManager extends BasePlayerManager {
    private ExoMediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Set by release and cleared by initVideoPlayer. Guards the surface and mute calls.
     */
    private boolean release;
    private ThreadPoolUtils threadPoolUtils;
    private Context context;
    /**
     * Tracks the start, pause and stop calls made here, not the player's own state. showDisplay
     * uses it to keep playback paused.
     */
    private boolean isPlaying = false;

    @Override
    public int getBufferedPercentage() {
        if (mediaPlayer == null) return 0;
        // The player reports 0 to 100, so the narrowing cast loses nothing.
        return (int) mediaPlayer.getBufferedPercentage();
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public long getNetSpeed() {
        if (mediaPlayer != null) {
            return mediaPlayer.getNetSpeed();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (mediaPlayer != null) return mediaPlayer.getVideoHeight();
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public void initVideoPlayer(Context context, Message msg) {
        // Keeping the application context means the player and cache don't hold on to an activity.
        this.context = context.getApplicationContext();
        if (mediaPlayer == null) {
            // An existing player is reused. Only release nulls it.
            mediaPlayer = new ExoMediaPlayer(this.context);
        }
        if (null == threadPoolUtils) {
            // Created on first use, here or in preLoad, and shared by both.
            threadPoolUtils = new ThreadPoolUtils(1, 3);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        release = false;
        // msg.obj must be a PlayerModel, or the cast throws before anything loads.
        PlayerModel videoModel = (PlayerModel) msg.obj;
        try {
            /**设置片源*/
            mediaPlayer.setDataSource(context, Uri.parse(videoModel.getUrl()),videoModel.getMapHeadData());
            mediaPlayer.setLooping(videoModel.isLooping());
        } catch (Exception e) {
            LogHelper.e("VideoManager","ExoPlayerManager initVideoPlayer error "+e.getMessage());
            e.printStackTrace();
        }
        // Runs even when setting the source failed, since that error is only logged.
        initSuccess(videoModel);
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isReleased() {
        return mediaPlayer == null;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            isPlaying = false;
        }
    }


    @Override
    public void preLoad(Context context, final String url) {

        // Builds its own HTTP factory without request headers. Caching comes from the
        // CacheDataSource built in doCache.
        String userAgent = Util.getUserAgent(context, "ExoMediaPlayer");
        final DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(context, new DefaultHttpDataSourceFactory(userAgent));
        // The same cache instance that playback reads from.
        final Cache cache = CacheUtil.getSimpleCacheInstance(context);
        if (null == threadPoolUtils) {
            threadPoolUtils = new ThreadPoolUtils(1, 3);
        }
        threadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                doCache(url, cache, dataSourceFactory);
            }
        });
    }


    @Override
    public void release() {
        if (mediaPlayer != null) {
            release = true;
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void releaseSurface() {
        if (surface != null) {
            surface = null;
        }
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    @Override
    public void setNeedMute(boolean needMute) {
        try {
            if (mediaPlayer != null && !release) {
                if (needMute) {
                    mediaPlayer.setVolume(0, 0);
                } else {
                    mediaPlayer.setVolume(1, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSpeed(float speed, boolean soundTouch) {
    }

    @Override
    public void setSpeedPlaying(float speed, boolean soundTouch) {
    }

    @Override
    public void setVolume(float f1, float f2) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(f1, f2);
        }
    }

    @Override
    public void showDisplay(Message msg) {
        if (msg.obj == null) {
            if (mediaPlayer != null && !release) {
                mediaPlayer.setSurface(null);
            }
        }
        if (msg.obj != null) {
            Surface holder = (Surface) msg.obj;
            surface = holder;
            // Only a valid surface is attached, and never after release.
            if (mediaPlayer != null && surface != null && surface.isValid() && !release) {
                mediaPlayer.setSurface(surface);
            }
            // Attaching a surface while not started pauses the player, so a display change does
            // not start playback.
            if (!isPlaying) {
                pause();
            }
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            isPlaying = true;
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            isPlaying = false;
        }
    }

    @Override
    public void stopPreLoad(String url) {
        // Cancels and forgets the URL's downloader. URLs with no registered downloader are
        // ignored.
        HlsDownloader hlsDownloader = CacheUtil.getHlsDownloader(url);
        if (hlsDownloader != null) {
            hlsDownloader.cancel();
            CacheUtil.removeHlsDownloader(url);
        }
    }

    /**
     * 缓存视频
     *
     * @param url
     */
    private void doCache(String url, Cache cache, DefaultDataSourceFactory dataSourceFactory) {
        // Runs on the pool thread. A downloader already registered for the URL is reused rather
        // than rebuilt.
        HlsDownloader hlsDownloader = CacheUtil.getHlsDownloader(url);
        if (hlsDownloader == null) {
            hlsDownloader = new HlsDownloader(
                    Uri.parse(url),
                    Collections.singletonList(new StreamKey(0, 0)),
                    new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(dataSourceFactory));
            // The downloader stays registered after its download ends, until stopPreLoad removes
            // it.
            CacheUtil.addHlsDownloader(url, hlsDownloader);
        }

        try {
            HlsDownloader finalHlsDownloader = hlsDownloader;
            // download blocks this pool thread until it completes, fails or is cancelled. Any
            // exception, including one from the cancel below, is printed and swallowed.
            hlsDownloader.download(new Downloader.ProgressListener() {
                @Override
                public void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded) {
                    // Stops after about 300 KiB: 1024 * 300 = 307,200 bytes. The log prints bytes
                    // / 1024, so 307,500 bytes logs 300.
                    if (bytesDownloaded >= 1024 * 300) {
                        LogHelper.e("videoManager", "preLoad finish " + bytesDownloaded / 1024);
                        finalHlsDownloader.cancel();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
