package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.live.LiveRecListAdapter;

import java.util.List;

/**
 * The home page's list of recommended channels beside the preview; the first row is the
 * previewed channel, and picking a row previews that channel instead.
 */
public class LiveListRecommendView extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private final LiveRecListAdapter mAdapter = new LiveRecListAdapter();

    public LiveListRecommendView(Context context) {
        this(context, null);
    }

    public LiveListRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<ChannelInfoBean> data) {
        mAdapter.setData(data);
    }

    public void onSelectChannel(LiveRecListAdapter.ChannelSelectListener listener) {
        mAdapter.setChannelSelectListener(listener);
    }

    /**
     * Back to the top with the first row selected, as when the list was filled.
     */
    public void clearListPosition() {
        mAdapter.resetItemView();
        mRecyclerView.scrollToPosition(0);
        mAdapter.notifyDataSetChanged();
    }
}
