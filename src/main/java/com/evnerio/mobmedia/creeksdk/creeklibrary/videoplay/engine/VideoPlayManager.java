package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.listener.VideoProgressListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.manager.BasePlayerManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.player.IMediaPlayer;

import java.util.Map;

/**
 * The one player all video views share. The view that prepared last is its listener and hears
 * its events; a view that prepares takes the player over from the previous one. All calls are
 * made on the main thread.
 */
public class VideoPlayManager implements VideoViewBridge, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Events of the shared player, given to the view that owns it.
     */
    public interface PlayerListener {
        void onPrepared();

        /**
         * The video played to its end.
         */
        void onAutoCompletion();

        /**
         * The view loses the player (another view took it, or all videos are released) and goes
         * back to its normal state.
         */
        void onCompletion();

        void onError(int what, String extra);

        void onVideoSizeChanged(int width, int height);
    }

    private static VideoPlayManager sInstance;

    private Context context;
    private BasePlayerManager playerManager;
    private BasePlayerManager preLoadManager;
    private PlayerListener listener;
    private VideoProgressListener videoProgressListener;
    private Surface surface;
    private boolean complete;

    public static synchronized VideoPlayManager instance() {
        if (sInstance == null) {
            sInstance = new VideoPlayManager();
        }
        return sInstance;
    }

    /**
     * Resets the view that owns the player and releases the player.
     */
    public static void releaseAllVideos() {
        VideoPlayManager manager = instance();
        if (manager.listener != null) {
            manager.listener.onCompletion();
        }
        manager.releaseMediaPlayer();
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public PlayerListener listener() {
        return listener;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Releases the current player and starts preparing url on a new one from PlayerFactory;
     * onPrepared or onError follow.
     */
    public void prepare(String url, Map<String, String> mapHeadData, boolean looping, boolean cache) {
        releasePlayer();
        complete = false;
        playerManager = PlayerFactory.getPlayManager();
        if (playerManager == null || context == null) {
            onError(null, -1, "no player");
            return;
        }
        Message msg = Message.obtain();
        msg.obj = new PlayerModel(url, mapHeadData, looping, cache);
        playerManager.initVideoPlayer(context, msg);
        IMediaPlayer mediaPlayer = playerManager.getMediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogHelper.e("VideoManager", "prepare error " + e.getMessage());
            onError(mediaPlayer, -1, e.getMessage());
            return;
        }
        if (surface != null) {
            setDisplay(surface);
        }
    }

    /**
     * Shows the video on surface; null detaches the output.
     */
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (playerManager != null) {
            Message msg = Message.obtain();
            msg.obj = surface;
            playerManager.showDisplay(msg);
        }
    }

    /**
     * Detaches surface if it is the one shown.
     */
    public void releaseSurface(Surface surface) {
        if (this.surface != surface) {
            return;
        }
        setDisplay(null);
        if (playerManager != null) {
            playerManager.releaseSurface();
        }
    }

    private void releasePlayer() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
    }

    public void preLoad(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (preLoadManager == null) {
            preLoadManager = PlayerFactory.getPlayManager();
        }
        if (preLoadManager != null) {
            preLoadManager.preLoad(context, url);
        }
    }

    public void stopPreLoad(String url) {
        if (preLoadManager != null) {
            preLoadManager.stopPreLoad(url);
        }
    }

    public boolean isReleased() {
        return playerManager == null || playerManager.isReleased();
    }

    /**
     * True once the current video has played to its end.
     */
    public boolean isComplete() {
        return complete;
    }

    public void setVideoProgressListener(VideoProgressListener videoProgressListener) {
        this.videoProgressListener = videoProgressListener;
    }

    @Override
    public VideoProgressListener getVideoProgressListener() {
        return videoProgressListener;
    }

    @Override
    public void start() {
        if (playerManager != null) {
            playerManager.start();
        }
    }

    @Override
    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    @Override
    public void seekTo(long time) {
        if (playerManager != null) {
            playerManager.seekTo(time);
        }
    }

    @Override
    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return playerManager == null ? 0 : playerManager.getCurrentPosition();
    }

    /**
     * 0 while the duration is unknown.
     */
    @Override
    public long getDuration() {
        long duration = playerManager == null ? 0 : playerManager.getDuration();
        return duration < 0 ? 0 : duration;
    }

    @Override
    public int getBufferedPercentage() {
        return playerManager == null ? 0 : playerManager.getBufferedPercentage();
    }

    /**
     * True when the video was set up to play from the disk cache.
     */
    @Override
    public boolean isCacheFile() {
        return playerManager != null && playerManager.getPlayerModel() != null
                && playerManager.getPlayerModel().isCache();
    }

    /**
     * Releases the player; the view that owned it no longer hears its events.
     */
    @Override
    public void releaseMediaPlayer() {
        releasePlayer();
        listener = null;
        surface = null;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        complete = true;
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public void onError(IMediaPlayer mp, int what, String extra) {
        LogHelper.e("VideoManager", "player error " + what + " " + extra);
        if (listener != null) {
            listener.onError(what, extra);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }
}
