/*
 * Holds one listener per event kind; each setter replaces the previous one and null clears it. The
 * setters are final, so subclasses cannot bypass this storage. The notify methods pass this player
 * back, so VideoPlayManager receives the same object it registered on. An event raised with no
 * listener set is dropped.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.player;

/**
 * Keeps the listeners of an IMediaPlayer; subclasses report their events through the notify
 * methods.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    @Override
    public final void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * A subclass calls this when preparing finishes; VideoPlayManager forwards it to the view that
     * owns the player.
     */
    protected final void notifyOnPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    protected final void notifyOnCompletion() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    protected final void notifyOnError(int what, String extra) {
        if (onErrorListener != null) {
            onErrorListener.onError(this, what, extra);
        }
    }

    /**
     * The last two values still reach the listener, but VideoPlayManager passes on only width and
     * height.
     */
    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }
}
