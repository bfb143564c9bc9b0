package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager;

/**
 * Actions of the video pager's bottom bar, handled by its host.
 */
public interface VideoBottomActionListener {
    void clickStart();

    void next();

    void last();

    void clickComment();

    void clickLike();

    /**
     * True when a drag of the seek bar starts, false when it ends.
     */
    void onProgressTrackingTouch(boolean isTouch);

    /**
     * The position the seek bar was dragged to, in milliseconds.
     */
    void seekToProgress(long position);
}
