/*
 * Placeholder panel shown while there is no live stream. It shows either a guide button or a
 * horizontal list of short videos taken from the shared live view model's short-video cache.
 * initData must run before showOffline, because it supplies the LifecycleOwner used both for
 * registering the cache observer and for the list requests. showOffline(true) fetches the list
 * when the video feature flag is on and draws any cached result at once; later results reach the
 * view through the observer. Every tap opens the video page through GSSLib.openPage.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.ShortVideoAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.OpenVideoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.OpenVideoDetails;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page.BasePage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;

import java.util.HashMap;
import java.util.List;

public class OfflineViewLayout extends FrameLayout {

    private LifecycleOwner owner;
    private RecyclerView videoListView;
    private ShortVideoAdapter shortVideoAdapter;
    private LinearLayout offlineLayout;
    /**
     * Two containers with opposite visibility: the guide button layout and the video list layout.
     * showList switches between them.
     */
    private View offlineBtnLayout, offlineListLayout;

    public OfflineViewLayout(Context context) {
        super(context);
        initView();
    }

    public OfflineViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OfflineViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.gss_res_offline_view_layout, this);

        TextView lableContentView = findViewById(R.id.tv_label_content);
        lableContentView.setText(LanguageUtils.getInstance().getString("gss_res_guide_short_video_content"));

        offlineLayout = findViewById(R.id.ll_offline_layout);
        offlineLayout.setOnClickListener(view -> {
            LoganHelper.IXPlayerModuleReport("VideoModuleOpen", "guide click to show.");
            openVideoList();
        });
        videoListView = findViewById(R.id.rv_video_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoListView.setLayoutManager(layoutManager);

        TextView titleTextView = findViewById(R.id.tv_title_text);
        titleTextView.setText(LanguageUtils.getInstance().getString("gss_res_highlights_string"));
        TextView moreTextView = findViewById(R.id.tv_more);
        moreTextView.setText(LanguageUtils.getInstance().getString("gss_res_more_string"));
        moreTextView.setOnClickListener(view -> {
            LoganHelper.IXPlayerModuleReport("VideoModuleOpen", "guide more to show.");
            // Asks for a fresh list before opening the video page.
            RequestUtils.requestShortVideoList(getContext(), owner);
            openVideoList();
        });

        offlineBtnLayout = findViewById(R.id.cl_offline_btn_layout);
        offlineListLayout = findViewById(R.id.cl_offline_list_layout);
    }

    private void openVideoList() {
        GSSLib.openPage(BasePage.GSS_PAGE_VIDEO_FLAG, new OpenVideoDetails());
    }

    /**
     * Returns the cached list only when the last response succeeded and has data; otherwise it
     * returns null, which makes showOffline fall back to the button.
     */
    private VideoListBean getVideoInfo() {
        BaseModel<VideoListBean> baseModel = RequestUtils.getLiveViewModel().getShortVideoInfoDataCache().getValue();
        if (baseModel != null && baseModel.isSuccess() && baseModel.getData() != null && baseModel.getData() != null) {
            return baseModel.getData();
        } else {
            return null;
        }
    }

    /**
     * Cache updates are ignored while the panel is GONE. When the feature flag is off or the
     * response failed, the button layout is shown instead of the list.
     */
    private final Observer<BaseModel<VideoListBean>> observer = new Observer<BaseModel<VideoListBean>>() {
        @Override
        public void onChanged(BaseModel<VideoListBean> model) {
            if (getVisibility() == GONE) {
                return;
            }
            AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(getContext());
            if (authCheckConfig.isVideoFunctionOnoff()) {
                if (model.isSuccess() && model.getData() != null && model.getData() != null) {
                    VideoListBean videoListBean = model.getData();
                    updateData(videoListBean.videos, videoListBean.streamers);
                    showList(true);
                } else {
                    showList(false);
                }
            } else {
                showList(false);
            }
        }
    };

    /**
     * The observer is tied to the owner's lifecycle, and the owner is stored for every later list
     * request.
     */
    public void initData(LifecycleOwner owner) {
        this.owner = owner;
        RequestUtils.getLiveViewModel().getShortVideoInfoDataCache().observe(owner, observer);
    }

    /**
     * When shown, the cached list is displayed if the feature is on and data is present. Otherwise
     * the button layout is shown, with offlineLayout hidden when the feature is off. A request
     * started here updates the view later through the observer.
     */
    public void showOffline(boolean show) {
        if (show) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(getContext());
            boolean or = authCheckConfig.isVideoFunctionOnoff();
            if (or) {
                RequestUtils.requestShortVideoList(getContext(), owner);
            }
            VideoListBean videoListBean = getVideoInfo();
            if (or && videoListBean != null) {
                showList(true);
                updateData(videoListBean.videos, videoListBean.streamers);
            } else {
                showList(false);
                offlineLayout.setVisibility(or ? VISIBLE : GONE);
            }
        } else {
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
        }
    }

    private void showList(boolean show) {
        if (show) {
            offlineBtnLayout.setVisibility(GONE);
            offlineListLayout.setVisibility(VISIBLE);
        } else {
            offlineBtnLayout.setVisibility(VISIBLE);
            offlineListLayout.setVisibility(GONE);
        }
    }

    /**
     * The adapter is built once with its click handler and attached. Later calls only pass the new
     * videos and streamers to updateList.
     */
    private void updateData(List<VideoListBean.VideoBean> videoList, HashMap<String, VideoListBean.StreamerBean> streamerMap) {
        if (shortVideoAdapter == null) {
            shortVideoAdapter = new ShortVideoAdapter(getContext(), videoList, streamerMap);
            shortVideoAdapter.setAdapterOnclickInterface(new ShortVideoAdapter.AdapterOnclickInterface() {
                @Override
                public void onclick(VideoListBean.VideoBean videoBean) {
                    // Refreshes the list, then opens the video page with the current cached
                    // response and the tapped video, using the source tag "live_not_stream".
                    RequestUtils.requestShortVideoList(getContext(), owner);
                    BaseModel<VideoListBean> baseModel = RequestUtils.getLiveViewModel().getShortVideoInfoDataCache().getValue();
                    OpenVideoBean openVideoBean = new OpenVideoBean(baseModel, videoBean, "live_not_stream", false);
                    GSSLib.openPage(BasePage.GSS_PAGE_VIDEO_FLAG, openVideoBean);
                }
            });
            videoListView.setAdapter(shortVideoAdapter);
        } else {
            shortVideoAdapter.updateList(videoList, streamerMap);
        }
    }
}
