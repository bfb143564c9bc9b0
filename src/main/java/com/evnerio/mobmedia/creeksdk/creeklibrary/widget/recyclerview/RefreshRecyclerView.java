/*
 * Wraps a ScrollCallbackRecyclerView and a RefreshHeaderView inside the smart refresh layout, so
 * one view gives both pull-to-refresh and load-more around a list. Construction inflates the
 * layout into this view, looks up the list and header by id and sets the load-more rules. Each
 * list method then forwards to the inner list unchanged.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.SmartRefreshLayout;

public class RefreshRecyclerView extends SmartRefreshLayout implements RefreshRecyclerViewInterface<RecyclerView.ViewHolder> {

    private ScrollCallbackRecyclerView recyclerView;

    private RefreshHeaderView recycler_view_head;

    /**
     * Both constructors run init, so the inner list exists as soon as construction returns.
     */
    public RefreshRecyclerView(Context context) {
        super(context);

        init(context);
    }



    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }


    private void init(Context context) {

        // The layout must hold views with ids recycler_view and recycler_view_head; every
        // forwarding method below goes through the list found here.
        LayoutInflater.from(context).inflate(R.layout.gss_res_layout_refresh_recycler, this);

        recyclerView = findViewById(R.id.recycler_view);
        recycler_view_head = findViewById(R.id.recycler_view_head);


        // Load-more does not fire while the items do not fill the view, and otherwise fires on its
        // own at the end. After loading ends the content scrolls to show the new items. A trigger
        // rate of 1 means the footer must be pulled its full height.
        setEnableLoadMoreWhenContentNotFull(false);
        setEnableAutoLoadMore(true);
        setEnableScrollContentWhenLoaded(true);
        setFooterTriggerRate(1);


    }

    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void addOnItemTouchListener(RecyclerView.SimpleOnItemTouchListener listener) {
        recyclerView.addOnItemTouchListener(listener);
    }

    @Override
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    @Override
    public void clearOnScrollListeners() {
        recyclerView.clearOnScrollListeners();
    }

    @Override
    public RecyclerView.ItemAnimator getItemAnimator() {
        return recyclerView.getItemAnimator();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    public RefreshHeaderView getRecycler_view_head() {
        return recycler_view_head;
    }

    @Override
    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.removeOnScrollListener(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The adapter and layout manager are set on the inner list, not on this layout.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    @Override
    public void setRecyclerBackRes(int resId) {
        recyclerView.setBackgroundResource(resId);
    }

    /**
     * Only replaces the field the getter returns; the header already inflated into the layout
     * stays in place.
     */
    public void setRecycler_view_head(RefreshHeaderView recycler_view_head) {
        this.recycler_view_head = recycler_view_head;
    }

    /**
     * The callback goes to the inner ScrollCallbackRecyclerView, not to this layout.
     */
    @Override
    public void setScrollCallback(OnScrollCallback callback) {
        recyclerView.setScrollCallback(callback);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void swapAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, boolean removeAndRecycleExistingViews) {
        // With removeAndRecycleExistingViews false, RecyclerView keeps the current item views for
        // the new adapter to reuse.
        recyclerView.swapAdapter(adapter, removeAndRecycleExistingViews);
    }


}
