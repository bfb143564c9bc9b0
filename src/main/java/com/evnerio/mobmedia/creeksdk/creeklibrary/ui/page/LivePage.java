/*
 * Runs the live-stream page: it binds the player, chat and sticker panel, follow control and
 * picture-in-picture button from the layout, then keeps them in step with a LiveViewModel taken
 * from the shared GSSLib view model store. Channel info, the subscription map and the sticker list
 * arrive as LiveData and are handled by updateTitleInfo, subscribeChange and stickerInfoChange.
 * Follow and unfollow clicks call RequestUtils. Entering float mode switches the root animator to
 * child 1 and records the prior streaming status and the start time, which callBackLiveRoom and
 * close use later to restore the status and report a duration. Activity pause and resume go to the
 * live view, and also pause or resume the Agora video while the status is float.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.JsonObject;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.StickerListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.StickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BIEventHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogHelperInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.LiveViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.GifListView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LiveFloatWarnView;

import java.util.HashMap;

public class LivePage extends BasePage implements View.OnClickListener, LiveFloatView.LiveFloatViewInterface {

    /**
     * These are child indices passed to subscribeLayout.setDisplayedChild, so the layout's
     * children must be in this order: loading, follow button, followed mark.
     */
    private final int SUBSCRIBE_LOADING = 0;
    private final int SUBSCRIBE_FOLLOW = 1;
    private final int SUBSCRIBE_SUCCESS = 2;

    /**
     * Child 0 is the full live room and child 1 is the floating view; onClick and callBackLiveRoom
     * switch between them.
     */
    private ViewAnimator rootLayout;//最外层动画控制图层

    private GSSLiveView liveLayout;
    private TextView mLiveTitle;
    private TextView mLiveViewerCounts;
    private LinearLayout mLiveInfoLayout;

    private ImageView mFloatLiveBtn;

    /**
     * Set in milliseconds when float mode starts; callBackLiveRoom and close subtract it from the
     * current time to get the reported duration.
     */
    private long joinFloatTime;//进入浮窗时间
    private ViewAnimator subscribeLayout;
    private TextView mFollowTv;
    private TextView mLiveName;
    private ImageView mLiveHeadImage;
    private LiveFloatView mFloatLiveView;
    private LiveFloatWarnView mFloatWarnView;
    private GifListView mGifContainer;


    /**
     * One CenterCrop is shared by the audio button and float button loads, applied to bitmaps and,
     * through WebpDrawableTransformation, to animated WebP.
     */
    private Transformation<Bitmap> centerCrop;

    /**
     * Captured just before the status is set to float, and handed back to GSSLib in
     * callBackLiveRoom.
     */
    private GSSLib.StreamingStatus oldStatus;

    protected LivePage(Context context) {
        super(context);
    }


    @Override
    int getPageId() {
        return BasePage.GSS_PAGE_LIVE_FLAG;
    }

    private LiveViewModel liveViewModel;

    /**
     * Built lazily against GSSLib.globalViewModelStore instead of this page, so the provider
     * returns any LiveViewModel already in that store and the instance outlives this page.
     */
    private LiveViewModel getLiveViewModel() {
        if (liveViewModel == null) {
            ViewModelProvider.Factory factory = new ViewModelProvider.NewInstanceFactory();
            ViewModelProvider provider = new ViewModelProvider((GSSLib.globalViewModelStore), factory);
            liveViewModel = provider.get(LiveViewModel.class);
        }
        return liveViewModel;
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        // The layout has to be set before initView looks up views, and initData comes after
        // initView because the observers write into those views.
        setContentView(R.layout.gss_res_live_page_layout);
        initView();
        initData();
    }

    private void initData() {

        // Each observer is tied to this page's lifecycle, so callbacks arrive only while the page
        // is active.
        getLiveViewModel().getSubsLiveDataCache().observe(this, this::subscribeChange);


        getLiveViewModel().getChannelInfoMutableLiveData().observe(this, this::updateTitleInfo);

        getLiveViewModel().getStickerBeanMutableLiveData().observe(this, this::stickerInfoChange);
    }

    private void initView() {
        rootLayout = findViewById(R.id.va_root_layout);

        mFloatLiveView = findViewById(R.id.lfv_live_float_view);
        mFloatLiveView.setLiveFloatViewInterface(this);

        liveLayout = findViewById(R.id.glv_live_layout);
        liveLayout.setOnClickListener(this);


        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.view_subscribe_btn).setOnClickListener(this);

        mLiveTitle = findViewById(R.id.tv_live_title);
        mLiveName = findViewById(R.id.iv_live_user_name);
        mLiveHeadImage = findViewById(R.id.iv_live_user_image);
        mFollowTv = findViewById(R.id.follow_tv);
        mFollowTv.setOnClickListener(this);

        mLiveViewerCounts = findViewById(R.id.tv_live_viewer_counts);
        mLiveInfoLayout = findViewById(R.id.ll_live_info_layout);
        subscribeLayout = findViewById(R.id.va_subscribe_layout);

        liveLayout.initData(this);
        mFloatLiveBtn = findViewById(R.id.iv_float_btn_image);
        mFloatLiveBtn.setOnClickListener(this);
        mFloatWarnView = findViewById(R.id.fl_float_warning);
        // The float button is hidden entirely when the picture-in-picture switch is off;
        // showFloatButton checks the same switch before changing its image.
        final boolean pipLiveFunctionOnoff = LiveCheckConfig.getInstance().isPipLiveFunctionOnoff();
        mFloatLiveBtn.setVisibility(pipLiveFunctionOnoff ? View.VISIBLE : View.GONE);
        ImageView ivAudioOnlyBtn = findViewById(R.id.audio_only_btn);
        ivAudioOnlyBtn.setOnClickListener(this);

        centerCrop = new CenterCrop();
        (Glide.with(context).load(R.drawable.gss_res_audio_mode_icon).optionalTransform(centerCrop)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop)))
                .into(ivAudioOnlyBtn);

        //gif相关
        mGifContainer = findViewById(R.id.gif_input_container);
        // Tapping the container outside the sticker list closes the panel.
        mGifContainer.setOnClickListener(v -> {
            mGifContainer.hideView();
        });
        mGifContainer.setStickerClickListener(new StickerListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(StickerListAdapter.ResourceUrl resource) {
                mGifContainer.hideView();
                // A chosen sticker closes the panel and is sent as a "Sticker" chat message
                // carrying both its APNG and WebP URLs.
                liveLayout.sendChatMessage("Sticker", resource.getApng(), resource.getWebp());
            }

            @Override
            public void gifLockInfoChange() {
                if (mGifContainer != null) {
                    mGifContainer.updateStickerStatus();
                }
            }

        });

        findViewById(R.id.emoji_keyboard).setOnClickListener(v -> {
            liveLayout.popupKeyboard();
            mGifContainer.hideView();
        });
        FrameLayout gifEnty = findViewById(R.id.gif_enty);
        gifEnty.setOnClickListener(v -> {
            mGifContainer.showView();
            // Every opening asks for the sticker list again; the result comes back through the
            // sticker LiveData into stickerInfoChange.
            getLiveViewModel().requestStickerList(context, this);
        });
        // Only ever made visible here; with the switch off the entry keeps whatever visibility the
        // layout gives it.
        if (AuthCheckConfig.getInstance(context).isGifFunctionOnoff()) {
            gifEnty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * False for null info or an empty stream ID; otherwise the ID is parsed as a long, so a
     * non-numeric ID throws NumberFormatException.
     */
    private boolean isSubscribed(ChannelInfo info) {
        if (info == null) return false;

        String streamID = info.getStreamID();
        if (TextUtils.isEmpty(streamID)) {
            return false;
        }
        return getLiveViewModel().getSubscribeData(Long.parseLong(streamID));
    }

    /**
     * The duration is given in milliseconds and sent as seconds text, for example 2500 becomes
     * "2.5". Zero leaves the property out, and a missing channel sends an empty channel_id.
     */
    private void reportEvent(String eventName, long duration) {
        ChannelInfo value = getLiveViewModel().getChannelInfoMutableLiveData().getValue();
        JsonObject object = new JsonObject();
        object.addProperty("channel_id", value != null ? String.valueOf(value.getChannelID()) : "");
        if (duration != 0) {
            double seconds = duration / 1000.0;
            String durationString = String.valueOf(seconds);
            object.addProperty("duration", durationString);
        }
        BIEventHelper.getInstance().reportEvent(eventName, object);
    }

    /**
     * Changes only the image, not the visibility. The animated icon is used when the streamer
     * camera uid is positive, the camera is online and the channel is live; otherwise the static
     * icon is shown.
     */
    private void showFloatButton(ChannelInfo info) {
        final boolean pipLiveFunctionOnoff = LiveCheckConfig.getInstance().isPipLiveFunctionOnoff();
        if (!pipLiveFunctionOnoff) {
            return;
        }
        //主播摄像头是否在线,是否在直播
        if (info != null && info.getStreamerCameraUid() > 0 && info.isStreamerCameraOnline() && info.isLive()) {
            Glide.with(context).load(R.drawable.gss_res_float_live_btn_icon)
                    .optionalTransform(centerCrop)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop))
                    .into(mFloatLiveBtn);
        } else {
            //主播没有在视频或者在其他页面
            mFloatLiveBtn.setImageResource(R.drawable.gss_res_float_btn_icon);
        }

    }

    private void showSubscribeBtn() {
        // The label is " + " followed by the localized follow text.
        String follow_tv = " + " + getString("gss_res_follow_tv");
        mFollowTv.setText(follow_tv);
        showSubscribeStatus(SUBSCRIBE_FOLLOW);
    }

    /**
     * Switches the child and resizes the container: 18x18 dp for the followed mark, wrap-content
     * width by 18 dp for the follow button. The loading state keeps the current size.
     */
    private void showSubscribeStatus(int id) {
        subscribeLayout.setDisplayedChild(id);
        LinearLayout.LayoutParams layoutParams;
        if (id == SUBSCRIBE_SUCCESS) {
            layoutParams = new LinearLayout.LayoutParams(Utils.dp2px(context, 18), Utils.dp2px(context, 18));
            subscribeLayout.setLayoutParams(layoutParams);

        } else if (id == SUBSCRIBE_FOLLOW) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dp2px(context, 18));
            subscribeLayout.setLayoutParams(layoutParams);
        }
    }


    private void stickerInfoChange(BaseModel<StickerBean> channelInfo) {
        if (mGifContainer != null) {
            mGifContainer.updateStickerInfo(channelInfo);
        }
    }

    /**
     * Looks up the current channel's stream ID in the map. A missing or false entry shows the
     * follow button, and no channel or an empty ID leaves the UI as it is.
     */
    private void subscribeChange(HashMap<Long, Boolean> value) {
        ChannelInfo channelInfoResult = getLiveViewModel().getChannelInfoMutableLiveData().getValue();
        if (channelInfoResult == null) return;

        String streamID = channelInfoResult.getStreamID();
        if (TextUtils.isEmpty(streamID)) {
            return;
        }
        Boolean isSubscribe = value.get(Long.valueOf(streamID));
        if (isSubscribe != null && isSubscribe) {
            showSubscribeStatus(SUBSCRIBE_SUCCESS);
        } else {
            showSubscribeBtn();
        }
    }


    @Override
    protected void onStartView(int level) {
        super.onStartView(level);
        // When a ChannelInfoBean is passed in, its name is shown right away and it is handed to
        // the live view as auth data; the float player is initialised on every start.
        if (extentObject instanceof ChannelInfoBean) {
            ChannelInfoBean bean = (ChannelInfoBean) extentObject;
            mLiveTitle.setText(bean.getChannelName());
            liveLayout.setAuthed(bean);
        }
        mFloatLiveView.initPlayer();
    }

    @Override
    protected void onStopView() {
        super.onStopView();

        // The live view status is read into backObject before stopView is called on it.
        backObject = liveLayout.getLiveViewStatus();
        liveLayout.stopView();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch event unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBack();
        } else if (id == R.id.view_subscribe_btn) {
            //取消关注
            ChannelInfo value = getLiveViewModel().getChannelInfoMutableLiveData().getValue();
            // Unfollow is offered only when subscribed and only after the dialog is confirmed. The
            // stream ID is checked again inside the callback, and neither result changes
            // subscribeLayout here; both only show a toast.
            if (isSubscribed(value)) {
                DialogHelperInstance.getInstance().showWebDialog(context, getString("gss_res_un_follow_string"),
                        getString("gss_res_is_un_foloow_string") + " " + value.getOwnerName() + "?", getString("gss_res_no_string"),
                        getString("gss_res_yes_string"), (confirm) -> {
                            if (confirm) {
                                if (TextUtils.isEmpty(value.getStreamID())) {
                                    return;
                                }
                                RequestUtils.requestUnSubscribeApi(context, this, value.getStreamID(), new RequestUtils.StateInterface() {
                                    @Override
                                    public void onFailure(String msg) {
                                        ToastUtils.toastVideoCenter(context, rootView, getString("gss_res_toast_un_schedule_fail"));
                                    }

                                    @Override
                                    public void onSuccess() {
                                        ToastUtils.toastVideoCenter(context, rootView, getString("gss_res_toast_un_schedule_success"));
                                    }
                                });
                            }
                        });
            }
        } else if (id == R.id.follow_tv) {
            //关注
            final ChannelInfo value = getLiveViewModel().getChannelInfoMutableLiveData().getValue();
            // The loading state is shown at once. On failure it goes back to the follow button and
            // the container is forced visible; on success only a toast is shown.
            if (value != null && (!isSubscribed(value))) {
                //切换到加载状态，请求成功后不做切换
                showSubscribeStatus(SUBSCRIBE_LOADING);
                RequestUtils.requestSubscribeApi(context, this, value.getStreamID(),1,  new RequestUtils.StateInterface() {
                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.toastVideoCenter(context, rootView, getString("gss_res_toast_schedule_fail"));
                        showSubscribeStatus(SUBSCRIBE_FOLLOW);
                        subscribeLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtils.toastVideoCenter(context, rootView, getString("gss_res_toast_schedule_success"));
                    }
                });
            }
        } else if (id == R.id.iv_float_btn_image) {
            //小窗口模式
            ChannelInfo value = getLiveViewModel().getChannelInfoMutableLiveData().getValue();
            // There are three outcomes: no camera uid shows the error text, a camera that is
            // offline or not live shows the not-available warning, and a float view that refuses
            // shows the error text. The button click is reported in every case.
            if (value != null && value.getStreamerCameraUid() > 0) {
                //判断主播是否有摄像头
                if (value.isStreamerCameraOnline() && value.isLive()) {
                    // 主播在视频或者在其它页面
                    if (mFloatLiveView.isShowFloatLive()) {
                        // oldStatus has to be read before the status is set to float below, or the
                        // float status itself would be restored later.
                        oldStatus = GSSLib.getCurrentStreamingStatus();
                        //切换小窗口
                        rootLayout.setDisplayedChild(1);
                        liveLayout.enterLiveFloatMode();
                        mFloatLiveView.startVideoPlayer(value.getStreamerCameraUid());
                        GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Float);

                        reportEvent("PIP_Start", 0);
                        joinFloatTime = System.currentTimeMillis();
                    } else {
                        mFloatWarnView.showWarning(getString("gss_res_float_live_error_text"));
                    }
                } else {
                    //主播摄像头未上线
                    mFloatWarnView.showWarning(getString("gss_res_not_float_live_warn_text"));
                }
            } else {
                //主播没有摄像头
                mFloatWarnView.showWarning(getString("gss_res_float_live_error_text"));
            }
            reportEvent("player_PIPButtonClick", 0);
        } else if (id == R.id.audio_only_btn) {
            GSSLib.enterAudioMode();
            reportEvent("player_AudioBtnClick", 0);
        }
    }

    @Override
    protected void onActivityResumed() {
        super.onActivityResumed();
        liveLayout.onActivityResumed();
        // In float status the Agora video follows the activity, here resuming it; outside float
        // status only the live view handles resume.
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Float) {
            AgoraVideoInstance.getInstance().pause(false);
        }
    }

    @Override
    protected void onActivityPaused() {
        super.onActivityPaused();
        liveLayout.onActivityPaused();
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Float) {
            AgoraVideoInstance.getInstance().pause(true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        liveLayout.closeLive();
        getLiveViewModel().getSubsLiveDataCache().removeObserver((this::subscribeChange));
        getLiveViewModel().getChannelInfoMutableLiveData().removeObserver(this::updateTitleInfo);
        mFloatLiveView.releasePlayer();
    }


    @Override
    protected void enterAudioMode() {
        super.enterAudioMode();
        liveLayout.enterAudioMode();
    }

    @Override
    protected void exitAudioMode() {
        super.exitAudioMode();
        liveLayout.exitAudioMode();
    }

    @Override
    public void exitLiveFloatMode() {
        // Leaving float mode from the floating view is handled exactly like returning to the room.
        callBackLiveRoom();
    }

    @Override
    public void callBackLiveRoom() {
        // Undoes float entry by showing child 0, restoring oldStatus and reporting the time spent.
        // For example, entering at 10000 ms and returning at 25500 ms reports "15.5".
        rootLayout.setDisplayedChild(0);
        liveLayout.exitLiveFloatMode();
        GSSLib.setStreamingStatus(oldStatus);
        reportEvent("PIP_ExitBtnClick", System.currentTimeMillis() - joinFloatTime);
        BIEventHelper.getInstance().reportSourceEvent("player_EnterLiveRoom", "4");
    }

    @Override
    public void close() {
        // Reports the time spent in float and then shuts down streaming entirely instead of
        // returning to the room.
        reportEvent("PIP_CloseBtnClick", System.currentTimeMillis() - joinFloatTime);
        GSSLib.closeGameStreaming();

    }


    /**
     * With info and an owner name, this sets the float uid, title, viewer count (shown as "1" when
     * empty), float icon, owner name, follow state and a circle-cropped avatar with the default
     * image as placeholder. Null info, or an empty owner name, falls through to the bottom, where
     * the count is reset to "1" and the info row is hidden, even though the title and icon were
     * already updated.
     */
    public void updateTitleInfo(ChannelInfo info) {
        if (info != null) {
            mFloatLiveView.setUid(info.getStreamerCameraUid());
            String watchTimes = info.getView();

            mLiveTitle.setText(info.getChannelName());
            mLiveViewerCounts.setText(TextUtils.isEmpty(watchTimes) ? "1" : watchTimes);

            showFloatButton(info);
            String userName = info.getOwnerName();
            if (!TextUtils.isEmpty(userName)) {
                mLiveName.setText(userName);
                mLiveInfoLayout.setVisibility(View.VISIBLE);

                //根据关注信息刷新UI页面
                if (isSubscribed(info)) {
                    showSubscribeStatus(SUBSCRIBE_SUCCESS);
                } else {
                    showSubscribeBtn();
                }

                if (!TextUtils.isEmpty(info.getOwnerAvatar())) {
                    Glide.with(rootView).load(info.getOwnerAvatar()).circleCrop().placeholder(R.drawable.gss_res_head_default_circle_image).error(R.drawable.gss_res_head_default_circle_image).into(mLiveHeadImage);
                }

                return;
            }
        }
        mLiveViewerCounts.setText("1");
        mLiveInfoLayout.setVisibility(View.GONE);
    }
}
