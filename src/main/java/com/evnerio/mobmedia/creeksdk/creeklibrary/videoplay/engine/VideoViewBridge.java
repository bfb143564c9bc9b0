/*
 * The part of VideoPlayManager a video view drives through getVideoManager: transport control,
 * position, duration and buffering queries, release, and the progress listener.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine;

import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.listener.VideoProgressListener;

/**
 * What a video view asks of the shared player.
 */
public interface VideoViewBridge {
    void start();

    void pause();

    void seekTo(long time);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    boolean isCacheFile();

    void releaseMediaPlayer();

    VideoProgressListener getVideoProgressListener();
}
