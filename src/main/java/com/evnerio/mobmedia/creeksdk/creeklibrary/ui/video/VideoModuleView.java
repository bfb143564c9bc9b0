/*
 * Shows a full-screen, horizontally paged video player that slides up from the bottom of the
 * screen and plays one video per page. A shared VideoFeedViewModel publishes the playlist, video
 * details, comment counts, streamer recommendations and follow state as LiveData. Observers push
 * these values into the pager adapter and into the presenters for the user bar, bottom controls,
 * empty state and web list page. initData must run before show, showList, onResume or
 * preCacheSomeVideo, because it creates the view model and the list presenter. The currentPos
 * field decides which page every play, pause, stop, log, report and comment action acts on. Most
 * user actions also upload analytics events through VideoLogUtil.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.ListPopupWindowAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.SettingPopupBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ReportDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.PlayerFactory;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.VideoPlayManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.listener.ControlUIChangeListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.view.IGSVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.SnapPageScrollListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoFeedViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoItemModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoLogUtil;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.comment.VideoCommentView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.VideoListWebPresenter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager.VideoBottomActionListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager.VideoBottomControlPresenter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager.VideoEmptyPresenter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager.VideoPagerAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager.VideoTopActionListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager.VideoUserInfoPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * currentPos is changed only by show and onPageSelected. Every other method reads it to find the
 * page's ViewHolder, and does nothing when that holder is not laid out.
 */
public class VideoModuleView extends FrameLayout {

    /**
     * Stored at the end of show. The follow and unfollow events read it for ext5, after show has
     * already logged with the parameter directly.
     */
    private boolean isLiveOn;
    /**
     * Set when show runs. close reports the time since then in whole seconds.
     */
    private long startTime;

    /**
     * Notified when the empty view's close button is tapped, or when the list page is dismissed
     * after showList opened it directly.
     */
    public interface PageStatusListener {
        /**
         *视频控件关闭
         */
        void onDismiss();
    }

    /**
     * Horizontal RecyclerView. The PagerSnapHelper settles it on one page at a time, and each page
     * holds one video view.
     */
    private RecyclerView videoPager;

    private PagerSnapHelper snapHelper;

    private VideoPagerAdapter adapter;

    /**
     * Adapter position of the page being played. It starts at 0, and show resets it to 0 before
     * looking for the default video.
     */
    private int currentPos = 0;

    private ConstraintLayout titleBar;

    private ConstraintLayout bottomControl;

    private ImageView btnReport;

    private ConstraintLayout btnList;

    private TextView btnListText;

    /**
     * Created on the first report click and reused after that. The dialog is created the first
     * time the report item is picked.
     */
    private GSSListPopupWindow mReportMenu;
    private ReportDialog mReportDialog;

    private ImageView imgLike;

    private ImageView imgLiked;

    private TextView titleView;

    private TextView clippedView;

    private View viewDot;

    /**
     * Obtained from GSSLib.globalViewModelStore, so the same instance outlives this view. It stays
     * null until initData runs.
     */
    private VideoFeedViewModel videoFeedViewModel;

    private VideoBottomControlPresenter bottomControlPresenter;

    private VideoEmptyPresenter emptyPresenter;

    /**
     * Created in initData. Handlers that call it, such as the list button, onResume and the
     * list-opening callbacks, need initData to have run first.
     */
    private VideoListWebPresenter videoListPresenter;

    private VideoUserInfoPresenter userInfoPresenter;

    /**
     * Inflated from its ViewStub on the first comment click and kept for later clicks.
     */
    private VideoCommentView videoCommentView;

    private LifecycleOwner owner;

    /**
     * Player state captured just before a pause. continuePlayOrPause with isPlay true resumes only
     * when this is 1, 2 or 3.
     */
    private int originalStateBeforePause;

    /**
     * True while the list page was opened directly by showList. In that case, dismissing the list
     * closes the whole module instead of resuming playback. close and playVideo clear it.
     */
    private boolean jumpToList = false;

    private PageStatusListener statusListener;

    /**
     * Owner the live data observers are registered with, so they are added once per owner.
     */
    private LifecycleOwner observedOwner;

    public VideoModuleView(Context context) {
        super(context);
        init(context);
    }

    public VideoModuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoModuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated before initViews so that findViewById can find its children. The
     * player manager is registered before any video view exists.
     */
    private void init(Context context) {
        inflate(context, R.layout.gss_res_video_module_layout, this);
        setPlayerManager();
        initViews();
    }

