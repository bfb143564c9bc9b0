package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import com.google.gson.JsonSyntaxException;
import com.solrilor.RTMStruct;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.GreetMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PopupBannerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMDialogBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameBoxBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMH5PageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMAnchorShiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChannelShutBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChatBanBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMEnterMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMStateShiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMStreamConfBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMaintenanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMPmBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMSubscribeNotificationBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMSystemMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMToastBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSIsLivingListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PopupBannerView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PrivilegeDialogView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveViewHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.HomeViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Live room view that hosts the player, chat and overlay panels and reacts to RTM push messages
 * for the default channel.
 */
public class GSSLiveView extends FrameLayout implements PlayerControlListener, WebViewInfoInterface, LotteryView.LotteryListener, BarrageAdapter.BarrageOnclickListener, AgoraVideoView.PlayerViewInterface {
    private final String TAG = GSSLiveView.class.getSimpleName();

    public RTMGameBoxBean currentMessage;

    private final Context mContext;

    private GSSPlayerControlLayout mPlayerControlLayout;
    private CompatChatView mChatView;

    private Handler mHandler;
    private AgoraVideoView mPlayerView;

    private final ChannelInfo mDefautlChannel;

    private final LiveViewHelper liveViewHelper;

    private FrameLayout mRightTabContainer;
    private PopupBannerView popupBannerView;
    private View reportRedDotView;
    private FrameLayout mGameButtonGroup;
    private PrivilegeDialogView privilegeDialogView;

    /**
     * Read by subtype 1 to drop greetings while paused.
     */
    private ActivityStatus mActivityState;

