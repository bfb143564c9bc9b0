/*
 * Declares the RecyclerView-style calls a wrapping view offers, so callers can set the adapter,
 * layout manager, decorations and scrolling on it as if it were the list itself. getRecyclerView
 * hands out the inner list for anything else.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list methods a refreshable list passes on to the RecyclerView it holds.
 */
public interface RefreshRecyclerViewInterface<VH extends RecyclerView.ViewHolder> {
    void addItemDecoration(RecyclerView.ItemDecoration decoration);

    void addOnItemTouchListener(RecyclerView.SimpleOnItemTouchListener listener);

    void addOnScrollListener(RecyclerView.OnScrollListener listener);

    void clearOnScrollListeners();

    RecyclerView.ItemAnimator getItemAnimator();

    RecyclerView.LayoutManager getLayoutManager();

    RecyclerView getRecyclerView();

    void removeOnScrollListener(RecyclerView.OnScrollListener listener);

    void scrollToPosition(int position);

    void setAdapter(RecyclerView.Adapter adapter);

    void setItemAnimator(RecyclerView.ItemAnimator animator);

    void setLayoutManager(RecyclerView.LayoutManager layout);

    /**
     * Takes a resource id for the list's background.
     */
    void setRecyclerBackRes(int resId);

    void setScrollCallback(OnScrollCallback callback);

    void smoothScrollToPosition(int position);

    /**
     * The adapter must use VH, the holder type the wrapper is declared with.
     */
    void swapAdapter(RecyclerView.Adapter<VH> adapter, boolean removeAndRecycleExistingViews);
}