    private void initViews() {
        videoPager = findViewById(R.id.layout_video_list);
        titleBar = findViewById(R.id.layout_top);
        bottomControl = findViewById(R.id.layout_bottom_control);
        imgLike = findViewById(R.id.img_like_holder);
        imgLiked = findViewById(R.id.img_liked_holder);
        titleView = findViewById(R.id.text_title);
        clippedView = findViewById(R.id.text_clipped);
        viewDot = findViewById(R.id.view_dot);
        btnReport = findViewById(R.id.btn_report);
        btnListText = findViewById(R.id.text_list);
        // The label comes from LanguageUtils by string key, not from an Android string resource.
        btnListText.setText(getString("gss_res_video_list_btn"));
        btnList = findViewById(R.id.layout_btn_list);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(videoPager);
        // Horizontal and not reversed, so the next video sits to the right of the current one.
        videoPager.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        userInfoPresenter = new VideoUserInfoPresenter(((ViewGroup) findViewById(R.id.layout_user)),
                new VideoTopActionListener() {
                    @Override
                    public void openUserPage(String streamId) {
                        // The current page is paused before the streamer page opens over it.
                        // Dismissing that page later resumes from the state recorded here.
                        pausePosition(currentPos, true);
                        videoListPresenter.openVideoList(VideoListWebPresenter.PageType.STREAMER,
                                streamId, true);
                    }

                    @Override
                    public void subscribeChange(boolean isFollow, String videoId, String streamId) {
                        // Refreshes the followed list, then syncs the list page's follow state
                        // from the bean the user bar is showing.
                        videoFeedViewModel.getFollowVideoList(getContext());
                        videoListPresenter.updateFollowStatus(userInfoPresenter.getVideoInfoBean());
                        HashMap<String, Object> ext = new HashMap<>();
                        ext.put("ext4","video_play_window");
                        ext.put("ext6", "game_off");
                        ext.put("ext5", isLiveOn ? "live_on" : "live_off");
                        ext.put("video_id", videoId);
                        // Sent as a Double. streamId must parse as a number, or Double.valueOf
                        // throws NumberFormatException.
                        ext.put("streamer_id", Double.valueOf(streamId));
                        VideoLogUtil.uploadEvent(getContext(), "click",
                                isFollow ? "follow" : "unfollow", ext);
                    }
                });
        adapter = new VideoPagerAdapter();
        videoPager.setAdapter(adapter);
        // Item video views report control visibility, double taps, errors and completion through
        // uiChangeListener.
        adapter.setOnControlUIChangeListener(uiChangeListener);
        adapter.setOnRecommendItemActionListener(
                new VideoPagerAdapter.OnRecommendItemActionListener() {
            @Override
            public void onItemSelect(List<VideoItemModel> list, VideoItemModel model, int position) {
                // Tapping a recommended video replaces the playlist with the recommendation list
                // and jumps to that item.
                onListItemSelected(list, position);
            }

            @Override
            public void onMore(List<VideoItemModel> list) {
                // Opens the current video's streamer page without pausing first. It records the
                // player state so that the list's onDismiss can resume through
                // continuePlayOrPause.
                videoListPresenter.openVideoList(VideoListWebPresenter.PageType.STREAMER,
                        String.valueOf(adapter.getItem(currentPos).getVideoBean().getStreamerID()),
                        true);
                IGSVideoView gsVideoView = getCurrentVideoView();
                if (gsVideoView != null) {
                    originalStateBeforePause = gsVideoView.getCurrentState();
                }
            }
        });
        bottomControlPresenter = new VideoBottomControlPresenter(bottomControl, controlListener);
        // Pauses the current page and opens the full list page.
        btnList.setOnClickListener((v)-> {
            pausePosition(currentPos, true);
            videoListPresenter.openVideoList(VideoListWebPresenter.PageType.LIST, "", true);
        });
        btnReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored when there is no item at currentPos, for example while the playlist is
                // empty.
                if (adapter.getItem(currentPos) == null) {
                    return;
                }
                showReportMenu(getContext(), v);
            }
        });
    }

    /**
     * Must be called before show, showList, onResume and preCacheSomeVideo. Calling it again with
     * a new owner rebuilds the list and empty presenters but keeps the existing view model.
     */
    public void initData(LifecycleOwner owner) {
        this.owner = owner;
        //ViewModel全局
        if (videoFeedViewModel == null) {
            ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
            videoFeedViewModel = new ViewModelProvider(GSSLib.globalViewModelStore, factory).get(VideoFeedViewModel.class);
        }
        // Both presenters are given ViewStubs, so their layouts are inflated only when they need
        // them.
        videoListPresenter = new VideoListWebPresenter(owner, videoFeedViewModel,
                (ViewStub) findViewById(R.id.video_web_view), videoListListener);
        emptyPresenter = new VideoEmptyPresenter((ViewStub) findViewById(R.id.layout_empty_stub),
                new VideoEmptyPresenter.VideoEmptyActionListener() {
            @Override
            public void close() {
                if (statusListener != null) {
                    statusListener.onDismiss();
                }
            }

            @Override
            public void refresh() {
                // Re-requests the feed. The result comes back through playListLiveData to
                // videoObserver.
                videoFeedViewModel.getVideoList(getContext());
            }
        });
        if (userInfoPresenter != null) {
            userInfoPresenter.setLifecycleOwner(owner);
        }
    }

    /**
     * Removes the scroll listener so page callbacks stop, releases the current player and cancels
     * view-model work, all before the base class detaches.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (videoPager != null) {
            videoPager.clearOnScrollListeners();
            // When the current holder is not laid out, stopPosition falls back to releasing all
            // videos.
            stopPosition(currentPos);
        }
        if (videoFeedViewModel != null) {
            videoFeedViewModel.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 预缓存
     * @param size 预缓存个数
     */
    public void preCacheSomeVideo(int size) {
        videoFeedViewModel.preLoadSomeVideo(getContext(), size);
    }

    public void setPageStatusListener(PageStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void onPause(){
        // canUseCache is true, so the pause always goes through onVideoPause.
        pausePosition(currentPos, true);
    }

    public void onResume(){
        // While the list page is open, playback stays paused. Dismissing the list resumes it
        // instead.
        if (videoListPresenter.isShowing()) {
            return;
        }
        // Resumes only if the state recorded at pause time was 1, 2 or 3.
        continuePlayOrPause(currentPos, true, true);
    }

    /**
     * 关闭视频页面
     */
    public void close() {
        // The outgoing video is logged before it is released, so VideoPlayManager still reports
        // its position and completion.
        jumpToList = false;
        logCurrentPlay(false);
        stopPosition(currentPos);
        // postValue delivers later on the main thread. videoObserver then clears the adapter and
        // shows the empty view with false.
        videoFeedViewModel.playListLiveData.postValue(new ArrayList<VideoItemModel>());
        videoFeedViewModel.cancel();
        // Removing the listener here lets show and showList add it again without stacking
        // duplicates.
        videoPager.clearOnScrollListeners();
        HashMap<String, Object> map = new HashMap<>();
        // Elapsed time in whole seconds. For example, 125400 ms since show gives "125".
        map.put("ext4", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
        VideoLogUtil.uploadEvent(getContext(), "click", "btn_back_to_video", map);
    }

    /**
     * 打开视频播放指定视频
     * @param defaultVideo 首先播放的视频
     */
    public void show(BaseModel<VideoListBean> body, VideoListBean.VideoBean defaultVideo,
                     String clickPosition, boolean isLiveOn) {
        // Observers are registered once per owner. currentPos starts at 0 so that the first page
        // plays when the default video is not found.
        observerLiveData();
        currentPos = 0;
        // If any part of the response or the default video is missing, the feed is requested
        // instead. The list then arrives through videoObserver and playback starts at page 0.
        if (body == null || !body.isSuccess() || body.getData() == null
                || defaultVideo  == null) {
            videoFeedViewModel.getVideoList(getContext());
        } else {
            ArrayList<VideoItemModel> list = new ArrayList<>();
            // Each video is paired with its streamer, looked up by the streamer id as a string.
            // currentPos becomes the index of the last video whose id matches the default; for ids
            // [a, b, c] with default b it is 1.
            int size = body.getData().videos.size();
            for (int i = 0; i < size; i++) {
                VideoListBean.VideoBean bean = body.getData().videos.get(i);
                list.add(new VideoItemModel(body.getData().streamers
                        .get(String.valueOf(bean.getStreamerID())), bean));
                if (bean.getVideoID().equals(defaultVideo.getVideoID())) {
                    currentPos = i;
                }
            }
            // setValue delivers synchronously to an active observer, so the adapter can hold the
            // list before the slide-in begins.
            videoFeedViewModel.playListLiveData.setValue(list);
        }
        // Slides the whole view from one screen height below its place up to 0 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(VideoModuleView.this,
                "translationY", DeviceUtils.getScreenHeightPixels(getContext()), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Jumps to the target page as the slide starts, so the view appears already on it.
                videoPager.scrollToPosition(currentPos);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 200 ms after the slide ends, the scroll listener is attached and the starting
                // page is selected by hand, not by a scroll.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoPager.addOnScrollListener(pageChangeCallback);
                        // Here position equals currentPos. For 0, reverse is false, so page 1 is
                        // preloaded. For 3, reverse is true, so nothing is preloaded.
                        onPageSelected(currentPos);
                    }
                },200);
            }
        });
        animator.setDuration(300);
        animator.start();
        HashMap<String, Object> map = new HashMap<>();
        map.put("ext4", clickPosition);
        map.put("ext5", isLiveOn ? "live_on" : "live_off");
        VideoLogUtil.uploadEvent(getContext(), "click", "show_video_page", map);
        // Set after the show event is sent. close measures from this moment.
        startTime = System.currentTimeMillis();
        this.isLiveOn = isLiveOn;
    }

    /**
     * 打开视频列表页
     */
    public void showList(VideoListWebPresenter.PageType pageType,
                         String streamerId, String listTab) {
        // Opens the list page directly on the "featured" tab. Setting jumpToList makes dismissing
        // that page close the module. The pager listener is attached, but no page is selected
        // here.
        observerLiveData();
        videoListPresenter.openVideoList(pageType, streamerId, listTab,false,"featured");
        // Streamer recommendations are fetched only for a non-empty id. The result goes to the
        // recommendation observer, which shows it on the current page if that page is laid out.
        if (!TextUtils.isEmpty(streamerId)) {
            videoFeedViewModel.getStreamerRecommendVideoList(getContext(), streamerId);
        }
        jumpToList = true;
        videoPager.addOnScrollListener(pageChangeCallback);
        ObjectAnimator animator = ObjectAnimator.ofFloat(VideoModuleView.this,
                "translationY", DeviceUtils.getScreenHeightPixels(getContext()), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    private void setPlayerManager() {
        // Skipped when PlayerFactory already reports a changed player. Otherwise the
        // ExoPlayer-based manager class is loaded by name and registered.
        if (PlayerFactory.isChangePlayer()) {
            return;
        }
        ClassLoader cl = getContext().getClassLoader();
        if (cl != null) {
            try {
                Class<?> videoPlayerManagerClazz = cl.loadClass(
                        "com.evnerio.mobmedia.creeksdk.viedeolibrary.player.ExoPlayerManager");
                if (videoPlayerManagerClazz != null) {
                    PlayerFactory.setPlayManager(videoPlayerManagerClazz);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void observerLiveData() {
        // Registering again with the same owner would attach a second set of anonymous observers
        // and duplicate every update.
        if (observedOwner == owner) {
            return;
        }
        observedOwner = owner;
        videoFeedViewModel.playListLiveData.observe(owner, videoObserver);
        // Copies the nickname and avatar of the current page's streamer into the bean, then binds
        // both presenters. A null bean is passed on unchanged.
        videoFeedViewModel.videoInfoLiveData.observe(owner, new Observer<VideoInfoBean>() {
            @Override
            public void onChanged(VideoInfoBean bean) {
                VideoItemModel model = adapter.getItem(currentPos);
                if (model != null && bean != null) {
                    bean.setNickname(model.getStreamerBean().getNickname());
                    bean.setAvatar(model.getStreamerBean().getAvatar());
                }
                userInfoPresenter.bind(bean);
                bottomControlPresenter.bind(bean);
            }
        });
        videoFeedViewModel.commentCountLiveData.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                bottomControlPresenter.updateCommentCount(integer);
            }
        });
        // Recommendations appear on the current page's holder, and are dropped when that holder is
        // not laid out.
        videoFeedViewModel.streamerRecommendVideoListLiveData.observe(owner,
                new Observer<VideoListBean>() {
                    @Override
                    public void onChanged(VideoListBean bean) {
                        RecyclerView.ViewHolder holder = videoPager
                                .findViewHolderForAdapterPosition(currentPos);
                        if (holder == null) {
                            return;
                        }
                        VideoPagerAdapter.VideoItemHolder itemHolder =
                                (VideoPagerAdapter.VideoItemHolder) holder;
                        itemHolder.showRecommend(videoFeedViewModel.getVideoModelList(bean, 0));
                    }
                });
        // The subscription cache is keyed by streamer id. The follow state is updated only when
        // the user bar has a bean and the map holds an entry for that bean's streamer.
        RequestUtils.getLiveViewModel().getSubsLiveDataCache()
                .observe(owner, new Observer<HashMap<Long, Boolean>>() {
            @Override
            public void onChanged(HashMap<Long, Boolean> map) {
                if (userInfoPresenter.getVideoInfoBean() == null) {
                    return;
                }
                Boolean isSub = map.get(Long.valueOf(userInfoPresenter.getVideoInfoBean().getStreamerID()));
                if (isSub == null) {
                    return;
                }
                userInfoPresenter.updateFollowStatus(
                        userInfoPresenter.getVideoInfoBean().getStreamerID(), isSub);
            }
        });
    }

    /**
     * 更新播放列表
     */
    private Observer<List<VideoItemModel>> videoObserver = new Observer<List<VideoItemModel>>() {
        @Override
        public void onChanged(List<VideoItemModel> list) {
            // A null list shows the empty view with true, and an empty list with false. In both
            // cases the adapter gets a fresh empty list rather than null.
            if (list == null || list.size() <= 0) {
                emptyPresenter.showEmpty(list == null);
                adapter.setData(new ArrayList<VideoItemModel>());
            } else {
                emptyPresenter.dismissEmpty();
                adapter.setData(list);
            }
        }
    };

    /**
     * 视频滑动回调
     */
    private SnapPageScrollListener pageChangeCallback = new SnapPageScrollListener() {
        @Override
        public void onPageSelected(int position, boolean isIdle) {
            // Runs each time the pager settles on a page. It cancels the user bar's pending
            // dismiss, logs the outgoing video unless the player was released, then selects the
            // new page.
            userInfoPresenter.cancelDismissRunnable();
            if (!VideoPlayManager.instance().isReleased()) {
                // Must run before onPageSelected, while currentPos still points at the outgoing
                // video. isIdle is logged as "gesture" and false as "click".
                logCurrentPlay(isIdle);
            }
            VideoModuleView.this.onPageSelected(position);
        }
    };

    /**
     * 视频列表点击回调
     */
    private VideoListWebPresenter.ActionListener videoListListener =
            new VideoListWebPresenter.ActionListener() {
        @Override
        public void onDismiss() {
            // When showList opened the list directly, the module is dismissed. Otherwise playback
            // resumes if the state before the pause was 1, 2 or 3.
            if (jumpToList) {
                if (statusListener != null) {
                    statusListener.onDismiss();
                }
            } else {
                continuePlayOrPause(currentPos, true, true);
            }
        }

        @Override
        public void playVideo(String type, int index, int videoId) {
            // The type is kept for the ext4 field of the video_watch event. Each known type
            // rebuilds the playlist from that tab's cached response. An unknown type leaves the
            // playlist alone but still clears jumpToList.
            videoFeedViewModel.setVideoListType(type);
            if (type.equals("featured")) {
                onListItemSelected(videoFeedViewModel.getVideoModelList(
                        videoFeedViewModel.recommendListResponseLiveData.getValue(), videoId), index);
            } else if (type.equals("followed")){
                onListItemSelected(videoFeedViewModel.getVideoModelList(
                        videoFeedViewModel.followListResponseLiveData.getValue(), videoId), index);
            } else if (type.equals("latest")) {
                onListItemSelected(videoFeedViewModel.getVideoModelList(
                        videoFeedViewModel.newListResponseLiveData.getValue(), videoId), index);
            } else if (type.equals("profile")) {
                onListItemSelected(videoFeedViewModel.getVideoModelList(
                        videoFeedViewModel.newListResponseLiveData.getValue(), videoId), index);
            }
            // Cleared so that a later list dismissal resumes playback instead of closing the
            // module.
            jumpToList = false;
        }

        @Override
        public void subscribeChange(String streamId, boolean isSub) {
            // Long.parseLong throws NumberFormatException when streamId is not numeric.
            RequestUtils.getLiveViewModel().changeSubscribeData(Long.parseLong(streamId), isSub);
            HashMap<String, Object> ext = new HashMap<>();
            ext.put("ext4", "profile_page");
            ext.put("ext6", "game_off");
            ext.put("ext5", isLiveOn ? "live_on" : "live_off");
            ext.put("streamer_id", Double.valueOf(streamId));
            if (adapter.getItem(currentPos) != null && adapter.getItem(currentPos).getVideoBean() != null) {
                ext.put("video_id", adapter.getItem(currentPos).getVideoBean().getVideoID());
            }
            VideoLogUtil.uploadEvent(getContext(), "click", isSub ? "follow" : "unfollow", ext);
        }
    };

    /**
     * 列表item被点击回调
     */
    private void onListItemSelected(@NonNull List<VideoItemModel> list, int position) {
        // The outgoing video is logged and released before the list is replaced, while currentPos
        // still refers to it.
        logCurrentPlay(false);
        stopPosition(currentPos);
        videoFeedViewModel.playListLiveData.setValue(list);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 300 ms delay lets the adapter bind the new data. When the target equals
                // currentPos, the jump causes no page change, so selection is triggered here with
                // isIdle false. Otherwise it is left to the scroll listener.
                videoPager.scrollToPosition(position);
                if (currentPos == position) {
                    pageChangeCallback.onPageSelected(position, false);
                }
            }
        },300);
    }

    private void logCurrentPlay(boolean isIdle) {
        HashMap<String, Object> ext = new HashMap<>();
        // ext4 is "gesture" or "click", ext5 marks a seek, and ext6 is "1" when playback
        // completed. ext7 is the player position divided by 1000.
        ext.put("ext4", isIdle ? "gesture" : "click");
        ext.put("ext5", bottomControlPresenter.isSeeked() ? "1" : "0");
        ext.put("ext6", !VideoPlayManager.instance().isComplete() ? "0" : "1");
        ext.put("ext7", String.valueOf(VideoPlayManager.instance().getCurrentPosition() / 1000));
        if (adapter.getItem(currentPos) != null && adapter.getItem(currentPos).getVideoBean() != null) {
            ext.put("video_id", adapter.getItem(currentPos).getVideoBean().getVideoID());
        }
        VideoLogUtil.uploadEvent(getContext(), "play", "video_next_video", ext);
    }

    /**
     * 切换到指定页面
     */
    private void onPageSelected(int position) {
        // reverse is true when moving back or staying on a page, except when staying on page 0.
        // Going from 2 to 1 preloads nothing. Going from 2 to 3 stops preloading page 3, which is
        // about to play, and preloads page 4.
        boolean reverse = (position <= currentPos)
                && !(position == 0 && position == currentPos);
        currentPos = position;
        VideoItemModel item = adapter.getItem(position);
        // When there is no item at the position, the title and playback steps are skipped and only
        // the preload step runs.
        if (item != null) {
            titleView.setText(item.getVideoBean().getTitle());
            if (!TextUtils.isEmpty(item.getVideoBean().getEditor())) {
                viewDot.setVisibility(VISIBLE);
                clippedView.setVisibility(VISIBLE);
                // The editor's name is inserted into a localized template and shown with a dot
                // separator. Without an editor, both views are hidden and the text is cleared.
                clippedView.setText(String.format(getString("gss_res_video_clipped_by"),
                        item.getVideoBean().getEditor()));
            } else {
                viewDot.setVisibility(GONE);
                clippedView.setVisibility(GONE);
                clippedView.setText("");
            }
            // The detail request's result reaches the user bar and bottom controls through the
            // videoInfoLiveData observer.
            videoFeedViewModel.getVideoInfo(getContext(),
                    adapter.getItem(position).getVideoBean().getVideoID());
            playPosition(position);
        }
        if (!reverse) {
            if (currentPos != 0) {
                stopPreparePosition(currentPos);
            }
            preparePosition(currentPos + 1);
        }
    }

    /**
     * 播放视频位置
     */
    private void playPosition(int position) {
        // Starts only a page that is laid out, and then tells the bottom controls the position and
        // the item count.
        if (videoPager == null) {
            return;
        }
        RecyclerView.ViewHolder holder = videoPager.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            VideoPagerAdapter.VideoItemHolder itemHolder =
                    (VideoPagerAdapter.VideoItemHolder) holder;
            itemHolder.getVideoView().startButtonLogic();
            bottomControlPresenter.updateCurrentStatus(position, adapter.getItemCount());
        }
    }

    /**
     * 暂停视频播放位置
     */
    private void pausePosition(int position, boolean canUseCache) {
        RecyclerView.ViewHolder holder = videoPager.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            VideoPagerAdapter.VideoItemHolder itemHolder =
                    (VideoPagerAdapter.VideoItemHolder) holder;
            // In state 5 with the list page open, nothing is paused and the recorded state stays
            // unchanged.
            if (itemHolder.getVideoView().getCurrentState() == 5
                    && videoListPresenter.isShowing()) {
                return;
            }
            originalStateBeforePause = itemHolder.getVideoView().getCurrentState();
            // Only state 2 combined with canUseCache false, as when comment input opens, pauses
            // without the control view. Every other case uses onVideoPause.
            if (canUseCache ||
                    originalStateBeforePause != 2) {
                itemHolder.getVideoView().onVideoPause();
            } else {
                itemHolder.getVideoView().videoPauseWithOutControlView();
            }
        }
    }

    /**
     * 停止视频播放位置
     */
    private void stopPosition(int position) {
        RecyclerView.ViewHolder holder = videoPager.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            VideoPagerAdapter.VideoItemHolder itemHolder =
                    (VideoPagerAdapter.VideoItemHolder) holder;
            // Releases the player bound to the page's view. If the page is not laid out, every
            // video is released instead.
            itemHolder.getVideoView().release();
        } else {
            VideoPlayManager.releaseAllVideos();
        }
    }

    /**
     * 恢复视频播放
     */
    private void continuePlayOrPause(int position, boolean isPlay, boolean hasAdvancedOperation) {
        RecyclerView.ViewHolder holder = videoPager.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            VideoPagerAdapter.VideoItemHolder itemHolder =
                    (VideoPagerAdapter.VideoItemHolder) holder;
            // A resume (isPlay true) needs a recorded state of 1, 2 or 3, or it does nothing. The
            // play/pause button passes false and always toggles. Either way, the recommendation
            // overlay is hidden.
            if (isPlay) {
                if (originalStateBeforePause != 2
                        && originalStateBeforePause != 1
                        && originalStateBeforePause != 3) {
                    return;
                }
                // hasAdvancedOperation picks clickStartIcon. Otherwise the video resumes without
                // showing the control view, as after comment input closes.
                if (hasAdvancedOperation) {
                    itemHolder.getVideoView().clickStartIcon();
                } else {
                    itemHolder.getVideoView().videoResumeWithoutControlView();
                }
                itemHolder.hideRecommend();
            } else {
                if (hasAdvancedOperation) {
                    itemHolder.getVideoView().clickStartIcon();
                } else {
                    itemHolder.getVideoView().videoResumeWithoutControlView();
                }
                itemHolder.hideRecommend();
            }
        }
    }

    /**
     * 预加载视频资源
     */
    private void preparePosition(int position) {
        // getItem is checked for null, for example when the next position runs past the end of the
        // playlist.
        VideoItemModel model = adapter.getItem(position);
        if (model != null) {
            VideoPlayManager.instance()
                    .preLoad(getContext(), model.getVideoBean().getUrl());
        }
    }

    /**
     * 停止预加载视频资源
     */
    private void stopPreparePosition(int position) {
        VideoItemModel model = adapter.getItem(position);
        if (model != null) {
            VideoPlayManager.instance()
                    .stopPreLoad(model.getVideoBean().getUrl());
        }
    }

    /**
     * UI显示隐藏动画
     */
    private ControlUIChangeListener uiChangeListener = new ControlUIChangeListener() {
        @Override
        public void updateStartImage(boolean isPause) {
            bottomControlPresenter.updateStartImage(isPause);
        }

        @Override
        public void onDoubleTap() {
            scaleLikeAnimation();
            bottomControlPresenter.checkLike();
        }

        @Override
        public void onVideoError(int reason) {
            // Reason 0 shows the empty view with true. Any other reason hides it.
            if (reason == 0) {
                emptyPresenter.showEmpty(true);
            } else {
                emptyPresenter.dismissEmpty();
            }
        }

        @Override
        public void onComplete() {
            // When a video finishes with a known streamer, that streamer's recommendations are
            // requested for the overlay, and a video_watch event is logged with ext6 "1".
            if (adapter.getItem(currentPos) != null
                    && adapter.getItem(currentPos).getStreamerBean() != null) {
                videoFeedViewModel.getStreamerRecommendVideoList(getContext(),
                        adapter.getItem(currentPos).getStreamerBean().getStreamerID());
                HashMap<String, Object> ext = new HashMap<>();
                ext.put("ext4", videoFeedViewModel.getVideoListType());
                ext.put("ext5", bottomControlPresenter.isSeeked() ? "1" : "0");
                ext.put("ext6", "1");
                ext.put("ext7", String.valueOf(VideoPlayManager.instance().getCurrentPosition() / 1000));
                if (adapter.getItem(currentPos) != null && adapter.getItem(currentPos).getVideoBean() != null) {
                    ext.put("video_id", adapter.getItem(currentPos).getVideoBean().getVideoID());
                }
                VideoLogUtil.uploadEvent(getContext(), "play", "video_watch", ext);
            }
        }

        @Override
        public void onBottomUIChange(int visibility) {
            // Nothing happens if the controls already have the requested visibility. Showing
            // slides from the bar's height to 0, and hiding from 0 to its height. The bar is made
            // visible at the start so the slide can be seen, and its final visibility is set at
            // the end.
            if (visibility == bottomControl.getVisibility()) {
                return;
            }
            float start = visibility == VISIBLE ? bottomControl.getHeight() : 0;
            float end = visibility != VISIBLE ? bottomControl.getHeight() : 0;
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomControl,
                    "translationY", start, end);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bottomControl.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomControl.setVisibility(visibility);
                }
            });
            animator.setDuration(300);
            animator.start();
        }

        @Override
        public void onTopUIChange(int visibility) {
            if (visibility == titleBar.getVisibility()) {
                return;
            }
            // The title bar slides up by its own height, while the list button slides right by its
            // width plus 30dp. A 100 px button at density 3 moves 190 px.
            float start = visibility == VISIBLE ? -titleBar.getHeight() : 0;
            float end = visibility == VISIBLE ? 0 : -titleBar.getHeight();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(titleBar,
                    "translationY", start, end);
            int lineWidth = btnList.getWidth() + Utils.dp2px(getContext(),  30);
            float start1 = visibility == VISIBLE ? lineWidth : 0;
            float end1 = visibility != VISIBLE ? lineWidth : 0;
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(btnList, "translationX", start1, end1);
            AnimatorSet set = new AnimatorSet();
            set.play(animator1).with(animator2);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    titleBar.setVisibility(VISIBLE);
                    btnList.setVisibility(VISIBLE);
                    // An open report menu is closed whenever the top bar starts to show or hide.
                    if (mReportMenu != null && mReportMenu.isShow()) {
                        mReportMenu.dismiss();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    titleBar.setVisibility(visibility);
                    btnList.setVisibility(visibility);
                }
            });
            set.setDuration(300);
            set.start();
        }
    };

    /**
     * 点赞动画
     */
    private void scaleLikeAnimation() {
        // A like plays in two phases. First imgLike shrinks to 0 over 200 ms around its
        // bottom-left corner. Then imgLiked grows while rotating from 30 to -30 degrees over 300
        // ms. imgLike hides right away and imgLiked 200 ms later.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(imgLike, "scaleX", 1f, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imgLike, "scaleY", 1f, 0);
        AnimatorSet set = new AnimatorSet();
        set.play(animator1).with(animator2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imgLike.setPivotX(0);
                imgLike.setPivotY(imgLike.getHeight());
                imgLike.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(imgLiked, "scaleX", 0, 1f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(imgLiked, "scaleY", 0, 1f);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(imgLiked, "rotation", 30, -30f);
                AnimatorSet set = new AnimatorSet();
                set.play(animator1).with(animator2).with(animator3);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imgLike.setVisibility(GONE);
                        imgLiked.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imgLiked.setVisibility(GONE);
                            }
                        },200);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        imgLiked.setPivotX(0);
                        imgLiked.setPivotY(imgLike.getHeight());
                        imgLiked.setVisibility(VISIBLE);
                    }
                });
                set.setDuration(300);
                set.start();
            }
        });
        set.setDuration(200);
        set.start();
    }

    /**
     * 控制条控制监听
     */
    private final VideoBottomActionListener controlListener = new VideoBottomActionListener() {
        @Override
        public void clickStart() {
            // isPlay is false, so the button toggles playback whatever the recorded state is.
            continuePlayOrPause(currentPos, false, true);
        }

        @Override
        public void clickLike() {
            // Only animates. A double tap also calls checkLike on the bottom controls.
            scaleLikeAnimation();
        }

        @Override
        public void clickComment() {
            if (adapter.getItem(currentPos) == null) {
                return;
            }
            if (videoCommentView == null) {
                // The view is inflated and given its listener only once. Later clicks reuse it.
                videoCommentView = (VideoCommentView) ((ViewStub) findViewById(R.id.video_comment_stub)).inflate();
                videoCommentView.setOnInputStateListener(new VideoCommentView.OnPageStateListener() {
                    @Override
                    public void onPageDismiss() {
                        IGSVideoView gsVideoView = getCurrentVideoView();
                        // Closing the comment panel brings back the control view when the player
                        // is in state 2.
                        if (gsVideoView != null &&
                                gsVideoView.getCurrentState() == 2) {
                                gsVideoView.showControlView();
                        }
                    }

                    @Override
                    public void onInputShow() {
                        // canUseCache is false, so a page in state 2 pauses without the control
                        // view. onInputDismiss resumes the same way when the prior state was 1, 2
                        // or 3.
                        pausePosition(currentPos, false);
                    }

                    @Override
                    public void onInputDismiss() {
                        continuePlayOrPause(currentPos, true, false);
                    }
                });
            }
            videoCommentView.show(adapter.getItem(currentPos).getVideoBean().getVideoID()
                    , adapter.getItem(currentPos).getVideoBean().getStreamerID());
            IGSVideoView gsVideoView = getCurrentVideoView();
            if (gsVideoView != null) {
                // Toggles the player's control UI once the comment panel opens.
                gsVideoView.onClickUiToggle(null);
            }

            if (adapter.getItem(currentPos) != null && adapter.getItem(currentPos).getVideoBean() != null) {
                HashMap<String, Object> ext = new HashMap<>();
                ext.put("video_id", adapter.getItem(currentPos).getVideoBean().getVideoID());
                // The streamer id is sent as a double, like in the follow events.
                ext.put("streamer_id", (double)adapter.getItem(currentPos).getVideoBean().getStreamerID());
                VideoLogUtil.uploadEvent(getContext(), "click", "show_comment_click", ext);
            } else {
                VideoLogUtil.uploadEvent(getContext(), "click", "show_comment_click");
            }
        }

        @Override
        public void onProgressTrackingTouch(boolean isTouch) {
            IGSVideoView gsVideoView = getCurrentVideoView();
            if (gsVideoView != null) {
                // The auto-hide timer for the controls is cancelled while the user drags the
                // progress bar, and restarted on release.
                if (isTouch) {
                    gsVideoView.cancelDismissControlViewTimer();
                } else {
                    gsVideoView.startDismissControlViewTimer();
                }
            }
        }

        @Override
        public void seekToProgress(long position) {
            IGSVideoView gsVideoView = getCurrentVideoView();
            if (gsVideoView != null) {
                // Seeks, then hides any recommendation overlay shown after completion.
                gsVideoView.seekToTime(position);
            }
            RecyclerView.ViewHolder holder = videoPager
                    .findViewHolderForAdapterPosition(currentPos);
            if (holder == null) {
                return;
            }
            VideoPagerAdapter.VideoItemHolder itemHolder =
                    (VideoPagerAdapter.VideoItemHolder) holder;
            itemHolder.hideRecommend();
        }

        @Override
        public void last() {
            // Does nothing on the first page.
            if (currentPos != 0) {
                videoPager.smoothScrollToPosition(currentPos - 1);
            }
        }

        @Override
        public void next() {
            videoPager.smoothScrollToPosition(currentPos + 1);
        }
    };

    /**
     * Returns null when the current page's holder is not laid out. Every caller checks for that.
     */
    private IGSVideoView getCurrentVideoView() {
        IGSVideoView gsVideoView = null;
        RecyclerView.ViewHolder holder = videoPager.findViewHolderForAdapterPosition(currentPos);
        if (holder != null) {
            VideoPagerAdapter.VideoItemHolder itemHolder = (VideoPagerAdapter.VideoItemHolder) holder;
            gsVideoView = itemHolder.getVideoView();
        }
        return gsVideoView;
    }

    private void reportMenuDismiss() {
        // Closes the menu 150 ms later. Both the item click and the menu's own dismiss listener
        // call this.
        postDelayed(() -> {
            if (mReportMenu != null) {
                mReportMenu.dismiss();
            }
        }, 150);
    }

    @SuppressLint("PrivateResource")
    private void showReportMenu(Context context, View anchor) {
        // The popup is reused, but its background, adapter, width, anchor and offset are set again
        // on every show.
        if (mReportMenu == null) {
            mReportMenu = new GSSListPopupWindow(context);
        }
        mReportMenu.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources()
                , R.drawable.gss_reslist_pop_window_bg, null));
        List<SettingPopupBean> datalist = new ArrayList<>();
        // A single item whose key is the localized report label. The click handler compares
        // against the same label.
        datalist.add(new SettingPopupBean(getString("gss_res_video_report_label"), ""));
        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(context, datalist);
        // -1 leaves no row marked as selected.
        adapter.updateSelectedPosition(-1);
        adapter.setOnItemClickListener((key, position) -> {
            reportMenuDismiss();
            if (TextUtils.equals(key, getString("gss_res_video_report_label"))) {
                // If the dialog is already open, only the menu is closed.
                if (mReportDialog != null && mReportDialog.isShowing()) {
                    reportMenuDismiss();
                    return;
                }
                if (mReportDialog == null) {
                    mReportDialog = new ReportDialog(this, getContext());
                }
                // Inside this lambda, this.adapter is the pager adapter, not the menu's local
                // adapter.
                if (this.adapter.getItem(currentPos) != null) {
                    VideoItemModel item = this.adapter.getItem(currentPos);
                    mReportDialog.show(item.getVideoBean().getVideoID(), ReportDialog.ReportType.VIDEO, this.adapter.getItem(currentPos));
                }
            }
        });
        int width = adapter.getMeasureView();
        mReportMenu.setAdapter(adapter);
        mReportMenu.setWidth(width);
        mReportMenu.setAnchorView(anchor);
        // Centers the menu under the anchor. A width of 300 with a 100-wide anchor gives an offset
        // of -100.
        int offSetX = -(width - anchor.getWidth()) / 2;
        mReportMenu.setHorizontalOffset(offSetX);
        // Non-modal, so touches outside the popup still reach the views behind it.
        mReportMenu.setModal(false);
        mReportMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mReportMenu.setOnDismissListener(() -> reportMenuDismiss());
        mReportMenu.show();
    }


    private String getString(String key) {
        // Text is looked up by key through the LanguageUtils singleton, not from Android
        // resources.
        return LanguageUtils.getInstance().getString(key);
    }
}
