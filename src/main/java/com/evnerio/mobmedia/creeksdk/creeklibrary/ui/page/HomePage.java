/*
 * Drives the streaming SDK's home screen: it signs in when no auth is cached, sets up the RTC
 * engine and shows a recommended channel list whose first entry plays as a preview. Channel data
 * arrives through two LiveData observers on a shared HomeViewModel, and channelInfoListChange
 * feeds getChannelInfo, which feeds channelInfoChange. Startup and join errors are posted to a
 * main-looper Handler that shows one dialog and then sets isInitFailed, and isNext checks that
 * flag before any navigation. When the page comes back from the live page while the all-channel
 * list is open, a floating mini player resumes that live stream. RTM push messages are handled by
 * one callback that is registered on start or after RTM login and removed on stop.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fpnn.sdk.ErrorCode;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.solrilor.RTMStruct;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelGroupList;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.OpenVideoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMEnterMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMStreamConfBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMaintenanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.live.LiveRecListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.RTMQuestProcessor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.LiveListAllView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.LiveListRecommendView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BIEventHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogHelperInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JsonMap;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.HomeViewModel;

import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the channel-list, click, all-list and player-status listener for its own views, so every
 * callback lands on the same fields.
 */
public class HomePage extends BasePage implements LiveRecListAdapter.ChannelSelectListener, View.OnClickListener, LiveListAllView.LiveListInterface, AgoraVideoView.PlayerViewInterface {

    /**
     * Channel most recently selected or previewed; clicks, BI reports and RTM maintenance
     * refreshes read it and may find it null.
     */
    private ChannelInfoBean channelInfoBean;
    private HomeViewModel homeViewModel;
    private LiveListRecommendView channelListView;
    private View goLiveLayout;
    private AgoraVideoView mAgoraPlayerView;
    private TextView subtitleText;
    /**
     * Index from the last onSelectChannel call; reportEventString sends it as channel_index.
     */
    private int position;
    private LiveListAllView mLiveListAllView;


    private AgoraVideoView floatAgoraPlayer;
    private View mFloatContinueImage;
    private TextView mFloatContinueText;
    private View mFloatVideoBar;
    /**
     * Set when the floating player starts, so a close click can report how long it was shown.
     */
    private long mFloatStartTime;


    /**
     * Sent as arg1 tags on MSG_ERROR_INIT_WHAT messages so the handler can pick which dialog to
     * show.
     */
    private static final int ERROR_GET_JOIN_CHANNEL_20022 = 0x00010001;
    private static final int ERROR_GET_JOIN_CHANNEL_20023 = 0x00010002;
    private static final int ERROR_RTM_INIT = 0x00010003;

    private static final int MSG_ERROR_INIT_WHAT = 256;
    /**
     * Latched to true by the first error message and never reset here; after that, isNext blocks
     * navigation and the handler ignores later errors.
     */
    private boolean isInitFailed = false;

    private View mFloatLayout;
    /**
     * Runs on the main looper, so error dialogs are shown on the UI thread even when a network or
     * RTM callback posts the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only the first error message shows a dialog; any later one returns here.
            if (isInitFailed) {
                return;
            }

            // Messages with any other what value are ignored and do not set the latch.
            if (msg.what == MSG_ERROR_INIT_WHAT) {
                isInitFailed = true;
                if (msg.arg1 == ERROR_GET_JOIN_CHANNEL_20022) {
                    if (msg.obj instanceof String) {
                        String tipsMessage = (String) msg.obj;
                        DialogHelperInstance.getInstance().showMaintenanceDialog(context, tipsMessage);
                    }
                } else if (msg.arg1 == ERROR_GET_JOIN_CHANNEL_20023) {
                    if (msg.obj instanceof String) {
                        try {
                            // For 20023 the server message is itself JSON with button and content
                            // fields; if parsing fails, no dialog appears, but the latch is
                            // already set.
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            String tipsBtn = jsonObject.getString("button");
                            String tipsMessage = jsonObject.getString("content");
                            DialogHelperInstance.getInstance().showWarningDialog(context, tipsMessage, tipsBtn);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (msg.arg1 == ERROR_RTM_INIT) {

                    // Shows the RTM login error both as a blocking exit dialog and as a toast.
                    String tipsMessage = getString("gss_res_rtm_login_error");
                    DialogHelperInstance.getInstance().showExitNoticeDialog(context, tipsMessage);
                    ToastUtils.toastShort(context, tipsMessage);
                }

            }
        }
    };

    /**
     * Set by onStartView and cleared when the all-channel list is opened by its button; close()
     * reinitialises the main player only while it is true.
     */
    private boolean isOnStartView = false;


    private View moreLayout;


    protected HomePage(Context context) {
        super(context);
    }

