package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.listener;

/**
 * Tells the host of a video view how the view's control layer changes, so the host can move its
 * own bars with it.
 */
public interface ControlUIChangeListener {
    void updateStartImage(boolean isPause);

    void onDoubleTap();

    void onVideoError(int visibility);

    void onComplete();

    void onBottomUIChange(int visibility);

    void onTopUIChange(int visibility);
}
