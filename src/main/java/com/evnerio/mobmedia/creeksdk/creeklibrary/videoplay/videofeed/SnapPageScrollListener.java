package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the page a one-page-at-a-time list comes to rest on, when it differs from the page the
 * list rested on before. isIdle is true when the user's swipe moved the list, false when code
 * scrolled it (smoothScrollToPosition or scrollToPosition).
 */
public abstract class SnapPageScrollListener extends RecyclerView.OnScrollListener {
    private int lastPosition = RecyclerView.NO_POSITION;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private boolean dragged;

    public abstract void onPageSelected(int position, boolean isIdle);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The page shown when a scroll starts is the one the scroll moves away from.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_IDLE) {
            int position = getPosition(recyclerView);
            if (position != RecyclerView.NO_POSITION) {
                lastPosition = position;
            }
        }
        scrollState = newState;
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            dragged = true;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkPage(recyclerView, dragged);
            dragged = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A jump by scrollToPosition reports only onScrolled, with the list already at rest.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            checkPage(recyclerView, false);
        }
    }

    private void checkPage(RecyclerView recyclerView, boolean isIdle) {
        int position = getPosition(recyclerView);
        if (position != RecyclerView.NO_POSITION && position != lastPosition) {
            lastPosition = position;
            onPageSelected(position, isIdle);
        }
    }

    private int getPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        return RecyclerView.NO_POSITION;
    }
}