    /**
     * Observer of the view model's channel-info LiveData: loads the returned RTC credentials into
     * the main player and reports the channel as being previewed.
     */
    private void channelInfoChange(ChannelBean.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        showRankDialog();

        mAgoraPlayerView.preparePlayerDataSource(dataBean.getAgoraUid(), dataBean.getAgoraStreamerID(), dataBean.getAgoraToken(), dataBean.getAgoraChannelName());

        GSSLib.sendTickChannel(dataBean.getChannelID(), "Preview");

    }

    /**
     * Observer of the channel-group LiveData: either forwards the result to the all-channel list
     * or fills the recommendation area and starts a preview of its first channel.
     */
    private void channelInfoListChange(BaseModel<ChannelGroupList> baseModel) {
        if (baseModel == null) {
            return;
        }
        int code = baseModel.getCode();
        // Code 20022 goes through the handler under the ERROR_GET_JOIN_CHANNEL_20022 tag, which
        // puts the server message in the maintenance dialog; the page then shows the empty state.
        if (code == 20022) {
            String message = baseModel.getMessage();

            Message errorMessage = mHandler.obtainMessage(MSG_ERROR_INIT_WHAT);
            errorMessage.arg1 = ERROR_GET_JOIN_CHANNEL_20022;
            errorMessage.obj = message;
            mHandler.sendMessage(errorMessage);
            showError(null);
            return;
        }

        // A response whose data carries a non-empty type is handed only to the all-channel view,
        // and the recommendation area is left as it is.
        if (baseModel.getData() != null && !TextUtils.isEmpty(baseModel.getData().getType())){
            if (mLiveListAllView != null){
                mLiveListAllView.changeChannelGroupInfo(baseModel);
            }
        }else {

            // Stays null for failure codes other than -2 and -1, so showError(String) falls back
            // to the generic no-content text.
            String error = null;
            if (baseModel.isSuccess()) {
                ChannelGroupList channelGroupList = baseModel.getData();
                if (channelGroupList != null) {
                    List<ChannelGroupList.ChannelGroupType> groupTypeList = channelGroupList.getChannelGroupTypeList();
                    if (groupTypeList != null && groupTypeList.size() > 0) {
                        // Only the first group type is used. For example, groups [A, B] with A
                        // holding channels [x, y] show x and y in the list and preview x.
                        ChannelGroupList.ChannelGroupType channelGroupType = groupTypeList.get(0);
                        if (channelGroupType != null) {
                            List<ChannelInfoBean> channelInfoBeanList = channelGroupType.getChannelInfoBeans();
                            if (channelInfoBeanList != null && channelInfoBeanList.size() > 0) {
                                GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Video);
                                updateChannelList(channelInfoBeanList);
                                getChannelInfo(channelInfoBeanList.get(0));
                                // Resets the list selection so it matches the channel that is
                                // about to be previewed.
                                if (channelListView != null) channelListView.clearListPosition();
                                showContent();
                                return;
                            }
                        }
                    }
                    // Success with no usable channels puts the player in its offline state and
                    // hides the list views, but leaves the player's end text unchanged.
                    if (mAgoraPlayerView != null) {
                        mAgoraPlayerView.updatePlayerOfflineStatus();

                    }
                    showError();
                    return;
                }
            } else if (baseModel.getCode() == -2) {
                error = getString("gss_res_network_error");
            } else if (baseModel.getCode() == -1) {
                error = baseModel.getMessage();
            }
            showError(error);

        }
    }

    /**
     * Requests join data for a channel. The results arrive through the view model's channel-info
     * LiveData and channelInfoChange, and this callback handles only failures.
     */
    private void getChannelInfo(ChannelInfoBean channelInfoBean) {
        if (channelInfoBean == null) {
            return;
        }

        // Stored before the request, so later clicks and reports use this channel even if the join
        // fails.
        this.channelInfoBean = channelInfoBean;

        RequestUtils.getChannel(context, channelInfoBean.getChannelID(), this, new RequestUtils.DataStateInterface() {

            @Override
            public void onSuccess(BaseModel baseModel) {
                // A successful result needs nothing here; the player is fed through the observer
                // instead.
                if (baseModel.isSuccess()) return;

                int code = baseModel.getCode();
                switch (code) {
                    case 20001:
                    case 20005:
                    case 20012:
                        LoganHelper.DataStoreModuleReport("UpdateChannel", "ERROR code: " + code + ", msg : " + baseModel.getMessage());
                        // Calls this callback's own onFailure, so the server message is shown in
                        // the main player's error state.
                        onFailure(baseModel.getMessage());
                        break;
                    case 20013:
                        LoganHelper.DataStoreModuleReport("UpdateChannel", "ERROR: NOT IN A CHANNEL code. " + "-- " + code + ", msg : " + baseModel.getMessage());
                        // Code 20013 shows a fixed text in place of the server message.
                        onFailure("NOT IN A CHANNEL");
                        break;
                    case 20022: {
                        // Codes 20022 and 20023 leave the player as it is and go through the error
                        // handler, which shows a dialog and latches isInitFailed.
                        Message errorMessage = mHandler.obtainMessage(MSG_ERROR_INIT_WHAT);
                        errorMessage.arg1 = ERROR_GET_JOIN_CHANNEL_20022;
                        errorMessage.obj = baseModel.getMessage();
                        mHandler.sendMessage(errorMessage);
                    }
                    break;
                    case 20023: {
                        Message errorMessage = mHandler.obtainMessage(MSG_ERROR_INIT_WHAT);
                        errorMessage.arg1 = ERROR_GET_JOIN_CHANNEL_20023;
                        errorMessage.obj = baseModel.getMessage();
                        mHandler.sendMessage(errorMessage);
                    }
                    break;
                    default: {
                        LoganHelper.DataStoreModuleReport("UpdateChannel", "ERROR code: " + code + ", msg : " + baseModel.getMessage());
                        onFailure(baseModel.getMessage());
                    }
                    break;
                }
            }

            @Override
            public void onFailure(String error) {
                // An empty error falls back to the localised join-error string.
                if (mAgoraPlayerView != null) {
                    if (TextUtils.isEmpty(error)) {
                        mAgoraPlayerView.updatePlayerErrorStatus(getString("gss_res_join_channel_error"));
                    } else {
                        mAgoraPlayerView.updatePlayerErrorStatus(error);
                    }
                }
            }
        });
    }

    /**
     * Requests the default channel-group list, which uses an empty type; isChannelEnd is true only
     * after the main player reports END or ERROR.
     */
    private void getChannelList(boolean isChannelEnd) {
        this.getHomeViewModel().requestChannelGroupInfoList("",isChannelEnd, context, this);
    }

    /**
     * Created lazily from the library-wide ViewModelStore, so the instance does not follow this
     * page's lifecycle.
     */
    private HomeViewModel getHomeViewModel() {
        if (homeViewModel == null) {
            ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
            homeViewModel = new ViewModelProvider(GSSLib.globalViewModelStore, factory).get(HomeViewModel.class);
        }
        return homeViewModel;
    }

    private void goLivePage() {
        // Opening the live page needs a network connection, cached auth and no latched startup
        // error.
        if (!isNext()) {
            return;
        }

        if (channelInfoBean == null) return;
        GSSLib.openPage(BasePage.GSS_PAGE_LIVE_FLAG, channelInfoBean);
    }

    /**
     * Leaves the channel and then releases the floating player. onStopView and close() call it
     * even when the float is not showing.
     */
    private void hideFloatView() {
        mFloatLayout.setVisibility(View.GONE);

        floatAgoraPlayer.leaveChannel();

        floatAgoraPlayer.release();


        // A null channel ID clears the reported preview channel.
        GSSLib.sendTickChannel(null, "Preview");
    }

    /**
     * Must run after initView, since both players and the observers it registers use views that
     * initView looks up.
     */
    private void initData() {
        mAgoraPlayerView.initData(this);
        mAgoraPlayerView.setPlayerViewInterface(this);
        floatAgoraPlayer.setPlayerViewInterface(this);

        // Observes with the page as lifecycle owner; each new value flows to channelInfoChange or
        // channelInfoListChange.
        getHomeViewModel().getChannelInfoData().observe(this, this::channelInfoChange);

        getHomeViewModel().getChannelInfoListMutableLiveData().observe(this, this::channelInfoListChange);

    }

    /**
     * Runs only after a fresh login. On success it registers the push callback; a null answer or a
     * non-OK error code posts ERROR_RTM_INIT to the handler.
     */
    private void initRtm() {
        GssRTMClient.getInstance().init(context.getApplicationContext(), answer -> {
            if (answer != null && answer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                LoganHelper.RTMModuleReport("Login", "SUCCESS");
                RTMQuestProcessor questProcessor = GssRTMClient.getInstance().getRTMQuestProcessor();
                if (questProcessor != null) {
                    questProcessor.addCallback(callback);
                }
            } else {
                Message errorMessage = mHandler.obtainMessage(MSG_ERROR_INIT_WHAT);
                errorMessage.arg1 = ERROR_RTM_INIT;
                mHandler.sendMessage(errorMessage);
            }
        });
    }


    private void initView() {
        // Go Live 标题
        TextView goLiveText = findViewById(R.id.tv_go_live_text);
        goLiveText.setText(getString("gss_res_watch_home_live_string"));

        // Go Live 按钮区域
        goLiveLayout = findViewById(R.id.ll_go_live_layout);
        goLiveLayout.setOnClickListener(this);

        View homeCloseButton = findViewById(R.id.view_home_close_button);


        mLiveListAllView = findViewById(R.id.gss_id_live_all);

        mLiveListAllView.setOwner(this);
        mLiveListAllView.setLiveListInterface(this);

        // The close button hides the preview surface before closing the whole streaming UI, and
        // reports the channel ID, or an empty string when none is selected.
        homeCloseButton.setOnClickListener(v -> {
            LoganHelper.IXPlayerModuleReport("CloseBtnClick", "ShutDownLive");
            BIEventHelper.getInstance().reportChannelIdEvent("player_CloseBtnClick", channelInfoBean != null ? String.valueOf(channelInfoBean.getChannelID()) : "");

            if (mAgoraPlayerView != null) {
                mAgoraPlayerView.hideSurfaceView();
            }

            GSSLib.closeGameStreaming();
        });

        // 热门主播更多界面
        moreLayout = findViewById(R.id.fl_channels_more_layout);


        TextView liveTABText = findViewById(R.id.live_tab);
        liveTABText.setText(getString("gss_res_live_tab"));
        TextView videoTABText = findViewById(R.id.video_tab);
        videoTABText.setText(getString("gss_res_video_tab"));

        // 视频列表显示开关
        boolean videoFunctionOnoff = AuthCheckConfig.getInstance(context).isVideoFunctionOnoff();

        View videoModuleLayout = findViewById(R.id.ll_video_module_layout);
        // The video entry is shown only when the auth config enables video, but its click handler
        // is always attached.
        videoModuleLayout.setVisibility(videoFunctionOnoff ? View.VISIBLE : View.GONE);
        videoModuleLayout.setOnClickListener(this);


        // 热门推荐列表
        channelListView = findViewById(R.id.fl_channel_list_layout);

        // 主播列表子标题
        subtitleText = findViewById(R.id.text_sub_title);
        subtitleText.setText(getString("gss_res_watch_all_live_string"));

        // 主播视频区域
        mAgoraPlayerView = findViewById(R.id.agora_player_view);

        mAgoraPlayerView.setOnClickListener(v -> {
            goLivePage();
            reportEventString("recommender_LivePreviewClick");
        });
        // A refresh on the player retries the join for the current channel and does nothing before
        // a channel is known.
        mAgoraPlayerView.setRefreshListener(v -> {
            if (channelInfoBean != null) {
                getChannelInfo(channelInfoBean);
            }
        });


        mFloatLayout = findViewById(R.id.fl_agora_float_layout);
        floatAgoraPlayer = findViewById(R.id.avv_agora_video_layout);
        // The floating player hides its built-in status UI; playerStatusChange drives the continue
        // image, text and progress bar instead.
        floatAgoraPlayer.setPlayerStatusVisible(false);
        floatAgoraPlayer.setOnClickListener(this);

        View floatClose = findViewById(R.id.iv_float_close_view);
        floatClose.setOnClickListener(this);

        mFloatContinueText = findViewById(R.id.tv_float_continue_text);
        mFloatContinueText.setText(getString("gss_res_float_video_warning_string"));
        mFloatVideoBar = findViewById(R.id.progress_bar_float_video);
        mFloatContinueImage = findViewById(R.id.iv_float_player_continue);

        ImageView allLiveListBtnImage = findViewById(R.id.iv_all_live_list_btn_image);
        allLiveListBtnImage.setOnClickListener(v -> {
            if (!isNext()) {
                return;
            }
            // Opening the full list turns off the flag, so a later close() will not reinitialise
            // the main player.
            isOnStartView = false;
            mLiveListAllView.setVisibility(View.VISIBLE);
            reportEventString("recommender_AllChannelBtnClick");
            // load() runs only when isNeedUpdate() returns false.
            if (mLiveListAllView.isNeedUpdate()) return;

            mLiveListAllView.load();

        });

        CenterCrop centerCrop = new CenterCrop();

        // CenterCrop is applied to static images and, through the WebP transformation, to animated
        // WebP drawables as well.
        Glide.with(context).load(R.drawable.gss_res_all_live_btn_bg).placeholder(R.drawable.gss_res_bg_video_list_subtitle).optionalTransform(centerCrop).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop)).into(allLiveListBtnImage);

    }

    /**
     * Checks in order: network, then cached auth, then the failure latch. Only the network check
     * shows a toast.
     */
    private boolean isNext() {
        if (!NetworkUtils.isNetworkAvaialble(context)) {
            ToastUtils.toastShort(context, getString("gss_res_network_error"));
            return false;
        }
        AuthBean authBean = GSSLib.getAuthBean();
        if (authBean == null) {
            return false;
        }
        return !isInitFailed;
    }

    /**
     * Parses the attrs JSON of a complex RTM push, then acts on its subtype. Every subtype needs
     * both a subtype and an m payload, and malformed JSON is logged instead of thrown.
     */
    private void parseRTMComplexMessage(final RTMStruct.RTMMessage message) {
        try {
            RTMAttrBean rtmAttrBean = GsonUtils.json2Bean(message.attrs, RTMAttrBean.class);
            if (rtmAttrBean == null || rtmAttrBean.getSubtype() == null) {
                LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MALFORM_MSG " + "messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                return;
            }

            if (rtmAttrBean.getM() == null) {
                LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MISSING_M " + "messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                return;
            }

            // For the live-config subtype, all four fields must be present; otherwise the message
            // is logged and the stored switches stay unchanged.
            if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_40_LIVE_CONF) {

                RTMMStreamConfBean extraBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMStreamConfBean.class);
                if (extraBean.getGameID() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: GAMEID " + "messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                    return;
                }
                if (extraBean.getAllFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: ALL FUNCTION ON OFF " + "messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                    return;
                }
                if (extraBean.getChatFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: CHAT FUNCTION ON OFF " + "messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                    return;
                }
                if (extraBean.getTipsFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: TIPS FUNCTION ON OFF " + "messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                    return;
                }

                final Boolean gUserAllStatus = extraBean.getAllFunctionOnoff();
                final Boolean gUserChatStatus = extraBean.getChatFunctionOnoff();
                final Boolean gUserTipsStatus = extraBean.getTipsFunctionOnoff();

                // Writes the three feature switches into the shared auth config, where other
                // screens can read them.
                AuthCheckConfig.getInstance(context).setAllFuncSwitch(gUserAllStatus);
                AuthCheckConfig.getInstance(context).setChatFuncSwitch(gUserChatStatus);
                AuthCheckConfig.getInstance(context).setTipFuncSwitch(gUserTipsStatus);
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_42_MAINTENANCE_MODE) {
                RTMMaintenanceBean maintenanceBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMaintenanceBean.class);

                if (maintenanceBean == null) {
                    return;
                }

                // A maintenance push re-requests the current channel so that code 20022 or 20023
                // can surface. With no channel selected, getChannelInfo returns at once.
                getChannelInfo(channelInfoBean);
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_80_USER_INFO) {
                RTMMEnterMsgBean enterMsgBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMEnterMsgBean.class);
                if (enterMsgBean == null || enterMsgBean.getUserInfo() == null) {
                    return;
                }
                // Copies the pushed user info into the cached login result and sets it back, so
                // observers of the auth LiveData are notified; nothing happens without a
                // successful cached login.
                HomeViewModel homeViewModel = RequestUtils.getHomeViewModel();
                BaseModel<AuthBean> baseModel = homeViewModel.getLoginAuthLiveData().getValue();
                if (baseModel != null && baseModel.isSuccess() && baseModel.getData() != null) {
                    baseModel.getData().setUserInfo(enterMsgBean.getUserInfo());
                    homeViewModel.getLoginAuthLiveData().setValue(baseModel);
                }

            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_90_FRAGMENT) {

                // Loads the saved red-dot flags, or starts an empty map, sets the mini-streamer
                // flag, then publishes the map to the live view model and saves it back as JSON.
                String redDotData = BehaviorControllerConfig.getInstance(context).getRedDotData();

                HashMap<String, Boolean> redDotMap;
                if (TextUtils.isEmpty(redDotData)) {
                    redDotMap = new HashMap<>();
                } else {
                    redDotMap = GsonUtils.json2Bean(redDotData, HashMap.class);
                }

                redDotMap.put("user_mini_streamer_red_dot", true);

                RequestUtils.getLiveViewModel().getRedDotDataCache().setValue(redDotMap);
                BehaviorControllerConfig.getInstance(rootView.getContext()).saveRedDotData(GsonUtils.bean2Json(redDotMap));

            }
        } catch (JsonSyntaxException e) {
            LoganHelper.w("IX_RTM_MESSAGE_PARSE_ERROR: " + e.getMessage() + ", mtype: " + message.messageType + ", attr: " + message.attrs);
        }

    }

    /**
     * Point-to-point, room and broadcast pushes share one parser, and only complex-type messages
     * are parsed.
     */
    private final RTMQuestProcessor.Callback callback = new RTMQuestProcessor.Callback() {
        @Override
        public void setPushP2PMessage(RTMStruct.RTMMessage message) {
            if (message.messageType == GssRTMClient.MESSAGE_TYPE_COMPLEX_MESSAGE) {
                parseRTMComplexMessage(message);
            }
        }

        @Override
        public void setPushRoomMessage(RTMStruct.RTMMessage message) {
            if (message.messageType == GssRTMClient.MESSAGE_TYPE_COMPLEX_MESSAGE) {
                parseRTMComplexMessage(message);
            }
        }

        @Override
        public void setPushBroadcastMessage(RTMStruct.RTMMessage message) {
            if (message.messageType == GssRTMClient.MESSAGE_TYPE_COMPLEX_MESSAGE) {
                parseRTMComplexMessage(message);
            }
        }
    };

    /**
     * Adds the current channel ID, or an empty string, and the last selected index to a BI event.
     */
    private void reportEventString(String eventName) {
        JsonObject extendData = new JsonObject();
        extendData.addProperty("channel_id", channelInfoBean != null ? String.valueOf(channelInfoBean.getChannelID()) : "");
        extendData.addProperty("channel_index", String.valueOf(position));
        BIEventHelper.getInstance().reportEvent(eventName, extendData);
    }

    /**
     * Sends duration in seconds; for example, 2500 ms becomes "2.5".
     */
    private void reportLiveListEvent(String eventName, String channelId, long time) {
        JsonObject extendData = new JsonObject();
        extendData.addProperty("channel_id", channelId);
        extendData.addProperty("duration", String.valueOf(time / 1000.0));
        BIEventHelper.getInstance().reportEvent(eventName, extendData);
    }

    /**
     * Shows the four recommendation-area views; showError() hides the same four.
     */
    private void showContent() {
        moreLayout.setVisibility(View.VISIBLE);
        channelListView.setVisibility(View.VISIBLE);
        goLiveLayout.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.VISIBLE);
    }

    private void showError() {
        moreLayout.setVisibility(View.GONE);
        channelListView.setVisibility(View.GONE);
        goLiveLayout.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
    }

    /**
     * Shows the given error, or the no-content text when it is null or empty, in the main player,
     * then hides the list views.
     */
    private void showError(String error) {

        if (mAgoraPlayerView != null) {
            mAgoraPlayerView.updatePlayerEndStatus(TextUtils.isEmpty(error) ? getString("gss_res_channel_no_content") : error);
        }

        showError();

    }

    /**
     * Starts the floating player only on return from the live page. It needs an RTC engine, the
     * live page's player status passed back as backObject, and a channel that is still live.
     */
    private void startFloatVideo(RtcEngine rtcEngine, int pageId) {

        if (rtcEngine == null) return;

        switch (pageId) {
            case BasePage.GSS_PAGE_LIVE_FLAG:
                break;
            default:
                return;
        }

        boolean isPause = false;
        if (backObject instanceof PlayerStatus) {
            PlayerStatus playerStatus = (PlayerStatus) backObject;
            // A stream that was loading, ended or failed is not resumed in the float.
            if (playerStatus == PlayerStatus.LOADING || playerStatus == PlayerStatus.END || playerStatus == PlayerStatus.ERROR)
                return;

            if (playerStatus == PlayerStatus.PAUSING) {
                isPause = true;
            }
        }


        // Reads the channel that the live page used from the live view model; a missing or
        // non-live channel means no float.
        ChannelInfo channelInfo = RequestUtils.getLiveViewModel().getChannelInfoMutableLiveData().getValue();
        if (channelInfo == null || !channelInfo.isLive()) return;
        mFloatStartTime = System.currentTimeMillis();
        mFloatLayout.setVisibility(View.VISIBLE);
        floatAgoraPlayer.init(rtcEngine);
        // A paused stream shows the float in its end state with empty text, without joining or
        // reporting.
        if (isPause) {
            floatAgoraPlayer.updatePlayerEndStatus("");
        } else {

            // The tag keeps the channel so onActivityResumed can rejoin it; onStopView clears the
            // tag.
            floatAgoraPlayer.setTag(channelInfo);
            floatAgoraPlayer.preparePlayerDataSource(channelInfo.getAgoraUid(), channelInfo.getAgoraStreamerID(), channelInfo.getAgoraToken(), channelInfo.getAgoraChannelName());


            GSSLib.sendTickChannel(channelInfo.getChannelID(), "Layer");
            BIEventHelper.getInstance().reportChannelIdEvent("miniWindow_StartPlay", String.valueOf(channelInfo.getChannelID()));
        }


    }

    /**
     * Fills the recommendation list and registers this page for its selection callbacks.
     */
    private void updateChannelList(List<ChannelInfoBean> channelInfoList) {
        channelListView.setData(channelInfoList);
        channelListView.onSelectChannel(this);
    }


    /**
     * 主播关闭更多按钮
     */
    @Override
    public void close() {
        // Runs when the all-channel list closes. The float is always dropped, and the main player
        // is rebuilt and the list reloaded only if onStartView has run since the list button was
        // last used.
        hideFloatView();
        BIEventHelper.getInstance().reportSourceEvent("recommender_ChannelListShowed", "2");
        if (!isOnStartView) {
            return;
        }

        AuthBean authBean = GSSLib.getAuthBean();

        if (authBean == null) {
            return;
        }

        // Needs cached auth for the engine's app ID; without it, close() only hides the float.
        RtcEngine rtcEngine = AgoraVideoInstance.getInstance().initStreamComponent(context, authBean.getAgoraAppID());

        mAgoraPlayerView.init(rtcEngine);

        getChannelList(false);

    }

    @Override
    int getPageId() {
        return BasePage.GSS_PAGE_HOME_FLAG;
    }

    @Override
    public void loadChannelGroupData(String type) {
        // Per-type requests from the all-channel view pass isChannelEnd as false; the reply
        // reaches channelInfoListChange, which sends typed data back to that view.
        this.getHomeViewModel().requestChannelGroupInfoList(type,false, context, this);
    }

    @Override
    protected void onActivityPaused() {
        super.onActivityPaused();
        // While the full list is hidden, only the main player is active, so that is the one
        // released from its channel. Otherwise the floating player leaves, if it is showing.
        if (mLiveListAllView.getVisibility() != View.VISIBLE) {
            mAgoraPlayerView.leaveChannel();
        } else if (mFloatLayout.getVisibility() == View.VISIBLE) {
            if (floatAgoraPlayer != null) {
                floatAgoraPlayer.leaveChannel();
            }

        }
    }

    @Override
    protected void onActivityResumed() {
        super.onActivityResumed();
        if (mLiveListAllView.getVisibility() != View.VISIBLE) {
            // Resuming with the list hidden reloads the channel list, which re-prepares the main
            // player through the observer chain.
            getChannelList(false);
        } else if (mFloatLayout.getVisibility() == View.VISIBLE) {
            if (floatAgoraPlayer != null) {
                Object tag = floatAgoraPlayer.getTag();
                // The float can rejoin only if it still holds the ChannelInfo tag set by
                // startFloatVideo; otherwise it is closed.
                if (tag instanceof ChannelInfo) {
                    ChannelInfo channelInfo = (ChannelInfo) tag;
                    floatAgoraPlayer.preparePlayerDataSource(channelInfo.getAgoraUid(), channelInfo.getAgoraStreamerID(), channelInfo.getAgoraToken(), channelInfo.getAgoraChannelName());
                } else {
                    hideFloatView();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both the Go Live area and the floating player open the live page for channelInfoBean,
        // but they report different BI events.
        if (viewId == R.id.ll_go_live_layout) {
            goLivePage();
            reportEventString("recommender_EnterLiveRoomBtnClick");
            BIEventHelper.getInstance().reportSourceEvent("player_EnterLiveRoom", "1");
        } else if (viewId == R.id.ll_video_module_layout) {
            if (!isNext()) {
                return;
            }

            LoganHelper.IXPlayerModuleReport("VideoModuleOpen", " click to show.");

            // The video page opens with no channel or video ID and with home_live_stream as its
            // source.
            GSSLib.openPage(BasePage.GSS_PAGE_VIDEO_FLAG, new OpenVideoBean(null, null, "home_live_stream", false));
        } else if (viewId == R.id.iv_float_close_view) {
            hideFloatView();
            // The float's display time is measured from mFloatStartTime and reported under the
            // selected channel's ID.
            long time = System.currentTimeMillis() - mFloatStartTime;
            reportLiveListEvent("miniWindow_CloseBtnClick", channelInfoBean != null ? String.valueOf(channelInfoBean.getChannelID()) : "", time);
        } else if (viewId == R.id.avv_agora_video_layout) {
            goLivePage();
            BIEventHelper.getInstance().reportChannelIdEvent("miniWindow_PlayBtnClick", channelInfoBean != null ? String.valueOf(channelInfoBean.getChannelID()) : "");
            BIEventHelper.getInstance().reportSourceEvent("player_EnterLiveRoom", "1");
        }

    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        // The layout must be inflated before initView looks up views, and initView must finish
        // before initData attaches listeners to the players.
        setContentView(R.layout.gss_res_home_page_layout);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(ChannelInfoBean channelInfoBean) {
        this.channelInfoBean = channelInfoBean;

        goLivePage();
        BIEventHelper.getInstance().reportSourceEvent("player_EnterLiveRoom", "2");

    }

    /**
     * Select channel.
     *
     * @param channelInfoBean the channel info bean
     * @param position        the position
     */
    // 选中主播列表
    @Override
    public void onSelectChannel(ChannelInfoBean channelInfoBean, int position) {
        // Leaves the current preview before requesting the new channel, so the player does not
        // stay joined to the old one.
        this.position = position;
        mAgoraPlayerView.leaveChannel();
        getChannelInfo(channelInfoBean);
    }

    /**
     * On start view.
     *
     * @param pageId the page id
     */
    @Override
    protected void onStartView(int pageId) {
        // With cached auth it reuses the session. Without it, it logs in first and only then sets
        // up the engine, RTM and the list. The BI source is 3 for reuse and 1 for login.
        super.onStartView(pageId);
        isOnStartView = true;
        channelListView.clearListPosition();

        AuthBean authBean = GSSLib.getAuthBean();

        if (authBean != null) {

            RTMQuestProcessor questProcessor = GssRTMClient.getInstance().getRTMQuestProcessor();
            if (questProcessor != null) {
                questProcessor.addCallback(callback);
            }

            RtcEngine rtcEngine = AgoraVideoInstance.getInstance().initStreamComponent(context, authBean.getAgoraAppID());

            if (rtcEngine != null) {
                // If the page returns with the full list open, the live stream moves to the float,
                // and the main player is left uninitialised.
                if (mLiveListAllView.getVisibility() == View.VISIBLE) {
                    startFloatVideo(rtcEngine, pageId);
                } else {
                    mAgoraPlayerView.init(rtcEngine);
                    getChannelList(false);
                }
            }

            BIEventHelper.getInstance().reportSourceEvent("recommender_ChannelListShowed", "3");
        } else {

            // On success the login result is read back from the home view model's auth LiveData,
            // not from the callback itself.
            RequestUtils.requestLogin(context, HomePage.this, GSSLib.getGameAccessToken(), new RequestUtils.StateInterface() {
                @Override
                public void onSuccess() {
                    GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Authed);
                    BaseModel<AuthBean> baseModel = getHomeViewModel().getLoginAuthLiveData().getValue();

                    // A missing login result is handled as an auth failure.
                    if (baseModel == null) {
                        onFailure("");
                        return;
                    }

                    AuthBean authBean = baseModel.getData();

                    RtcEngine rtcEngine = AgoraVideoInstance.getInstance().initStreamComponent(context, authBean.getAgoraAppID());

                    if (rtcEngine != null) {
                        mAgoraPlayerView.init(rtcEngine);
                    }

                    // RTM is initialised only on this fresh-login path; with cached auth, the
                    // callback is added to the processor that already exists.
                    initRtm();
                    getChannelList(false);
                    LoganHelper.GssModuleReport("OpenGameStreaming", "Auth Success.");
                }

                @Override
                public void onFailure(String errorMsg) {

                    // A failed auth hides the list views and shows a blocking exit dialog.
                    showError();
                    LoganHelper.GssModuleReport("OpenGameStreaming", "Auth Fail");
                    GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Auth_Fail);
                    DialogHelperInstance.getInstance().showExitNoticeDialog(context, getString("gss_res_authentication_error"));
                }
            });

            BIEventHelper.getInstance().reportSourceEvent("recommender_ChannelListShowed", "1");
        }
    }

    /**
     * On stop view.
     */
    @Override
    protected void onStopView() {
        super.onStopView();
        // Clears the returned player status and the float's channel tag, so a later resume neither
        // restarts nor rejoins the float.
        setBackObject(null);
        floatAgoraPlayer.setTag(null);
        mAgoraPlayerView.leaveChannel();
        mAgoraPlayerView.release();


        hideFloatView();

        RTMQuestProcessor questProcessor = GssRTMClient.getInstance().getRTMQuestProcessor();
        if (questProcessor != null) {
            // Removes the push callback so RTM messages stop reaching this page while it is
            // stopped.
            questProcessor.removeCallback(callback);
        }
    }

    /**
     * Player status change.
     *
     * @param view          the agora video view
     * @param status        the status
     * @param errorCodeType the error code type
     * @param errorMsg      the error msg
     */
    @Override
    public void playerStatusChange(final AgoraVideoView view, PlayerStatus status, int errorCodeType, String errorMsg) {
        // Both players report status here, and the view ID tells them apart.
        final int viewId = view.getId();

        if (viewId == R.id.agora_player_view) {
            // Main-player status is ignored while the float is showing.
            if (mFloatLayout != null && mFloatLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            if ((status == PlayerStatus.END || status == PlayerStatus.ERROR)) {

                // When a preview ends or fails, the list is re-requested with isChannelEnd set to
                // true, unless the activity is paused.
                if (mActivityState != GameLiveView.ActivityStatus.PAUSED) {
                    getChannelList(true);
                }
            }

        } else if (viewId == R.id.avv_agora_video_layout) {
            // Float status is ignored once the float is hidden.
            if (mFloatLayout != null && mFloatLayout.getVisibility() == View.GONE) {
                return;
            }

            // Loading shows only the progress bar; end, error and pause show the continue image;
            // playing shows only the warning text.
            switch (status) {
                case LOADING:
                    mFloatContinueImage.setVisibility(View.GONE);
                    mFloatContinueText.setVisibility(View.GONE);
                    mFloatVideoBar.setVisibility(View.VISIBLE);
                    break;
                case END:
                case ERROR:
                case PAUSING:
                    mFloatContinueImage.setVisibility(View.VISIBLE);
                    mFloatContinueText.setVisibility(View.GONE);
                    mFloatVideoBar.setVisibility(View.GONE);
                    break;
                case PLAYING:
                    mFloatContinueImage.setVisibility(View.GONE);
                    mFloatContinueText.setVisibility(View.VISIBLE);
                    mFloatVideoBar.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
