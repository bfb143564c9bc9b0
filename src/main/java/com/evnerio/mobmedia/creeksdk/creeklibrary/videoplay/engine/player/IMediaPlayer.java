/*
 * Covers source setup, asynchronous prepare, transport control, output surface and state queries.
 * VideoPlayManager sets the four listeners, calls prepareAsync, and reacts to the callbacks.
 * AbstractMediaPlayer stores those listeners for implementations.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * A media player in the shape of android.media.MediaPlayer; events come back through the
 * listeners set here.
 */
public interface IMediaPlayer {

    int getAudioSessionId();

    long getBufferedPercentage();

    long getCurrentPosition();

    String getDataSource();

    long getDuration();

    int getVideoHeight();

    int getVideoWidth();

    boolean isLooping();

    boolean isPlaying();

    void pause() throws IllegalStateException;

    /**
     * Returns before the source is ready; success arrives through OnPreparedListener and failure
     * through OnErrorListener. VideoPlayManager turns an exception here into an error report.
     */
    void prepareAsync() throws IllegalStateException;

    void release();

    void reset();

    /**
     * Milliseconds, the same unit as getCurrentPosition and getDuration.
     */
    void seekTo(long msec) throws IllegalStateException;

    void setAudioStreamType(int streamtype);

    void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException,
            IllegalStateException;

    void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException;

    void setDisplay(SurfaceHolder sh);

    void setLooping(boolean looping);

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * The view path uses a Surface made from a TextureView's SurfaceTexture rather than a
     * SurfaceHolder.
     */
    void setSurface(Surface surface);

    void setVolume(float leftVolume, float rightVolume);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        /**
         * extra is a message string, not a numeric code; VideoPlayManager reports its own failures
         * with what set to -1 and a message.
         */
        void onError(IMediaPlayer mp, int what, String extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