    // Decodes an RTM complex message by the subtype in its attrs and updates channel, chat and UI state.
    private void parseRTMComplexMessage(RTMStruct.RTMMessage message) {
        Log.e("aaa", "=======");
        try {
            // attrs carries the subtype and the payload m. A missing bean or subtype is logged
            // with the message id and the message is dropped.
            RTMAttrBean rtmAttrBean = GsonUtils.json2Bean(message.attrs, RTMAttrBean.class);
            if (rtmAttrBean == null || rtmAttrBean.getSubtype() == null) {
                LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MALFORM_MSG messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                return;
            }
            // Every branch parses m into its own bean, so without m there is nothing to act on.
            if (rtmAttrBean.getM() == null) {
                LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MISSING_M messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                return;
            }
            int subtype = rtmAttrBean.getSubtype();

            // Greetings are dropped while the activity is paused or while streaming is audio only.
            if (subtype == 1) {
                if (mActivityState == ActivityStatus.PAUSED) {
                    return;
                }
                if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio) {
                    return;
                }
                GreetMsgBean greetMsgBean = GsonUtils.json2Bean(rtmAttrBean.getM(), GreetMsgBean.class);
                if (greetMsgBean == null || greetMsgBean.userInfoBean == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MISSING_M USERINFO messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                    return;
                }
                if (mHandler == null) {
                    return;
                }
                // Greetings go through the handler so they are shown on the handler's thread.
                // obtainMessage takes a pooled Message already targeted at mHandler.
                Message msg = mHandler.obtainMessage();
                msg.what = 6000;
                msg.obj = greetMsgBean;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == 2) {
                // The payload for this subtype is parsed inside the posted lambda, which runs
                // later on the UI thread and outside this try block. A JsonSyntaxException thrown
                // there is not caught by the handler at the end of this method.
                post(() -> {
                    PopupBannerBean pBanBean = GsonUtils.json2Bean(rtmAttrBean.getM(), PopupBannerBean.class);
                    // The banner view is created on the first banner and attached to the game
                    // button group.
                    if (popupBannerView == null) {
                        popupBannerView = new PopupBannerView(mGameButtonGroup);
                    }
                    popupBannerView.addPopupBannerData(pBanBean);
                });
            } else if (rtmAttrBean.getSubtype() == 4) {
                // Only updates for the default channel are applied. A null id is ignored, and
                // Long.equals compares values.
                RTMMChannelBean channelBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMChannelBean.class);
                Long channelID = channelBean.getChannelID();
                if (channelID == null || !channelID.equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                String view = channelBean.getViewers();
                Boolean isLive = channelBean.getLive();
                String channelName = channelBean.getChannelName();

                // Name and viewer count are always overwritten. The live flag changes only when
                // the message carries one. For example, stored live=false with incoming live=true
                // clears isNoChange and leads to a rejoin. Incoming live=true over stored true, or
                // a missing flag, only refreshes the LiveData.
                boolean isNoChange = true;
                mDefautlChannel.setChannelName(channelName);
                mDefautlChannel.setView(view);
                if (isLive != null && !isLive.equals(mDefautlChannel.isLive())) {
                    isNoChange = false;
                }
                if (isLive != null) {
                    mDefautlChannel.setLive(isLive);
                }
                // LiveData.setValue must run on the main thread, hence post. It is posted even
                // when nothing changed so that the viewer count and name still refresh.
                post(() -> getLiveViewModel().getChannelInfoMutableLiveData().setValue(mDefautlChannel));
                if (isNoChange) {
                    return;
                }
                // isLive is non-null here, because isNoChange is cleared only when isLive != null,
                // so unboxing it cannot fail.
                if (isLive) {
                    LogHelper.i(TAG, "joinChannel");
                    joinChannel(mDefautlChannel.getChannelID(), false);
                } else {
                    ThreadPool.runOnUi(() -> {
                        stopPlayer();
                        liveVideoOfflineStatue();
                    });
                }
            } else if (rtmAttrBean.getSubtype() == 5) {
                // The fields are read before the channel filter, but the channel is modified only
                // after it passes.
                RTMMAnchorShiftBean anchorShiftBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMAnchorShiftBean.class);
                Long channelID = anchorShiftBean.getChannelID();
                String streamID = anchorShiftBean.getStreamID();
                String streamUrl = anchorShiftBean.getStreamUrl();
                String streamState = anchorShiftBean.getStreamState();
                String streamerAvatar = anchorShiftBean.getStreamerAvatar();
                String streamerName = anchorShiftBean.getStreamerName();
                if (channelID == null || !channelID.equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                mDefautlChannel.setStreamID(streamID);
                mDefautlChannel.setStreamState(streamState);
                mDefautlChannel.setLiveUrl(streamUrl);
                mDefautlChannel.setOwnerAvatar(streamerAvatar);
                mDefautlChannel.setOwnerName(streamerName);
                post(() -> getLiveViewModel().getChannelInfoMutableLiveData().setValue(mDefautlChannel));
                // This checks the live flag already stored on the channel, not anything in this
                // message.
                if (!mDefautlChannel.isLive()) {
                    liveVideoOfflineStatue();
                } else {
                    // A missing stream id, a missing stream URL or state OFF are each treated as
                    // the anchor leaving, checked in that order.
                    if (TextUtils.isEmpty(streamID)) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else if (TextUtils.isEmpty(streamUrl)) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else if (streamState.equals("OFF")) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else {
                        // The listener fires only when the stream id actually changes. In this
                        // branch streamID is non-empty, so latestStreamId is always the value read
                        // from GSSLib. The new id is stored before that value is read.
                        if (!TextUtils.equals(GSSLib.getStreamId(), streamID)) {
                            GSSIsLivingListener isLivingListener = GSSLib.getIsLiveListener();
                            GSSLib.setStreamId(streamID);
                            if (isLivingListener != null) {
                                String streamIdCopy = GSSLib.getLatestStreamId();
                                String latestStreamId = TextUtils.isEmpty(streamID) ? null : streamIdCopy;
                                // The callback is posted to the UI thread, so the log line below
                                // can run before the listener is called. This branch passes the
                                // channel owner avatar, while subtype 6 passes GSSLib's avatar
                                // URL.
                                post(() -> isLivingListener.isLiving(GSSLib.getRegionId(), mDefautlChannel.getOwnerAvatar(), GSSLib.getIsLive(), latestStreamId));
                                LoganHelper.w("FE_ISLIVING_CALLBACK [RTM]: regionID=" + GSSLib.getRegionId() + ", streamID=" + latestStreamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                            }
                        }
                        Log.e("aaa", "playerConnectionStatus6");
                        joinChannel(mDefautlChannel.getChannelID(), false);
                    }
                }
            } else if (rtmAttrBean.getSubtype() == 6) {
                // The ON handling of currentMessage runs before the channel filter below, so it
                // fires for a state shift on any channel.
                RTMMStateShiftBean stateShiftBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMStateShiftBean.class);
                Log.e("aaa", "stateShiftBean::" + stateShiftBean.getStreamState());
                if ("ON".equals(stateShiftBean.getStreamState())) {
                    Log.e("aaa", "stateShiftBean2::" + stateShiftBean.getStreamState());
                    currentMessage.setRTM(true);
                    Message msg = new Message();
                    msg.what = 4105;
                    msg.obj = currentMessage;
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
                Long channelID = stateShiftBean.getChannelID();
                String streamID = stateShiftBean.getStreamID();
                String streamState = stateShiftBean.getStreamState();
                if (channelID == null || !channelID.equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                // Same listener rule as subtype 5.
                if (!TextUtils.equals(GSSLib.getStreamId(), streamID)) {
                    GSSIsLivingListener isLivingListener = GSSLib.getIsLiveListener();
                    GSSLib.setStreamId(streamID);
                    if (isLivingListener != null) {
                        String streamIdCopy = GSSLib.getLatestStreamId();
                        // An empty stream id gives the listener a null latest id rather than the
                        // stored one.
                        String latestStreamId = TextUtils.isEmpty(streamID) ? null : streamIdCopy;
                        post(() -> isLivingListener.isLiving(GSSLib.getRegionId(), GSSLib.getAvatarUrl(), GSSLib.getIsLive(), latestStreamId));
                        LoganHelper.w("FE_ISLIVING_CALLBACK [RTM]: regionID=" + GSSLib.getRegionId() + ", streamID=" + latestStreamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                    }
                }
                // ON with no stored live URL is treated as the anchor leaving.
                if (streamState.equals("ON")) {
                    if (TextUtils.isEmpty(mDefautlChannel.getLiveUrl())) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else {
                        // Rejoin only on an OFF to ON transition, so a repeated ON message does
                        // not join the channel again. The state is stored as ON before joining.
                        if (mDefautlChannel.getStreamState().equals("OFF")) {
                            mDefautlChannel.setStreamState("ON");
                            if (mHandler == null) {
                                return;
                            }
                            Log.e("aaa", "playerConnectionStatus5");
                            joinChannel(mDefautlChannel.getChannelID(), false);
                        }
                    }
                } else if (streamState.equals("OFF")) {
                    mDefautlChannel.setStreamState("OFF");
                    sendJoinChannelAnchorLeave();
                }
            } else if (rtmAttrBean.getSubtype() == 7) {
                // A chat ban applies only to the default channel. It is turned into a barrage
                // line.
                RTMMChatBanBean chatBanBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMChatBanBean.class);
                if (!chatBanBean.getChannelID().equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                String banMessage = getBanMessage(chatBanBean);
                setBanMsgBarrageList(banMessage);
            } else if (rtmAttrBean.getSubtype() == 20) {
                parseRTMSubType20Message(rtmAttrBean.getM(), message);
            } else if (rtmAttrBean.getSubtype() == 41) {
                RTMMChannelShutBean rtmmChannelShutBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMChannelShutBean.class);
                if (rtmmChannelShutBean.getChannelID() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_SUB41_ERROR: CHANNELID messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                    return;
                }
                // Teardown runs on the UI thread. It leaves the default channel, not the id
                // carried by the message, which is only checked for null. The player end hint and
                // chat error are applied after playback stops.
                ThreadPool.runOnUi(() -> {
                    leaveChannel(mDefautlChannel.getChannelID());
                    clearChatMsg();
                    resetLivePage();
                    clearResolutionList();
                    stopPlayer();
                    cleanAnime();
                    GSSLib.sendTickChannel(null, "Video");
                    mPlayerView.updatePlayerEndStatus(getString("gss_res_channel_off_hint"));
                    setChatPanelError();
                });
            } else if (rtmAttrBean.getSubtype() == 40) {
                // gameID and all three function switches are required. If any is missing, the
                // message is reported and dropped.
                RTMMStreamConfBean rtmmStreamConfBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMStreamConfBean.class);
                if (rtmmStreamConfBean.getGameID() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: GAMEID messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                    return;
                }
                if (rtmmStreamConfBean.getAllFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: ALL FUNCTION ON OFF messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                    return;
                }
                if (rtmmStreamConfBean.getChatFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: CHAT FUNCTION ON OFF messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                    return;
                }
                if (rtmmStreamConfBean.getTipsFunctionOnoff() == null) {
                    LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "99_SUB40_ERROR: TIPS FUNCTION ON OFF messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                    return;
                }
                String regionID = rtmmStreamConfBean.getRegionID();
                Long gameID = rtmmStreamConfBean.getGameID();
                Boolean allFunctionOnoff = rtmmStreamConfBean.getAllFunctionOnoff();
                Boolean chatFunctionOnoff = rtmmStreamConfBean.getChatFunctionOnoff();
                Boolean tipsFunctionOnoff = rtmmStreamConfBean.getTipsFunctionOnoff();
                // The switches are saved before the game and region filter below, so they are
                // stored even when this message targets another game or region.
                AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
                authCheckConfig.setAllFuncSwitch(allFunctionOnoff);
                authCheckConfig.setChatFuncSwitch(chatFunctionOnoff);
                authCheckConfig.setTipFuncSwitch(tipsFunctionOnoff);
                boolean isIntCorrectGameId = gameID == LiveCheckConfig.getInstance().getGameId();
                // The region matches when it is empty, equals this client's region ignoring case,
                // or is "ALL_REGIONS".
                boolean isCorrectRegionId = TextUtils.isEmpty(regionID) || (!TextUtils.isEmpty(regionID) && regionID.equalsIgnoreCase(GSSLib.getRegionId())) || TextUtils.equals(regionID, "ALL_REGIONS");
                if (!isIntCorrectGameId || !isCorrectRegionId) {
                    return;
                }
                // The Boolean switches were null-checked above, so unboxing here cannot fail. When
                // all functions are off, only the exit notice is shown and chat state is left as
                // is.
                if (allFunctionOnoff) {
                    ThreadPool.runOnUi(() -> {
                        AuthCheckConfig.getInstance(mContext).setChatSwitch(chatFunctionOnoff);
                        refreshEditBoxText(chatFunctionOnoff);
                        refreshRightInputBtnText(chatFunctionOnoff);
                        if (chatFunctionOnoff) {
                            mChatView.setLive(true);
                            mPlayerControlLayout.updateDanmakusStatus();
                        } else {
                            setChatPanelError();
                        }
                        AuthCheckConfig.getInstance(mContext).setTipFuncSwitch(tipsFunctionOnoff);
                    });
                } else {
                    sendShowExitNoticeDialogMsg(getString("gss_res_exit_dialog_not_available"));
                }
            } else if (rtmAttrBean.getSubtype() == 42) {
                // A missing handler or payload drops the message. A status other than ON or OFF is
                // ignored.
                RTMMaintenanceBean rtmmMaintenanceBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMaintenanceBean.class);
                if (mHandler == null || rtmmMaintenanceBean == null) {
                    return;
                }
                if (rtmmMaintenanceBean.getStatus().equals("ON")) {
                    getMaintenanceMessage();
                } else if (rtmmMaintenanceBean.getStatus().equals("OFF")) {
                    compatViewRefreshListener();
                }
            } else if (rtmAttrBean.getSubtype() == 71) {
                // Subtypes 71, 72, 73, 30 and 70 are forwarded to the handler with their own
                // message codes. Subtype 70 passes only the content string.
                if (mHandler == null) {
                    return;
                }
                RTMDialogBean rtmDialogBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMDialogBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = rtmDialogBean;
                msg.what = 6071;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == 72) {
                RTMToastBean rtmToastBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMToastBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = rtmToastBean;
                msg.what = 6072;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == 73) {
                RTMH5PageBean pageBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMH5PageBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = pageBean;
                msg.what = 6073;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == 30) {
                if (mHandler == null) {
                    return;
                }
                RTMSubscribeNotificationBean rtmSubscribeNotificationBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMSubscribeNotificationBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = rtmSubscribeNotificationBean;
                msg.what = 6075;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == 70) {
                if (mHandler == null) {
                    return;
                }
                RTMPmBean rtmPmBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMPmBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = rtmPmBean.getContent();
                msg.what = 6070;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == 80) {
                RTMMEnterMsgBean rtmmEnterMsgBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMEnterMsgBean.class);
                if (rtmmEnterMsgBean == null || rtmmEnterMsgBean.getUserInfo() == null) {
                    return;
                }
                // Runs on the UI thread because it reads and writes LiveData. The user info is
                // replaced inside the existing auth data and then set again so that observers are
                // notified.
                post(() -> {
                    HomeViewModel homeViewModel = RequestUtils.getHomeViewModel();
                    @SuppressWarnings("unchecked")
                    BaseModel<AuthBean> authBeanBaseModel = (BaseModel<AuthBean>) homeViewModel.getLoginAuthLiveData().getValue();
                    if (authBeanBaseModel.isSuccess() && authBeanBaseModel.getData() != null) {
                        AuthBean authBean = authBeanBaseModel.getData();
                        authBean.setUserInfo(rtmmEnterMsgBean.getUserInfo());
                        homeViewModel.getLoginAuthLiveData().setValue(authBeanBaseModel);
                    }
                    // Unlock tips are shown only when that function is switched on and the unlock
                    // list is non-empty. The dialog view is created lazily on first use.
                    if (!LiveCheckConfig.getInstance().isPrivilegeUnlockTipsFunctionOnoff()) {
                        return;
                    }
                    ArrayList<Integer> innerlist = rtmmEnterMsgBean.getUnlockList();
                    if (innerlist == null || innerlist.isEmpty()) {
                        return;
                    }
                    if (privilegeDialogView == null) {
                        privilegeDialogView = new PrivilegeDialogView(getContext(), mRightTabContainer);
                    }
                    privilegeDialogView.addUnlockData(innerlist);
                    // An unlock list that contains 5 also raises the privilege red dot. The flag
                    // is put into the cached map, or a new one, published, then persisted.
                    if (innerlist.contains(5)) {
                        HashMap<String, Boolean> redDotStatusMap = getLiveViewModel().getRedDotDataCache().getValue();
                        if (redDotStatusMap == null) {
                            redDotStatusMap = new HashMap<>();
                        }
                        redDotStatusMap.put("user_privilege_red_dot", true);
                        getLiveViewModel().getRedDotDataCache().setValue(redDotStatusMap);
                        liveViewHelper.saveRedDotStatus(redDotStatusMap);
                        Log.e("aaa", "========RTM_MSG_KEY_M_SUBTYPE_80_USER_INFO");
                    }
                });
            } else if (rtmAttrBean.getSubtype() == 81) {
                RTMSystemMsgBean rtmSystemMsgBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMSystemMsgBean.class);
                // A system message needs both the notifier and the user info. Otherwise it is
                // dropped silently.
                if (rtmSystemMsgBean != null && rtmSystemMsgBean.getNotifier() != null && rtmSystemMsgBean.getUserInfo() != null) {
                    UserInfoBean userInfoBean = rtmSystemMsgBean.getUserInfo();
                    UserInfoBean notifierInfo = rtmSystemMsgBean.getNotifier();
                    String userName = getSelfName(userInfoBean);
                    Log.e("aaa", "========RTM_MSG_KEY_M_SUBTYPE_81_SYSTEM_INFO");
                    BarrageEntity barrageEntity = new BarrageEntity(7);
                    // The upgrade text is filled with the user's display name and VIP level, in
                    // that order.
                    barrageEntity.chatText = String.format(LanguageUtils.getInstance().getString("gss_res_rtm_system_user_upgrade_string"), userName, userInfoBean.getIgsVipLevel());
                    setAnchorMsgBarrageList(notifierInfo.getTagsForUser(), notifierInfo.getNickname(), barrageEntity);
                }
            } else if (rtmAttrBean.getSubtype() == 90) {
                // The red dot and the report view are touched only when this function is switched
                // on. The map is published and persisted the same way as for subtype 80.
                if (LiveCheckConfig.getInstance().isMiniStreamerFunctionOnoff()){
                    Log.e("aaa", "========RTM_MSG_KEY_M_SUBTYPE_90_FRAGMENT");
                    post(() -> {
                        HashMap<String, Boolean> redDotStatusMap = getLiveViewModel().getRedDotDataCache().getValue();
                        if (redDotStatusMap == null) {
                            redDotStatusMap = new HashMap<>();
                        }
                        redDotStatusMap.put("user_mini_streamer_red_dot", true);
                        getLiveViewModel().getRedDotDataCache().setValue(redDotStatusMap);
                        liveViewHelper.saveRedDotStatus(redDotStatusMap);
                        reportRedDotView.setVisibility(VISIBLE);
                    });
                }
            }
        } catch (JsonSyntaxException e) {
            LoganHelper.w("IX_RTM_MESSAGE_PARSE_ERROR: " + e.getMessage() + ", mtype: " + message.messageType + ", attr: " + message.attrs);
        }
    }

    /**
     * Tracks whether the hosting activity is in the foreground.
     */
    enum ActivityStatus {
        RESUMED, PAUSED
    }

}
