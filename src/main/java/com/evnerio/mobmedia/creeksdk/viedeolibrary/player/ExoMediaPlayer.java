/*
 * Adapts ExoPlayer to the AbstractMediaPlayer interface. The constructor builds one
 * SimpleExoPlayer with capped video size, a seeded bandwidth estimate and custom buffer limits.
 * setDataSource turns a URI into an HLS or progressive source read through the shared disk cache,
 * prepareAsync registers listeners and prepares it, and start and pause toggle playWhenReady.
 * Player events flow back through the inherited notify methods: ready and first frame report
 * prepared, ended reports completion, errors report error, and size changes report the
 * aspect-corrected width. setDataSource must precede prepareAsync.
 */
package com.evnerio.mobmedia.creeksdk.viedeolibrary.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.player.AbstractMediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public class ExoMediaPlayer extends AbstractMediaPlayer {
    private PlayerEventListener eventListener;
    private SimpleExoPlayer exoPlayer;
    private MediaSource mediaSource;
    private int prepareState = 0;
    private long prepareTime;
    private boolean isInitPlayerListener = false;
    private Context context;
    private int videoWidth;
    private int videoHeight;
    private VideoListener videoListener;
    private DefaultBandwidthMeter bandwidthMeter;
    private Map<String, String> requestHeaders;

    public ExoMediaPlayer(Context context) {
        this.context = context;
        // Caps selected video tracks at 1080 wide by 1920 high, so larger renditions of an
        // adaptive stream are not chosen.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        DefaultTrackSelector.Parameters parameters =
                trackSelector.getParameters().buildUpon().setMaxVideoSize(1080, 1920).build();
        trackSelector.setParameters(parameters);
        // Seeds the bandwidth estimate at 5,000,000 bits per second for the given network type, so
        // the first track choice need not wait for measurements. getNetSpeed reads this meter.
        bandwidthMeter =
                new DefaultBandwidthMeter.Builder(context).setInitialBitrateEstimate(2, 5000000L).build();
        // Buffers between 15 s and 50 s of media. Playback starts once 1 s is buffered and resumes
        // after a stall once 2.5 s is buffered.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(15000,
                50000, 1000, 2500).createDefaultLoadControl();

        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context));
        exoPlayer = builder.setBandwidthMeter(bandwidthMeter).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
    }

    /**
     * Reads media over HTTP through a default factory that also handles local URIs. When isCache
     * is set, that factory is wrapped so reads go through the shared SimpleCache.
     */
    private DataSource.Factory buildDataSourceFactory(boolean isCache, final String url) {
        String userAgent = Util.getUserAgent(context, "ExoMediaPlayer");
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        // requestHeaders is only non-null during the header-taking setDataSource, so only that
        // path adds default request properties.
        if (requestHeaders != null) {
            httpDataSourceFactory.getDefaultRequestProperties().set(requestHeaders);
        }
        final DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(context, httpDataSourceFactory);
        if (isCache) {
            final Cache cache = CacheUtil.getSimpleCacheInstance(context);

            // Each data source gets a fresh CacheDataSourceFactory over the same cache.
            // FLAG_IGNORE_CACHE_ON_ERROR makes reads fall back to the network after a cache error
            // instead of failing.
            return new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return new CacheDataSourceFactory(
                            cache,
                            dataSourceFactory,
                            CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR).createDataSource();
                }
            };
        } else {
            return dataSourceFactory;
        }
    }

    private MediaSource createMediaSource(Uri uri, String extension) {
        // With a null extension the type is inferred from the URI path alone. For example, a path
        // ending in .m3u8 gives TYPE_HLS and an .mp4 path gives TYPE_OTHER.
        int type = Util.inferContentType(uri, extension);
        // Every source is built with caching on, progressive files included.
        DataSource.Factory dataSourceFactory = buildDataSourceFactory(true, uri.toString());
        switch (type) {
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            // DASH and SmoothStreaming fall through to the throw, so only progressive and HLS URIs
            // are playable.
            case C.TYPE_DASH:
            case C.TYPE_SS:
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private void initPlayerListener() {
        eventListener = new PlayerEventListener();
        videoListener = new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Applies the pixel aspect ratio to the width, truncating: 720 wide at ratio 1.333
                // gives 959, with height unchanged. Because the ratio is already applied, the
                // notify passes 1:1.
                videoWidth = (int) (width * pixelWidthHeightRatio);
                videoHeight = height;
                notifyOnVideoSizeChanged(videoWidth, height, 1, 1);
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            @Override
            public void onRenderedFirstFrame() {
                // Prepared is reported here on the first rendered frame as well as from
                // STATE_READY, so listeners can receive it more than once.
                notifyOnPrepared();
                // Logs seconds since prepareAsync. For example, 850 ms elapsed prints 0.85 s.
                LogHelper.e("player", "exoplayer onRenderedFirstFrame time is "
                        + (System.currentTimeMillis() - prepareTime) / 1000f + " s");
            }
        };
        exoPlayer.addListener(eventListener);
        exoPlayer.addVideoListener(videoListener);
        isInitPlayerListener = true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public long getBufferedPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    @Override
    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    /**
     * The bandwidth meter's current estimate, in bits per second.
     */
    public long getNetSpeed() {
        return bandwidthMeter.getBitrateEstimate();
    }

    @Override
    public String getDataSource() {
        return "";
    }

    @Override
    public long getDuration() {
        return exoPlayer.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Listener objects are created once. Later prepares re-register the same objects, which
        // release removes.
        if (!isInitPlayerListener) {
            initPlayerListener();
        } else {
            exoPlayer.addListener(eventListener);
            exoPlayer.addVideoListener(videoListener);
        }
        // mediaSource must already have been set by one of the setDataSource overloads.
        exoPlayer.prepare(mediaSource);
        // Taken after prepare returns, as the start point for the first-frame timing log.
        prepareTime = System.currentTimeMillis();
    }

    @Override
    public void release() {
        // Listeners are removed before the player is released. Width and height are reset so the
        // getters report 0 afterwards.
        exoPlayer.removeVideoListener(videoListener);
        exoPlayer.removeListener(eventListener);
        exoPlayer.release();
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public void reset() {
        // stop(true) also resets the player, dropping the prepared media source, which plain
        // stop() keeps.
        exoPlayer.stop(true);
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        exoPlayer.seekTo(msec);
    }

    @Override
    public void setAudioStreamType(int streamtype) {

    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException,
            IllegalStateException {

    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        mediaSource = createMediaSource(Uri.parse(path), null);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        mediaSource = createMediaSource(uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Headers live in the field only while the source is built. The finally clears them even
        // if creation throws, so later setDataSource calls without headers don't send them.
        requestHeaders = headers;
        try {
            mediaSource = createMediaSource(uri, null);
        } finally {
            requestHeaders = null;
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        exoPlayer.setVideoSurface(sh.getSurface());
    }

    @Override
    public void setLooping(boolean looping) {
        // REPEAT_MODE_ONE repeats the current item indefinitely.
        exoPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public void setSurface(Surface surface) {
        exoPlayer.setVideoSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // ExoPlayer has a single volume, so the two channels are averaged: 0.2 and 0.8 give 0.5.
        exoPlayer.setVolume((leftVolume + rightVolume) / 2);
    }

    @Override
    public void start() throws IllegalStateException {
        // Playback begins only once the player is prepared and ready. Before that, this only
        // records the intent to play.
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void stop() throws IllegalStateException {
        exoPlayer.stop();
    }

    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // The exception's type code is passed through as the error code, with its message.
            notifyOnError(e.type, e.getMessage());
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Idle and buffering states are not reported.
            switch (playbackState) {
                // STATE_READY recurs after each seek or rebuffer, so prepared is reported again at
                // those points.
                case Player.STATE_READY:
                    notifyOnPrepared();
                    break;
                case Player.STATE_ENDED:
                    notifyOnCompletion();
                    break;
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            for (int index = 0; index < trackGroups.length; index++) {
                TrackGroup trackGroup = trackGroups.get(index);
                for (int j = 0; j < trackGroup.length; j++) {
                    trackGroup.getFormat(j);
                }
            }
        }
    }

}
