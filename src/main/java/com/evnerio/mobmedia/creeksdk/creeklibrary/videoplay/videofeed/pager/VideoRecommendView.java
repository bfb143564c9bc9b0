/*
 * Overlay that shows up to three recommended videos in one grid row, together with a replay area
 * and a more button. init inflates a merge layout into this ConstraintLayout, sets the localized
 * labels and builds a three-column grid with 12 dp spacing. show keeps the full list it is given,
 * sets the span to the number of shown items and hands at most the first three to the adapter; an
 * item tap reports that full list, the tapped model and its position. hide empties the adapter and
 * hides the view, and detaching clears the select listener, so the owner must set it again, as
 * VideoPagerAdapter does on each showRecommend.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.GridSpacingItemDecoration;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoItemModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl.OnItemSelectListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl.adapter.VideoListItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoRecommendView extends ConstraintLayout {
    private RecyclerView recyclerView;
    private VideoListItemAdapter videoAdapter;
    private GridLayoutManager linearManager;
    private TextView btnMore;
    /**
     * Holds the full list passed to show, including any items beyond the first three; item taps
     * report this list, not just the shown part.
     */
    private List<VideoItemModel> dataList;
    private View btnRePlay;
    /**
     * Cleared when the view is detached from the window.
     */
    private OnItemSelectListener listener;

    private TextView textRePlay;

    public VideoRecommendView(Context context) {
        super(context);
        init();
    }

    public VideoRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private String getString(String key) {
       return LanguageUtils.getInstance().getString(key);
    }

    private void init() {
        // Inflating a merge layout with this view as parent makes its children direct children of
        // this ConstraintLayout.
        LayoutInflater.from(getContext())
                .inflate(R.layout.gss_res_video_recommend_merge_layout, this);

        btnMore = getRootView().findViewById(R.id.text_more);
        btnMore.setText(getString("gss_res_more_highlights"));

        btnRePlay = findViewById(R.id.view_replay_click);

        textRePlay = findViewById(R.id.text_re_play);
        textRePlay.setText(getString("gss_res_streamer_hot_video_replay"));

        recyclerView = (RecyclerView) getRootView().findViewById(R.id.layout_video);

        videoAdapter = new VideoListItemAdapter();
        // Starts at three columns; show lowers the span to match the number of shown items.
        linearManager = new GridLayoutManager(getContext(), 3);

        // The 12 dp gap is converted to pixels for the current screen density before it is handed
        // to the decoration.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, Utils.dp2px(getContext(), 12.0F), 0));
        recyclerView.setLayoutManager(linearManager);
        recyclerView.setAdapter(videoAdapter);

        videoAdapter.setOnItemClickListener(new VideoListItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoItemModel itemModel, int position) {
                // The adapter position is also the index in dataList, since the shown items are
                // the first three of that list.
                if(listener!=null) listener.onItemSelect(dataList, itemModel, position);
            }
        });

        // A clickable view consumes touches, so taps on the overlay's empty areas stop at the
        // overlay instead of passing to views behind it.
        setFocusable(true);
        setClickable(true);
    }

    public View getBtnMore() {
        return btnMore;
    }

    public View getBtnRePlay() {
        return btnRePlay;
    }

    public void hide() {
        // The adapter is emptied so no recommendation items are kept while the overlay is hidden.
        videoAdapter.setData(new ArrayList<>());
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener releases the callback set by the owning page; VideoPagerAdapter
        // sets a new one on each showRecommend call.
        listener = null;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void show(List<VideoItemModel> list) {
        dataList = list;

        if (list != null) {
            // at most three items are shown in a single row
            int span = Math.min(list.size(), 3);

            // For example, 5 items give span 3 with the first three shown, 2 items give span 2,
            // and 0 items give span 1 because a grid needs at least one column.
            linearManager.setSpanCount(span == 0 ? 1 : span);

            // subList returns a view backed by the caller's list, not a copy.
            videoAdapter.setData(list.size() > 3 ? list.subList(0, 3) : list);
        } else {
            // A null list still shows the overlay, with only the replay area and the more button.
            videoAdapter.setData(new ArrayList<>());
        }
        setVisibility(VISIBLE);
    }
}
