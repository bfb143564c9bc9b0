package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api;

import android.view.View;

import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.constant.RefreshState;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.constant.SpinnerStyle;

/**
 * What a header and a footer have in common. Heights are in pixels; percent is the pull divided by
 * the header (or footer) height.
 */
public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * The finger let go far enough: refreshing (or loading) starts.
     */
    void onReleased(RefreshLayout layout, int height, int maxDragHeight);

    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /**
     * Refreshing (or loading) ended; returns milliseconds to wait before the spinner goes back.
     */
    int onFinish(RefreshLayout layout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
