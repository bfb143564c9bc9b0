package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonElement;
import com.solrilor.RTMStruct;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.Gift;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.GreetMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GameBoxConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftExtBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMChatAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMDialogBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameBoxBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGiftInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMH5PageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMStickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMSubscribeNotificationBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMToastBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSIsLivingListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.RTMQuestProcessor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameTipView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.MaintenanceDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SimpleRtmDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.GiftRootLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DoubleClickListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveViewHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftListEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.GameBoxManager;
import com.tencent.qgame.animplayer.AnimView;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GSSLiveView
        extends FrameLayout
        implements
        PlayerControlListener,
        WebViewInfoInterface,
        LotteryView.LotteryListener,
        BarrageAdapter.BarrageOnclickListener,
        AgoraVideoView.PlayerViewInterface {

    // ---- Constants ----
    private final String TAG = GSSLiveView.class.getSimpleName();
    private final String H5_RANK_PATH = "/gameLive/ranklist";
    private final String H5_SCHEDULE_PATH = "/gameLive/schedule";
    private final String H5_REWARD_PATH = "/gameLive/reward";
    private final String PAY_ACCOUNT_NOT_BUND_ERROR_MAGIC_CODE = "-10000";
    private final String PAY_ACCOUNT_NOT_BUND_SUCCESS_MAGIC_CODE = "0";
    private final int UPDATE_PLAYER = 5;
    private final int JOIN_CHANNEL_MSG_SUCCESS = 4097;
    private final int JOIN_LOTTERY_MESSAGE = 4098;
    private final int GAME_BOX_MESSAGE = 4105;
    private final int GAME_BOX_MESSAGE_SEND = 4104;
    private final int JOIN_CHANNEL_MSG_ERROR_VIEW = 6;
    private final int JOIN_CHANNEL_MSG_ANOCHOR_LEAVE = 8;
    private final int SHOW_EXIT_NOTICE_DIALOG_MSG = 9;
    private final int RTM_ENTER_ROOM_SUCCESS = 10;
    private final int RTM_ENTER_ROOM_FAILED = 11;
    private final int RTM_GIFT_INFO = 12;
    private final int RTM_OTHER_VIEWER_ENTER_MSG = 6000;
    private final int MSG_GIFT_ANIME = 6005;
    private final int MSG_RTM_70_PM_REQ = 6070;
    private final int MSG_RTM_71_DIALOG_REQ = 6071;
    private final int MSG_RTM_72_TOAST_REQ = 6072;
    private final int MSG_RTM_73_H5_REQ = 6073;
    private final int MSG_RTM_73_H5_SHOW_PAGE = 6074;
    private final int MSG_RTM_75_SUBSCRIBE_NOTIFICATION = 6075;
    private final int CHAT_MESSAGE_DISPLAY_MAX_COUNT = 100;
    private final int UPDATE_PLAYER_JOINCHANNEL = 0;
    private final int UPDATE_PLAYER_REFRESHCHANNEL = 1;

    // ---- Inner classes ----
    private class AnimeBundle {
        /**
         * The file to play, whether effects were enabled when it was queued, and the loop count,
         * which is taken from the gift's current number.
         */
        public File animeFile;
        public boolean localSwitch;
        public int loop;
    }

    /**
     * mActivityState starts as RESUMED in the constructor.
     */
    enum ActivityStatus {
        RESUMED,
        PAUSED
    }

    // ---- State fields ----
    private boolean mIsReceivedWelcomeInfo = false;
    private long mSendBtnClickLastTime = 0L;
    private final HashMap<String, Boolean> chatRecordMap = new HashMap<>();
    private int mAgoraStreamId = -10000;
    private long selectChannelId;
    private List<View> mTabViews;
    private ViewPager mTabViewPager;
    boolean mIsJoiningAgoraChannel = false;
    private boolean mIsPausedBeforeAcitivityPaused = false;
    boolean mJoinChannelResult = false;
    long mLastChannelId = -1;
    private boolean mIsChangingRoom = false;
    private boolean mIsChatError = false;
    public boolean gameLiveIsPlay = true;
    boolean mIsMaintenanceMode = false;
    private Handler mHandler;

    // ---- Members ----
    private FrameLayout mRightTabContainer;
    private ChannelInfoBean channelInfoBean;
    private GiftRootLayout giftRootLayout;
    private AgoraVideoView mPlayerView;
    AnimView mAnimView;
    private LotteryView lotteryView;
    private final Context mContext;
    private CommonH5Dialog mCommonH5Dialog;
    private CompatChatView mChatView;
    private GiftListDialog mGiftListDialog;
    private ArrayDeque<String> mH5Pages;
    private ArrayDeque<AnimeBundle> mAnimFiles;
    private final LiveViewHelper liveViewHelper;
    private GSSPlayerControlLayout mPlayerControlLayout;
    private GameTipView gameTipView;
    private final LinearLayout mFunPanelSmallScreenContainer;
    private final LinearLayout mFunPanel;
    private final LinearLayout mFunPanelFullScreenContainer;
    private final Resources mResources;
    private final ChannelInfo mDefautlChannel;
    private ActivityStatus mActivityState;
    private MaintenanceDialog mMaintenanceDialog;
    private GameBoxManager mGameBoxManager;
    private FrameLayout mGameButtonGroup;
    /**
     * Receives RTM pushes. Lottery and gift results go through mHandler, while chat and sticker
     * entries are added directly from this callback.
     */
    private final RTMQuestProcessor.Callback mRtmMessageCallback = new RTMQuestProcessor.Callback() {
        @Override
        public void setPushBroadcastMessage(RTMStruct.RTMMessage rtmMessage) {
            gameBoxMs(rtmMessage);
            LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "message - " + rtmMessage.stringMessage);

            // Broadcast and P2P pushes only act on type 99. Their other types are seen by
            // gameBoxMs alone.
            if (rtmMessage.messageType == 99) {
                parseRTMComplexMessage(rtmMessage);
                LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "message - " + rtmMessage.stringMessage);
            }
        }

        @Override
        public void setPushP2PMessage(RTMStruct.RTMMessage rtmMessage) {
            gameBoxMs(rtmMessage);
            LoganHelper.RTMModuleReport("RecieveP2PMsg", "message - " + rtmMessage.stringMessage);

            if (rtmMessage.messageType == 99) {
                parseRTMComplexMessage(rtmMessage);
                LoganHelper.RTMModuleReport("RecieveP2PMsg", "message - " + rtmMessage.stringMessage);
            }
        }

        @Override
        public void setPushRoomMessage(final RTMStruct.RTMMessage rtmMessage) {
            // Every pushed message is handed to gameBoxMs first, whatever its type.
            gameBoxMs(rtmMessage);
            // 普通弹幕消息
            if (rtmMessage.messageType == 66) {
                // During a room change, chat, sticker, lottery and gift pushes are dropped until
                // RTM_ENTER_ROOM_SUCCESS clears the flag. Type 99 is not gated.
                if (mIsChangingRoom) {
                    return;
                }

                RTMChatAttrBean rtmChatAttrBean = GsonUtils.json2Bean(rtmMessage.attrs, RTMChatAttrBean.class);
                if (rtmChatAttrBean.getUserInfo() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_66_ERROR: USERINFO" + rtmMessage.messageId + ", mType: " + (int) rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }

                if (rtmChatAttrBean.getUserInfo().getNickname() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_66_ERROR: MISS USERINFO_NICKNAME" + rtmMessage.messageId + ", mType: " + (int) rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }

                final String userName;
                if (mDefautlChannel.isWorldChannel()) {
                    userName = rtmChatAttrBean.getUserInfo().getWorldRichName();
                } else {
                    userName = rtmChatAttrBean.getUserInfo().getRichName();
                }
                // World channels use the world rich name, and others use the rich name. An empty
                // result falls back to the nickname, which was checked for null above.
                final String nameString = TextUtils.isEmpty(userName) ? rtmChatAttrBean.getUserInfo().getNickname() : userName;
                final RTMChatAttrBean.StyleBean style = rtmChatAttrBean.getStyle();
                final List<JsonElement> tagsForUser = rtmChatAttrBean.getUserInfo().getTagsForUser();

                BarrageEntity barrageEntity = new BarrageEntity(2);
                barrageEntity.style = style;
                barrageEntity.chatText = rtmMessage.stringMessage;
                setAnchorMsgBarrageList(tagsForUser, nameString, barrageEntity);

                sendDanmu(false, rtmMessage.stringMessage, style);
            } else if (rtmMessage.messageType == 67) { // 表情弹幕
                if (mIsChangingRoom) {
                    return;
                }

                RTMStickerBean rtmStickerBean = GsonUtils.json2Bean(rtmMessage.attrs, RTMStickerBean.class);

                if (rtmStickerBean.getUserInfo() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_66_ERROR: USERINFO" + rtmMessage.messageId + ", mType: " + (int) rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }

                if (rtmStickerBean.getUserInfo().getNickname() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_66_ERROR: MISS USERINFO_NICKNAME" + rtmMessage.messageId + ", mType: " + (int) rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }

                if (rtmStickerBean.getS2() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_66_ERROR: MISS_Webp" + rtmMessage.messageId + ", mType: " + (int) rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }
                final String nameString = getUserNameString(rtmStickerBean.getUserInfo());
                final List<JsonElement> tagsForUser = rtmStickerBean.getUserInfo().getTagsForUser();

                BarrageEntity barrageEntity = new BarrageEntity(4);
                barrageEntity.url = rtmStickerBean.getS2();
                setAnchorMsgBarrageList(tagsForUser, nameString, barrageEntity);
            } else if (rtmMessage.messageType == 99) {
                parseRTMComplexMessage(rtmMessage);
            } else if (rtmMessage.messageType == 88) { // 抽奖
                if (mIsChangingRoom) {
                    return;
                }
                // Lottery data is posted to mHandler so lotteryView is updated on the handler's
                // looper. The join response also posts dataBean.getLottery() with the same what,
                // so JOIN_LOTTERY_MESSAGE has to accept both object types.
                RTMLotteryBean rtmLotteryBean = GsonUtils.json2Bean(rtmMessage.attrs, RTMLotteryBean.class);
                Message message = new Message();
                message.what = JOIN_LOTTERY_MESSAGE;
                message.obj = rtmLotteryBean;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }

            } else if (rtmMessage.messageType == 73) { // 礼物
                if (mIsChangingRoom) {
                    return;
                }

                RTMGiftInfoBean rtmGiftInfoBean = GsonUtils.json2Bean(rtmMessage.attrs, RTMGiftInfoBean.class);
                GiftListEntity giftListEntity = giftListEntity();


                // Pushed gifts are dropped until the local gift list has been loaded.
                if (giftListEntity == null || giftListEntity.giftIds == null || rtmGiftInfoBean == null) {
                    // 没有礼物数据请求到本地
                    LogHelper.i(TAG, "No Gift Info");
                    return;
                }


                // With the tip switch off, gift pushes are dropped silently.
                if (!AuthCheckConfig.getInstance(mContext).getTipFuncSwitch()) {
                    return;
                }

                RTMGiftInfoBean.GiftBean giftInfoBean = rtmGiftInfoBean.getGift();
                if (giftInfoBean == null) {
                    LogHelper.i(TAG, "No Gift Info Error");
                    return;
                }


                // When the id is known locally, the local icon, animation, name, hash and prices
                // replace the pushed values. The hash is the key later used to find the downloaded
                // animation file.
                if (giftListEntity.giftsData.containsKey(giftInfoBean.getId())) {
                    // 更新礼物信息
                    GiftBean newGift = giftListEntity.giftsData.get(giftInfoBean.getId());
                    giftInfoBean.setIcon(newGift.getIcon());
                    giftInfoBean.setAnimeicon(newGift.getList_webp());
                    giftInfoBean.setName(newGift.getName().getString());
                    giftInfoBean.setMd5(newGift.getHash());
                    giftInfoBean.setGold(newGift.getGold());
                    giftInfoBean.setSilver(newGift.getSilver());
                }


                if (mHandler != null) {
                    Message rtmMessageModel = new Message();
                    rtmMessageModel.what = RTM_GIFT_INFO;
                    rtmMessageModel.obj = rtmGiftInfoBean;
                    mHandler.sendMessage(rtmMessageModel);
                }


            }
        }
    };
    private boolean isGameHost = false;

    public GSSLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The constructor must run on a thread with a Looper, normally the main thread;
        // requireNonNull throws otherwise. Every message below is handled on that looper, and none
        // can be handled before the constructor returns. That is why the handler can use
        // mDefautlChannel and the views, which are assigned further down.
        mHandler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case JOIN_CHANNEL_MSG_SUCCESS:
                        getLiveViewModel().getChannelInfoMutableLiveData().setValue(mDefautlChannel);

                        //加入频道成功会调用这段代码
                        resetRightInputBtnText();

                        // The channel live data and button text are already updated at this point,
                        // so an early return only skips the tab handling.
                        if (mTabViewPager == null) {
                            return;
                        }


                        // With the stream off and the schedule page enabled, the pager moves to
                        // tab 1. Otherwise the current tab, if it is a web view, re-fetches its
                        // parameters.
                        if (mDefautlChannel != null && !mDefautlChannel.getStreamStatus() && AuthCheckConfig.getInstance(getContext()).getSchedulePageSwitch() && mTabViewPager.getCurrentItem() != 1) {
                            mTabViewPager.setCurrentItem(1);
                        } else {
                            int curaddress = mTabViewPager.getCurrentItem();
                            View view = mTabViews.get(curaddress);

                            if (view instanceof CompatWebView) {
                                ((CompatWebView) view).getParameterCallback();
                            }
                        }
                        break;
                    case JOIN_CHANNEL_MSG_ERROR_VIEW:
                        String msgError = (String) msg.obj;
                        String errorViewMsg;
                        // An empty error shows the generic join error in the view and the "data is
                        // null" text in the debug toast. A non-empty error is used for both.
                        if (TextUtils.isEmpty(msgError)) {
                            errorViewMsg = getString("gss_res_join_channel_error");
                            msgError = getString("gss_res_data_is_null");
                        } else {
                            errorViewMsg = msgError;
                        }
                        toastShortDebugMode(msgError);

                        mPlayerView.updatePlayerErrorStatus(errorViewMsg);
                        setChatPanelNullError();

                        GSSLib.setStreamId("");
                        break;
                    case JOIN_CHANNEL_MSG_ANOCHOR_LEAVE:
                        stopPlayer();
                        mPlayerView.updatePlayerLeaveStatus();
                        refreshRankList();
                        if (gameTipView != null) {
                            gameTipView.clearInfoData();
                        }
                        break;
                    case SHOW_EXIT_NOTICE_DIALOG_MSG:
                        String exitNotice = (String) msg.obj;
                        mPlayerView.leaveChannel();
                        showExitNoticeDialog(exitNotice);
                        break;
                    case UPDATE_PLAYER:
                        // msg.obj must be an Integer. Only UPDATE_PLAYER_JOINCHANNEL (0) rejoins;
                        // any other value, such as 1, re-applies the pause state saved before the
                        // activity paused.
                        int startFlag = (int) msg.obj;
                        if (startFlag == UPDATE_PLAYER_JOINCHANNEL) {
                            updateChannelForPlayer();
                        } else {
                            if (mPlayerView != null) {
                                mPlayerView.pause(mIsPausedBeforeAcitivityPaused);
                            }
                        }

                        break;
                case RTM_ENTER_ROOM_SUCCESS:
                    {
                        // Clearing this flag re-enables the chat, sticker, lottery and gift
                        // handlers in mRtmMessageCallback. They drop their messages while it is
                        // true.
                        mIsChangingRoom = false;
                        // The welcome label and danmaku start run once per view. The flag is set
                        // only at the end, so the early return on disabled chat switches leaves it
                        // false and a later room entry tries again.
                        if (mIsReceivedWelcomeInfo) {
                            return;
                        }
                        AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(GSSLiveView.this.mContext);
                        if (!authCheckConfig.getChatSwitch() || !authCheckConfig.getChatFuncSwitch()) {
                            return;
                        }
                        mChatView.setLive(true);
                        mPlayerControlLayout.startDanmakus();
                        // msg.obj must be a Long channel id. mLastChannelId starts at -1, so the
                        // first room entry always reloads chat history. Re-entering the same
                        // channel keeps the existing history.
                        if (mLastChannelId != ((Long) msg.obj).longValue()) {
                            updateChatMsg();
                            mLastChannelId = ((Long) msg.obj).longValue();
                        }
                        ThreadPool.runOnPool(() -> {
                            UserInfoBean userInfo = GSSLib.getUserInfo();
                            String nameString = getSelfName(userInfo);
                            setLabelBarrageList(userInfo.getTagsForUser(), nameString);
                        });
                        mIsReceivedWelcomeInfo = true;
                    }
                        break;
                    case JOIN_LOTTERY_MESSAGE:
                        Object lottery = msg.obj;
                        Long channelID = mDefautlChannel.getChannelID();
                        lotteryView.setLotteryData(lottery, channelID);
                        break;
                    case GAME_BOX_MESSAGE_SEND:
                        String message = (String) msg.obj;
                        if (mGameBoxManager != null && !TextUtils.isEmpty(message)) {
                            try {
                                Log.e("aaa", "GAME_BOX_MESSAGE_SEND::" + message);
                                mGameBoxManager.nativeToH5(new JSONObject(message), "RTM_receiveRTMMessage && RTM_receiveRTMMessage");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    case GAME_BOX_MESSAGE:
                        if (msg.obj instanceof RTMGameBoxBean) {
                            RTMGameBoxBean gameBoxBean = (RTMGameBoxBean) msg.obj;
                            if (gameBoxBean != null && gameBoxBean.getOpenUrl() != null && !"".equals(gameBoxBean.getOpenUrl())) {
                                // Live status changes the player only when the box has a non-empty
                                // open URL. "on" resumes, "off" pauses, and "audio-only" switches
                                // to audio mode. The box view is shown either way.
                                if ("on".equals(gameBoxBean.getLiveStatus()) && mPlayerView != null) {
                                    mPlayerView.pause(false);
                                }
                                if ("off".equals(gameBoxBean.getLiveStatus()) && mPlayerView != null) {
                                    mPlayerView.pause(true);
                                }
                                if ("audio-only".equals(gameBoxBean.getLiveStatus()) && mPlayerView != null) {
                                    mPlayerView.setAudioMode(true);
                                }
                            }
                        }

                        if (mGameBoxManager != null) {
                            mGameBoxManager.showGameBoxView(mGameButtonGroup, msg.obj, mDefautlChannel.getChannelID(), isGameHost);
                        }
                        break;
                    // Cases 13 to 17 and 4112 use literal ids. New message constants must avoid
                    // these values as well as the named ones above.
                    case 13:
                        if (channelInfoBean != null) {
                            updateChannel(channelInfoBean);
                        }

                        boolean showDanmu = BehaviorControllerConfig.getInstance(getContext()).getShowDanmu();
                        String danmu = showDanmu ? "ON" : "OFF";
                        LoganHelper.UserConfigureModuleReport("Barrage", danmu);
                        AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(getContext());
                        LoganHelper.UserConfigureModuleReport("SilverGiftMessage",authCheckConfig.getGiftSliverEffect() ? "ON":"OFF");
                        // For this report, a true getGiftEffectSwitch is reported as "OFF", the
                        // opposite mapping from the two reports above.
                        LoganHelper.UserConfigureModuleReport("GiftAnimation",authCheckConfig.getGiftEffectSwitch() ? "OFF":"ON");
                        break;
                    case 14:
                        setChatPanelNullError();
                        setAuthError(getString("gss_res_rtm_login_error"));
                        break;
                    case 15:
                        setChatPanelNullError();
                        setAuthError(getString("gss_res_get_channel_error"));
                        break;
                    case 16:
                        setChatPanelNullError();
                        setAuthError(getString("gss_res_get_live_error"));
                        break;
                    case 17: // 维护模式
                    {
                        // The teardown runs even when the message is empty, in which case no
                        // dialog is shown and maintenance mode is not set.
                        String maintenanceMsg = (String) msg.obj;
                        clearChatMsg();
                        resetLivePage();
                        clearResolutionList();
                        stopPlayer();
                        cleanAnime();
                        mPlayerView.updatePlayerEndStatus(getString("gss_res_channel_off_hint"));
                        setChatPanelError();
                        if (!TextUtils.isEmpty(maintenanceMsg)) {
                            // The dialog is created once and reused. Its dismiss listener reads
                            // mIsMaintenanceMode when it fires, not when it was registered.
                            if (mMaintenanceDialog == null) {
                                mMaintenanceDialog = new MaintenanceDialog(getContext());
                                mMaintenanceDialog.setOnDismissListener(dialogInterface -> {
                                    if (mIsMaintenanceMode) {
                                        shutDownLive();
                                    }
                                });
                            }
                            // Maintenance mode is entered only when the server sent a non-empty
                            // message. While it is on, gift animations, RTM dialogs and H5 pages
                            // are suppressed, and dismissing the dialog shuts the live view down.
                            mIsMaintenanceMode = true;
                            mMaintenanceDialog.show(getString("gss_maintenance_dlg_title"), maintenanceMsg);
                        }
                    }
                        break;
                    case RTM_ENTER_ROOM_FAILED:

                        setChatPanelError();
                        break;
                    case RTM_GIFT_INFO:

                        RTMGiftInfoBean rtmGiftInfoBean = (RTMGiftInfoBean) msg.obj;
                        if (rtmGiftInfoBean == null) {
                            return;
                        }

                        RTMGiftInfoBean.GiftBean giftInfoBean = rtmGiftInfoBean.getGift();
                        UserInfoBean userInfoBean = rtmGiftInfoBean.getUserInfo();

                        if (giftInfoBean == null || userInfoBean == null) {
                            return;
                        }

                        boolean isMYSelf = TextUtils.equals(userInfoBean.getUid(), GSSLib.getUserInfo().getUid());
                        // A silver-effect gift is one from another user, with silver greater than
                        // 0, while the silver effect switch is on. Such gifts are neither written
                        // to chat nor animated here.
                        boolean isSilverAndEffectGift = !isMYSelf && AuthCheckConfig
                                .getInstance(getContext()).getGiftSliverEffect()
                                && giftInfoBean.getSilver() != null && giftInfoBean.getSilver() > 0;

                        if (giftInfoBean.isRecord() && !isSilverAndEffectGift) {
                            // The chat entry is built on the pool thread. The lambda only reads
                            // the effectively final locals captured here.
                            ThreadPool.runOnPool(() -> {

                                String nameString = getSelfName(userInfoBean);

                                BarrageEntity barrageEntity = new BarrageEntity(6);
                                barrageEntity.url = giftInfoBean.getIcon();

                                barrageEntity.chatText = "x" + giftInfoBean.getCombo();

                                barrageEntity.giftStage = giftInfoBean.getStage();

                                setAnchorMsgBarrageList(userInfoBean.getTagsForUser(), nameString, barrageEntity);
                            });
                        }


                        // Your own gifts always animate. Gifts from others animate only when the
                        // effect switch is on, and in every case only while video is streaming and
                        // maintenance mode is off.
                        boolean giftEffectEnabled = isMYSelf ||
                                AuthCheckConfig.getInstance(getContext()).getGiftEffectSwitch();
                        if (giftEffectEnabled &&
                                !mIsMaintenanceMode && GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Video &&
                                giftInfoBean.isAnimation() && !isSilverAndEffectGift) {
                            Gift gift = new Gift();
                            gift.setUserName(userInfoBean.getNickname());
                            gift.setGiftImage(giftInfoBean.getIcon());
                            gift.setGiftAnimeImage(giftInfoBean.getAnimeicon());
                            gift.setGroup(giftInfoBean.getCombo());
                            // The first factor is cast to long because 25 * 24 * 60 * 60 * 1000 is
                            // 2,160,000,000, which is above Integer.MAX_VALUE (2,147,483,647). In
                            // int arithmetic it would wrap to -2,134,967,296, and the sort number
                            // would land about 24.7 days in the future instead of 25 days in the
                            // past.
                            gift.setSortNum(System.currentTimeMillis() - (long) 25 * 24 * 60 * 60 * 1000);
                            gift.setGiftName(giftInfoBean.getName());
                            gift.setUserAvatar(userInfoBean.getAvatar());
                            GiftExtBean giftExtBean = giftInfoBean.getGiftExtBean();
                            if (giftExtBean != null && giftExtBean.getMana() > 0) {
                                gift.setManaNum(giftExtBean.getMana());
                            }

                            giftRootLayout.loadGift(gift);

                            String path = DownloadTaskManage.getInstance(mContext).getPath(rtmGiftInfoBean.getGift().getMd5());
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                final AnimeBundle animeBundle = new AnimeBundle();
                                animeBundle.animeFile = file;
                                // Inside this branch giftEffectEnabled is always true, so every
                                // bundle queued here passes the localSwitch check in
                                // MSG_GIFT_ANIME.
                                animeBundle.localSwitch = giftEffectEnabled;
                                animeBundle.loop = giftInfoBean.getCurNum();
                                if (file.exists()) {
                                    // Bundles go in at the front and MSG_GIFT_ANIME takes them
                                    // from the back with pollLast, so animations play in arrival
                                    // order. Only files that already exist on disk are queued. A
                                    // gift whose file is missing still shows its banner through
                                    // loadGift, but it gets no animation.
                                    mAnimFiles.addFirst(animeBundle);
                                    // A play is only scheduled when the view is idle. If an
                                    // animation is already running, nothing is posted here and the
                                    // new bundle waits in the deque.
                                    if (!mAnimView.isRunning() && mHandler != null) {
                                        mHandler.sendEmptyMessageDelayed(MSG_GIFT_ANIME, 50);
                                    }
                                }
                            }
                        }


                        break;
                    case RTM_OTHER_VIEWER_ENTER_MSG:

                        final GreetMsgBean msgBean = (GreetMsgBean) msg.obj;
                        if (mTabViewPager != null) {
                            // Greetings are skipped when the pager is off tab 0 and the right tab
                            // container is visible.
                            if (mTabViewPager.getCurrentItem() != 0 && mRightTabContainer.getVisibility() != GONE) {
                                return;
                            }
                        }

                        if (msgBean.userInfoBean != null) {
                            msgBean.userName = getSelfName(msgBean.userInfoBean);
                            if (msgBean.enterEffects && msgBean.greetEffectsAttr != null) {
                                if (liveViewHelper != null) {
                                    liveViewHelper.showGreetView(msgBean);
                                }
                            } else {
                                if (mRightTabContainer.getVisibility() != VISIBLE) {
                                    return;
                                }
                                ThreadPool.runOnPool(() -> {
                                    String nameString = msgBean.userName;
                                    // Names longer than 12 characters are cut to the first 12 plus
                                    // "...", so a 15-character name becomes 15 characters long: 12
                                    // kept plus the ellipsis.
                                    if (nameString.length() > 12) {
                                        nameString = nameString.substring(0, 12) + "...";
                                    }
                                    SpannableStringBuilder spannableString = getLabelSpannableString(msgBean.userInfoBean.getTagsForUser(), nameString);
                                    if (spannableString == null) {
                                        return;
                                    }
                                    // The label is built on the pool thread and shown on the UI
                                    // thread.
                                    ThreadPool.runOnUi(() -> mChatView.startShowingLabel(spannableString));
                                });
                            }

                        }
                        break;
                    case MSG_GIFT_ANIME:
                        if (!mAnimFiles.isEmpty()) {
                            // Each message consumes at most one bundle. A bundle whose localSwitch
                            // is false is dropped without playing.
                            final AnimeBundle animeBundle = mAnimFiles.pollLast();
                            if (animeBundle != null && animeBundle.localSwitch) {
                                mAnimView.setVisibility(VISIBLE);
                                if (animeBundle.animeFile != null) {
                                    mAnimView.setLoop(animeBundle.loop);
                                    mAnimView.startPlay(animeBundle.animeFile);
                                }
                            }
                        }
                        break;
                    case MSG_RTM_70_PM_REQ:
                        final String msgRtm = (String) msg.obj;
                        if (!TextUtils.isEmpty(msgRtm)) {
                            setLabelRtmBarrageList(msgRtm);
                        }
                        break;
                    case MSG_RTM_71_DIALOG_REQ:

                        if (msg.obj != null) {
                            RTMDialogBean dialogInfo = (RTMDialogBean) msg.obj;

                            if (dialogInfo != null && !mIsMaintenanceMode) {
                                SimpleRtmDialog simpleRtmDialog = new SimpleRtmDialog(mContext);

                                simpleRtmDialog.initDialog(dialogInfo.getContent(), dialogInfo.getBtnText()

                                );
                                simpleRtmDialog.show();
                            }


                        }
                        break;
                case MSG_RTM_72_TOAST_REQ:
                    {
                        RTMToastBean msgToast = (RTMToastBean) msg.obj;
                        if (msgToast != null) {
                            // A ttl of 4 or less gives a short toast, and anything larger gives a
                            // long toast.
                            if (msgToast.getTtl().intValue() <= 4) {
                                ToastUtils.toastShort(mContext, msgToast.getContent());
                            } else {
                                ToastUtils.toastLong(mContext, msgToast.getContent());
                            }
                        }
                    }
                        break;
                case MSG_RTM_73_H5_REQ:
                    {
                        RTMH5PageBean h5PageBean = (RTMH5PageBean) msg.obj;
                        if (h5PageBean != null && !mIsMaintenanceMode) {
                            // An "INCOME" page also refreshes the gift dialog balance, whether or
                            // not it carries a URL.
                            if (!TextUtils.isEmpty(h5PageBean.getType()) && TextUtils.equals(h5PageBean.getType(), "INCOME") && mGiftListDialog != null) {
                                mGiftListDialog.updateBalance();
                            }
                            if (!TextUtils.isEmpty(h5PageBean.getUrl())) {
                                // Pages are pushed at the front and MSG_RTM_73_H5_SHOW_PAGE takes
                                // from the front, so the newest URL is shown first.
                                mH5Pages.addFirst(h5PageBean.getUrl());
                                mHandler.sendEmptyMessageDelayed(MSG_RTM_73_H5_SHOW_PAGE, 100);
                            }
                        }
                    }
                    break;
                case MSG_RTM_73_H5_SHOW_PAGE:
                    // Only one page is loaded per message. If the dialog is already showing, the
                    // URL stays queued until another show message arrives.
                    if (!mH5Pages.isEmpty() && !mCommonH5Dialog.isShowing() && !mIsMaintenanceMode) {
                        String url = mH5Pages.pollFirst();
                        mCommonH5Dialog.loadDelayedPage(url);
                    }
                    break;
                case MSG_RTM_75_SUBSCRIBE_NOTIFICATION:
                    RTMSubscribeNotificationBean subscribeNotificationBean = (RTMSubscribeNotificationBean) msg.obj;
                    UserInfoBean userInfo = subscribeNotificationBean.getUserInfo();
                    String userName = getUserNameString(userInfo);
                    String hintStr = getString("gss_res_followed_streamer");
                    userName = userName + hintStr;
                    addSubscribeNotification(userName, subscribeNotificationBean.getStreamerID());
                    break;
                case 4112:
                    if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
                        final String guideFollowStr = (String) msg.obj;
                        // Any tab other than 0 counts as full screen for the guide.
                        boolean isFullScreen = mTabViewPager.getCurrentItem() == 0 ? false : true;
                        mChatView.showGuideFollow(guideFollowStr, isFullScreen);
                    }
                }
            }
        };

        mContext = context;
        inflate(context, R.layout.gss_res_main_live_frame_layout, this);
        // mHandler has to be assigned before this line because LiveViewHelper receives it and
        // posts messages such as the greet and guide-follow ones back through it.
        liveViewHelper = new LiveViewHelper(getContext(), mHandler);
        mFunPanelSmallScreenContainer = findViewById(R.id.fun_panel_container);
        mFunPanel = findViewById(R.id.fun_panel);
        mFunPanelFullScreenContainer = findViewById(R.id.fun_panel_fs_container);

        mResources = mContext.getResources();
        mDefautlChannel = new ChannelInfo();
        mActivityState = ActivityStatus.RESUMED;
        initView(context);
    }

    private int mResolutionListSelectedPosition = 0;
    private final retrofit2.Callback<ChannelBean> fromAudio2VideoCallback = new retrofit2.Callback<ChannelBean>() {
        @Override
        public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
            // This callback only logs timing. A failure clears mJoinChannelResult but shows no
            // error view.
            LogHelper.i(TAG, "joinChannel Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
            LoganHelper.DataStoreModuleReport("JoinChannel", "fromAudio TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));
        }

        @Override
        public void onFailure(Call<ChannelBean> call, Throwable t) {
            LogHelper.e(TAG, t.getMessage());
            mJoinChannelResult = false;
            //加入频道错误
            LoganHelper.DataStoreModuleReport("JoinChannel", "fromAudio ERROR : message = " + t.getMessage());
        }
    };
    private long curTime = 0L;
    /**
     * Handles the join-channel response. It fills mDefautlChannel, starts the player, RTM room and
     * game box on success, and maps server codes to error views otherwise.
     */
    private final retrofit2.Callback<ChannelBean> channelInitCallback = new retrofit2.Callback<ChannelBean>() {
        @Override
        public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
            String xLogId = response.raw().header("x-logid", "");
            if (response.isSuccessful() && response.body() != null) {
                ChannelBean channelBean = response.body();

                if (channelBean.getCode() == 0) {
                    if (channelBean.getData() == null) {
                        LogHelper.e(TAG, "joinChannel() JoinChannel is null");
                        LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR: JoinChannel is null");
                        sendJoinChannelErrorMsg("");
                        return;
                    }

                    ChannelBean.DataBean dataBean = channelBean.getData();
                    // A response for a channel other than the one selected last is ignored.
                    // Switching channels quickly therefore cannot apply an older channel's data.
                    // mJoinChannelResult is left unchanged in this case, and the timing log at the
                    // end is skipped.
                    if (dataBean.getChannelID() != selectChannelId) {
                        return;
                    }
                    //加入频道成功
                    mJoinChannelResult = true;
                    LogHelper.e(TAG, "joinChannel() success.");

                    mDefautlChannel.setView(dataBean.getView());
                    mDefautlChannel.setWorldChannel(dataBean.isWorldChannel());
                    // Null strings are stored as "", so later TextUtils.isEmpty checks cover both
                    // cases.
                    mDefautlChannel.setLiveUrl(dataBean.getStreamUrl() == null ? "" : dataBean.getStreamUrl());
                    mDefautlChannel.setStreamState(dataBean.getStreamState() == null ? "" : dataBean.getStreamState());
                    mDefautlChannel.setStreamID(dataBean.getStreamID() == null ? "" : dataBean.getStreamID());
                    mDefautlChannel.setLive(dataBean.isLive());
                    mDefautlChannel.setOwnerAvatar(dataBean.getStreamerAvatar());
                    mDefautlChannel.setOwnerName(dataBean.getStreamerName());
                    mDefautlChannel.setCommentTips(dataBean.getCommentTips());
                    mDefautlChannel.setSubscribed(dataBean.isSubscribed());
                    mDefautlChannel.setStreamerCameraUid(dataBean.getStreamerCameraUid());
                    mDefautlChannel.setStreamerCameraOnline(dataBean.isStreamerCameraOnline());

                    LoganHelper.DataStoreModuleReport("JoinChannel", "Success-logid" + xLogId);
                    GSSLib.setStreamId(channelBean.getData().getStreamID());
                    GSSIsLivingListener isLiveListener = GSSLib.getIsLiveListener();
                    if (isLiveListener != null) {
                        String streamIDTemp = GSSLib.getLatestStreamId();
                        // An empty stream id is reported to the listener as null. The callback is
                        // posted so it runs on the UI thread.
                        String streamId = TextUtils.isEmpty(streamIDTemp) ? null : streamIDTemp;
                        post(() -> isLiveListener.isLiving(GSSLib.getRegionId(), mDefautlChannel.getOwnerAvatar(), GSSLib.getIsLive(), streamId));
                        LoganHelper.w("FE_ISLIVING_CALLBACK [joinChannel]: regionID=" + GSSLib.getRegionId() + ", streamID=" + streamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                    }
                    mDefautlChannel.setAgoraUid(dataBean.getAgoraUid());
                    mDefautlChannel.setAgoraChannelName(dataBean.getAgoraChannelName());
                    mDefautlChannel.setAgoraToken(dataBean.getAgoraToken());
                    mDefautlChannel.setAgoraStreamerID(dataBean.getAgoraStreamerID());

                    String streamIdStr = dataBean.getStreamID();
                    if (!TextUtils.isEmpty(streamIdStr)) {
                        if (liveViewHelper != null) {
                            liveViewHelper.addGuideFollow(streamIdStr);
                        }
                        // The stream ID must be a decimal long here, because Long.parseLong throws
                        // on any other text.
                        getLiveViewModel()
                                .changeSubscribeData(Long.parseLong(streamIdStr), dataBean.isSubscribed());
                    }

                    // Order matters here. An offline channel shows the offline status, and a live
                    // channel with an empty stream ID is treated as the anchor having left.
                    if (!mDefautlChannel.isLive()) {
                        liveVideoOfflineStatue();
                    } else {
                        // UPDATE_PLAYER_JOINCHANNEL 更新播放器
                        if (TextUtils.isEmpty(mDefautlChannel.getStreamID())) {
                            sendJoinChannelAnchorLeave();
                        } else {
                            // Only the "ON" state starts the player. Any other state on a live
                            // channel leaves the player as it is.
                            if (channelBean.getData().getStreamState().equals("ON")) {
                                sendUpdatePlayerMsg(UPDATE_PLAYER_JOINCHANNEL);
                            }
                        }
                    }

                    rtmSetRoomId(mDefautlChannel.getChannelID());

                    boolean isStrAudio = GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio;
                    GSSLib.sendTickChannel(
                            mDefautlChannel.getChannelID(),
                            isStrAudio ? "Audio" : "Video");

                    sendJoinChannelSuccess();

                    Message message = new Message();
                    message.what = JOIN_LOTTERY_MESSAGE;
                    message.obj = dataBean.getLottery();
                    // If mHandler is null, the game-box setup below is skipped as well as the
                    // lottery message.
                    if (mHandler == null)
                        return;
                    mHandler.sendMessage(message);

                    // isGameHost is true exactly when the join response carries a game-box config.
                    // It is passed on to every later showGameBoxView call.
                    if (dataBean.getGameBoxConfig() != null) {
                        isGameHost = true;
                        List<GameBoxConfig> configList = dataBean.getGameBoxConfig();
                        RTMGameBoxBean gameBoxBean = new RTMGameBoxBean();
                        List<RTMGameBoxBean.Button> buttonList = new ArrayList<>();
                        // Each configured game becomes an html5 button. The same name is used for
                        // all three localized titles.
                        for (GameBoxConfig gameBoxConfig : configList) {
                            RTMGameBoxBean.Button button = gameBoxBean.new Button();
                            button.setAction("html5");
                            button.setHtmlUrl(gameBoxConfig.getUrl());
                            button.setIcon(gameBoxConfig.getIcon());
                            button.setTitle(gameBoxConfig.getName());
                            RTMGameBoxBean.Button.LocalParams localParams = button.new LocalParams();
                            localParams.setEn(gameBoxConfig.getName());
                            localParams.setZh_TW(gameBoxConfig.getName());
                            localParams.setZh_CN(gameBoxConfig.getName());
                            button.setLocal_title(localParams);
                            buttonList.add(button);

                        }

                        gameBoxBean.setButtons(buttonList);
                        // Boxes built from the join response are marked as not coming from RTM.
                        gameBoxBean.setRTM(false);

                        Message gameMessage = new Message();
                        gameMessage.what = GAME_BOX_MESSAGE;
                        gameMessage.obj = gameBoxBean;
                        if (mHandler != null) {
                            mHandler.sendMessage(gameMessage);
                        }
                    } else {
                        isGameHost = false;
                    }

                } else {

                    // For these codes the server message is shown. Every other failure path below
                    // shows the generic error text instead.
                    if (channelBean.getCode() == 20001 || channelBean.getCode() == 20005 || channelBean.getCode() == 20012) {
                        mJoinChannelResult = false;
                        LogHelper.e(TAG, "error code: " + channelBean.getCode() + ", errormsg: " + channelBean.getMessage());
                        LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR code: " + channelBean.getCode() + ", msg : " + channelBean.getMessage());

                        sendJoinChannelErrorMsg(channelBean.getMessage());
                    } else if (channelBean.getCode() == 20008)
                    {
                        mJoinChannelResult = false;
                        sendShowExitNoticeDialogMsg(getString("gss_res_exit_dialog_not_available"));
                    }
                    else if (channelBean.getCode() == 20022) { // 维护模式
                        if (mHandler == null) {
                            return;
                        }
                        mJoinChannelResult = true;
                        rtmSetRoomId(mDefautlChannel.getChannelID());
                        // Maintenance is treated as a joined state. The RTM room id is still set
                        // so pushes keep arriving, and any pending message 17 is removed first so
                        // the maintenance teardown runs only once.
                        mHandler.removeMessages(17);
                        Message message = mHandler.obtainMessage();
                        message.what = 17;
                        message.obj = channelBean.getMessage();
                        mHandler.sendMessage(message);
                    }
                    else if(channelBean.getCode() == 20023){
                        mJoinChannelResult = false;
                        joinChannelError(channelBean);
                    }
                    else {
                        mJoinChannelResult = false;
                        LogHelper.e(TAG, "error code: " + channelBean.getCode() + ", errormsg: " + channelBean.getMessage());
                        LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR code: " + channelBean.getCode() + ", msg : " + channelBean.getMessage());
                        sendJoinChannelErrorMsg("");
                    }
                }
            } else {
                mJoinChannelResult = false;
                LogHelper.e(TAG, response.message());
                LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR: message = " + response.message());
                sendJoinChannelErrorMsg("");
            }

            // Every response reaches this timing log except those that returned early above.
            LogHelper.i(TAG, "joinChannel Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
            LoganHelper.DataStoreModuleReport("JoinChannel", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));

        }

        @Override
        public void onFailure(Call<ChannelBean> call, Throwable t) {
            LogHelper.e(TAG, t.getMessage());
            mJoinChannelResult = false;
            //加入频道错误
            LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR : message = " + t.getMessage());
            // A failed request also clears the stored stream id, as the error view handler does.
            GSSLib.setStreamId("");
            sendJoinChannelErrorMsg("");
        }
    };

    boolean hasDialogInAudioMode = false;

    private boolean mIsFullScreen = false;

    /**
     * A single tap goes to the control layout, and a double tap toggles the screen mode.
     */
    private final DoubleClickListener doubleClickListener = new DoubleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            if (mPlayerControlLayout != null) {
                mPlayerControlLayout.onSingleClick();
            }
        }

        @Override
        protected void onDoubleclick(View v) {
            switchScreenStatus();
        }
    };

}
