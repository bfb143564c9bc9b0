package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.manager;

import android.content.Context;
import android.os.Message;

import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.PlayerModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.player.IMediaPlayer;

/**
 * One kind of player behind VideoPlayManager. initVideoPlayer gets a PlayerModel as Message.obj,
 * showDisplay a Surface (or null to detach). PlayerFactory creates the manager by its class, so a
 * subclass needs a public no-argument constructor.
 */
public abstract class BasePlayerManager {

    private PlayerModel playerModel;

    public abstract int getBufferedPercentage();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract IMediaPlayer getMediaPlayer();

    public abstract long getNetSpeed();

    public abstract int getVideoHeight();

    public abstract int getVideoWidth();

    public abstract void initVideoPlayer(Context context, Message msg);

    public abstract boolean isPlaying();

    public abstract boolean isReleased();

    public abstract void pause();

    public abstract void preLoad(Context context, String url);

    public abstract void release();

    public abstract void releaseSurface();

    public abstract void seekTo(long time);

    public abstract void setNeedMute(boolean needMute);

    public abstract void setSpeed(float speed, boolean soundTouch);

    public abstract void setSpeedPlaying(float speed, boolean soundTouch);

    public abstract void setVolume(float f1, float f2);

    public abstract void showDisplay(Message msg);

    public abstract void start();

    public abstract void stop();

    public abstract void stopPreLoad(String url);

    /**
     * Called by initVideoPlayer once the player holds the model's source.
     */
    protected void initSuccess(PlayerModel model) {
        playerModel = model;
    }

    /**
     * The model of the last initVideoPlayer, or null before the first.
     */
    public PlayerModel getPlayerModel() {
        return playerModel;
    }
}
