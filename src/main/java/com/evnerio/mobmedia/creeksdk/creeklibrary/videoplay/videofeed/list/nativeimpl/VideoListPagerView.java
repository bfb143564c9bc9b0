/*
 * Shows one tab's video list as a four-column grid inside a pull-to-refresh list, acting as its
 * own LifecycleOwner so it can observe LiveData without a fragment. Construction inflates the
 * layout and wires the adapter and refresh listener. initData then picks the LiveData that matches
 * the tab id, shows the loading view and requests the list from the shared VideoFeedViewModel.
 * Responses flow through setVideoData into the adapter and toggle the empty view, and item taps
 * are forwarded with the full list to the OnItemSelectListener. Attaching to a window starts the
 * lifecycle, and detaching destroys it, so everything is registered again on the next attach.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.GridSpacingItemDecoration;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoFeedViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoItemModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl.adapter.VideoListItemAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.recyclerview.RefreshRecyclerView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api.RefreshLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.listener.OnRefreshListener;

import java.util.ArrayList;

public class VideoListPagerView extends FrameLayout implements LifecycleOwner {

    /**
     * Its tab id decides which request getVideoList sends and which LiveData initData observes;
     * only the tab-model constructor sets it.
     */
    private VideoListTabModel tabModel;

    /**
     * LiveData delivers to this view's observers only while this registry is at STARTED, which is
     * the state set while the view is attached.
     */
    private LifecycleRegistry lifecycleRegistry;

    private LinearLayout loadingView;
    private RefreshRecyclerView recyclerView;

    private VideoListItemAdapter videoAdapter;

    private LinearLayout emptyView;

    private OnItemSelectListener listener;
    private VideoFeedViewModel videoFeedViewModel;

    /**
     * Observer used for the latest-list tab; the Featured and Follow branches register anonymous
     * observers with the same body.
     */
    private Observer<VideoListBean> videoObserver = new Observer<VideoListBean>() {
        @Override
        public void onChanged(VideoListBean response) {
            setVideoData(response);
        }
    };

    public VideoListPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoListPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoListPagerView(Context context, VideoListTabModel tabModel) {
        super(context);
        this.tabModel = tabModel;
        init();
    }

    /**
     * Routes a fetch by tab id: Featured asks for recommendations, Follow for followed streamers,
     * and any other id for the latest list. Results come back through the LiveData that initData
     * picked with the same test, not through a return value.
     */
    private void getVideoList() {
        if (tabModel.getTabId().equals(VideoListTab.Featured.getTabId())) {
            videoFeedViewModel.getRecommendVideoList(getContext());
        } else if (tabModel.getTabId().equals(VideoListTab.Follow.getTabId())) {
            videoFeedViewModel.getFollowVideoList(getContext());
        } else {
            videoFeedViewModel.getLatestList(getContext());
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gss_resvideo_list_pager_item_view_layout, this);

        lifecycleRegistry = new LifecycleRegistry(this);
        // Starts at CREATED so the observers added in initData stay inactive until
        // onAttachedToWindow moves the state to STARTED.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        loadingView = findViewById(R.id.loading_view);
        recyclerView = findViewById(R.id.video_list);
        emptyView = findViewById(R.id.empty_view);

        // Only pull-to-refresh reloads; there is no paging.
        recyclerView.setEnableLoadMore(false);
        videoAdapter = new VideoListItemAdapter();

        // Four columns, matching the span count passed to the spacing decoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(videoAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4,
                Utils.dp2px(getContext(), 6),
                Utils.dp2px(getContext(), 6)));

        videoAdapter.setOnItemClickListener(new VideoListItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoItemModel videoBean, int position) {
                if (listener != null) {
                    // Passes the adapter's whole current list along with the tapped item and its
                    // index.
                    listener.onItemSelect(videoAdapter.getDataList(), videoBean, position);
                }
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getVideoList();
            }
        });

        // Must run last, because initData shows the loading view and starts a fetch whose
        // observers write to the adapter and the list.
        initData();
    }

    private void initData() {
        ViewModelProvider.Factory factory = new ViewModelProvider.NewInstanceFactory();
        // ViewModelProvider returns one instance per class per store, so all pages built from
        // GSSLib.globalViewModelStore share this view model and its LiveData.
        videoFeedViewModel = new ViewModelProvider(GSSLib.globalViewModelStore, factory).get(VideoFeedViewModel.class);
        if (tabModel.getTabId().equals(VideoListTab.Featured.getTabId())) {
            videoFeedViewModel.recommendListResponseLiveData.observe(this, new Observer<VideoListBean>() {
                @Override
                public void onChanged(VideoListBean videoListResponse) {
                    setVideoData(videoListResponse);
                }
            });
        } else if (tabModel.getTabId().equals(VideoListTab.Follow.getTabId())) {
            videoFeedViewModel.followListResponseLiveData.observe(this, new Observer<VideoListBean>() {
                @Override
                public void onChanged(VideoListBean videoListResponse) {
                    setVideoData(videoListResponse);
                }
            });
        } else {
            videoFeedViewModel.newListResponseLiveData.observe(this, videoObserver);
        }
        // The emitted Boolean is ignored: any value, true or false, hides the loading view and
        // ends the refresh animation.
        videoFeedViewModel.loadingLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                hideLoading();

                recyclerView.finishRefresh();
            }
        });
        // The spinner goes up before the request, and the response hides it again through
        // setVideoData or loadingLiveData.
        showLoading();
        getVideoList();
    }

    private void setEmpty(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
    }

    private void setVideoData(VideoListBean videoListBean) {
        ArrayList<VideoItemModel> data = new ArrayList<>();
        // A null videos list gives len 0, which produces an empty grid and shows the empty view.
        for (int i = 0, len = videoListBean.videos == null ? 0 : videoListBean.videos.size(); i < len; i++) {
            VideoListBean.VideoBean bean = videoListBean.videos.get(i);
            // Streamers are keyed by the ID as text, so a streamer ID of 42 is looked up under
            // "42".
            data.add(new VideoItemModel(videoListBean.streamers.get(String.valueOf(bean.getStreamerID())), bean));
        }
        videoAdapter.setData(data);

        hideLoading();

        // Also ends the pull-to-refresh animation, since this method handles refresh responses as
        // well as the first load.
        recyclerView.finishRefresh();
        setEmpty(data.size() == 0);
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching set DESTROYED, which removed the LiveData observers. A fresh registry plus
        // initData registers them again and reloads the list, with the loading view shown again.
        if (lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            lifecycleRegistry = new LifecycleRegistry(this);
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            initData();
        }
        // STARTED makes the observers active, so LiveData delivers its latest value, for example a
        // response that arrived between construction and the first attach.
        if (lifecycleRegistry.getCurrentState() != Lifecycle.State.STARTED) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // LiveData drops observers whose owner reaches DESTROYED, so no updates reach a detached
        // page.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
