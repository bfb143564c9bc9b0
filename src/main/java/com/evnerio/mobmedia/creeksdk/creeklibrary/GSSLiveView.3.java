package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.solrilor.RTMStruct;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.GameTipBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameBoxBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameCacheBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameClearCacheBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChatBanBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameTipView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftBoxAnimationView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.GiftRootLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveViewHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftDialogViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.LiveViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.GameBoxManager;
import com.tencent.qgame.animplayer.AnimView;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GSSLiveView extends FrameLayout implements
        PlayerControlListener, WebViewInfoInterface, LotteryView.LotteryListener,
        BarrageAdapter.BarrageOnclickListener,
        AgoraVideoView.PlayerViewInterface {

    private GiftDialogViewModel giftDialogViewModel;
    private final LiveViewHelper liveViewHelper;

    private ChannelInfoBean channelInfoBean;
    private long curTime;

    private final ChannelInfo mDefautlChannel;
    private final Context mContext;
    private LiveViewModel liveViewModel;
    private LifecycleOwner owner;

    private List<BarrageEntity> mBarrageMsgList;
    private BarrageAdapter mBarrageAdapter;
    private CompatChatView mChatView;
    private GameBoxManager mGameBoxManager;
    private FrameLayout mGameButtonGroup;
    private GameTipView gameTipView;
    private GiftBoxAnimationView giftBoxAnimationView;
    private GiftRootLayout giftRootLayout;
    private GiftListDialog mGiftListDialog;
    private InputBoxDialog mInputBoxDialog;
    private RTMLotteryBean lotteryBean;
    private ArrayDeque<AnimeBundle> mAnimFiles;
    AnimView mAnimView;
    private final Resources mResources;
    private List<String> mResolutions;
    private List<Integer> mExoPlayerMaxBitrates;
    private int mResolutionListSelectedPosition = 0;

    private Handler mHandler;
    private boolean mIsReceivedWelcomeInfo;

    public RTMGameBoxBean currentMessage;
    public boolean gameLiveIsPlay;
    private int gameStatus = 0;

    private void addSubscribeNotification(String name, String streamerId) {
        SpannableStringBuilder disclosureBuilder = new SpannableStringBuilder(name);
        disclosureBuilder.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(getContext(), R.color.gss_rescolor_E4D9BD)), 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        BarrageEntity entity = new BarrageEntity(disclosureBuilder, 3);
        // An empty streamerId is looked up as 0. A non-empty, non-numeric one makes Long.parseLong
        // throw. The entity keeps the id only when getSubscribeData returns false.
        entity.streamerId = getLiveViewModel().getSubscribeData(TextUtils.isEmpty(streamerId) ? 0L : Long.parseLong(streamerId)) ? null : streamerId;
        removeExtraMessage();
        // The adapter's stored streamer id is cleared before an entry that carries one is added.
        if (entity.streamerId != null && mBarrageAdapter != null) {
            mBarrageAdapter.clearSteamerId();
        }
        refreshBarrageRecyclerView(entity, false);
    }

    /**
     * Locale.equals also compares country, so only a locale equal to Locale.ENGLISH gets blanks,
     * not one with a country set.
     */
    private boolean blankNeeded() {
        return LanguageUtils.getLocale().equals(Locale.ENGLISH);
    }

    /**
     * Drops queued gift animation files and pending 6005 messages, then stops and hides the
     * player.
     */
    private void cleanAnime() {
        giftRootLayout.clearDate();
        mAnimFiles.clear();
        if (mHandler != null)
            mHandler.removeMessages(6005);
        if (mAnimView.isRunning())
            mAnimView.stopPlay();
        mAnimView.setVisibility(GONE);
    }

    /**
     * clear Barrage Chat Msg
     */
    private void clearChatMsg() {
        if (mBarrageMsgList != null)
            mBarrageMsgList.clear();
        // Welcome info counts as not yet received after the chat is cleared.
        mIsReceivedWelcomeInfo = false;
    }

    private void clearGreetMessage() {
        if (mChatView != null) {
            mChatView.clearLabelAnimation();
        }
        if (liveViewHelper != null) {
            liveViewHelper.clearGreetView();
        }
        if (giftBoxAnimationView != null) {
            giftBoxAnimationView.clearViewData();
        }
    }

    private void clearInput() {
        // Posted to the view's queue so the dialog is touched from the UI thread.
        GSSLiveView.this.post(() -> {
            if (mInputBoxDialog != null)
                mInputBoxDialog.clearInput();
        });
    }

    private void clearResolutionList() {
        // The selection index is reset along with both lists so it never points past them.
        mResolutionListSelectedPosition = 0;
        if (mResolutions != null)
            mResolutions.clear();
        if (mExoPlayerMaxBitrates != null)
            mExoPlayerMaxBitrates.clear();
    }

    private void compatViewRefreshListener() {
        toastShortDebugMode("Refreshing ...");
        LoganHelper.IXPlayerModuleReport("JoinChannelRefreshBtnClick", "RefreshChannel");
        joinChannel(mDefautlChannel.getChannelID(), false);
    }

    private void gameBoxMs(final RTMStruct.RTMMessage message) {

        // Type 52 updates currentMessage before the gameLiveIsPlay check, so the latest box state
        // is kept even while play is off.
        if (message.messageType == (byte) 52) {
            currentMessage = GsonUtils.json2Bean(message.attrs, RTMGameBoxBean.class);
        }

        // Every other effect of a message is skipped while gameLiveIsPlay is false.
        if (!gameLiveIsPlay) {
            Log.e("aaa", "message::" + gameLiveIsPlay + "-" + message.messageType + "---" + message.attrs);
            return;
        }
        RTMGameBoxBean bean = GsonUtils.json2Bean(message.attrs, RTMGameBoxBean.class);
        // Ordering guard: a message whose createTime is older than the last accepted one is
        // dropped. A createTime of 0 skips the check and then resets curTime to 0, so the next
        // message is accepted whatever its time. Example: with curTime 1000, createTime 900 is
        // dropped, but after a 0 arrives, 900 is accepted.
        if (bean != null && bean.getCreateTime() != 0 && bean.getCreateTime() < curTime)
            return;

        if (bean != null)
            curTime = bean.getCreateTime();

        // bean may be null here when attrs do not parse.
        if (matchFilterVersionCode(bean))
            return;

        // Types 53 and 56 are handed to the handler as what 4104, carrying message.getInfo().
        if (message.messageType == (byte) 53 || message.messageType == (byte) 56) {
            Message msg = new Message();
            msg.what = 4104;
            msg.obj = message.getInfo();
            if (mHandler != null)
                mHandler.sendMessage(msg);
        }

        // Type 57 carries a subtype and an inner JSON string m that is parsed per subtype. An
        // empty m ends the method.
        if (message.messageType == 57) {
            RTMGameAttrBean bean1 = GsonUtils.json2Bean(message.attrs, RTMGameAttrBean.class);
            if (bean1 != null) {
                Log.e("aaa", "MESSAGE_GAME_BUTTON_SUB_CACHE1");
                String m = bean1.getM();
                if (TextUtils.isEmpty(m)) return;
                try {
                    switch (bean1.getSubtype()) {
                        case 1:
                            //缓存
                            Log.e("aaa", "MESSAGE_GAME_BUTTON_SUB_CACHE");
                            RTMGameCacheBean cacheBean = GsonUtils.json2Bean(m, RTMGameCacheBean.class);
                            // A channelId of 0 applies to every channel; any other value must
                            // match the current channel.
                            if (!(cacheBean.channelId == 0 || mDefautlChannel.getChannelID() == cacheBean.channelId)) {
                                return;
                            }
                            if (cacheBean.openUrl != null && !"".equals(cacheBean.openUrl) && mGameBoxManager != null) {
                                Log.e("aaa", "MESSAGE_GAME_BUTTON_SUB_CACHE:" + cacheBean.openUrl);
                                // Game box work is posted to this view's message queue, not run on
                                // the calling thread.
                                GSSLiveView.this.post(() -> {
                                    mGameBoxManager.cacheH5(cacheBean.openUrl);
                                });
                            }
                            break;
                        case 4:
                            //展示
                            Log.e("aaa", "MESSAGE_GAME_BUTTON_SUB_WEB");
                            RTMGameCacheBean webBean = GsonUtils.json2Bean(m, RTMGameCacheBean.class);
                            if (!(webBean.channelId == 0 || mDefautlChannel.getChannelID() == webBean.channelId)) {
                                return;
                            }
                            if (webBean.openUrl != null && !"".equals(webBean.openUrl)
                                    && mGameBoxManager != null && mGameBoxManager.getGameButton() != null) {
                                Log.e("aaa", "MESSAGE_GAME_BUTTON_SUB_CACHE:" + webBean.openUrl);
                                GSSLiveView.this.post(() -> {
                                    mGameBoxManager.getGameButton().showH5(webBean.openUrl, null, true);
                                });
                            }
                            break;
                        case 2:
                            //清除webview缓存
                            RTMGameClearCacheBean clearBean = GsonUtils.json2Bean(m, RTMGameClearCacheBean.class);

                            if (!(clearBean.channelId == 0 || mDefautlChannel.getChannelID() == clearBean.channelId)) {
                                return;
                            }
                            if ("clearwebview".equals(clearBean.action) && mGameBoxManager != null) {
                                GSSLiveView.this.post(() -> mGameBoxManager.clearViews2());
                            }
                            break;
                        case 3:
                            //游戏按钮提示
                            if (!TextUtils.isEmpty(m)) {
                                // Unlike the other subtypes, a 0 channel id here does not match
                                // all channels; the id must equal the current channel.
                                if (bean1.getChannelId() != mDefautlChannel.getChannelID().longValue()) {
                                    return;
                                }
                                // Unchecked cast; Gson builds the list from the TypeToken's
                                // generic type.
                                List<GameTipBean> list = (List<GameTipBean>) GsonUtils.json2Bean(m, new TypeToken<List<GameTipBean>>() {
                                }.getType());
                                GSSLiveView.this.post(() -> {
                                    // The tip view is created on first use and reused afterwards.
                                    if (gameTipView == null)
                                        gameTipView = new GameTipView(mGameButtonGroup);
                                    if (mGameBoxManager != null) {
                                        gameTipView.setGameButton(mGameBoxManager.getGameButton());
                                    }

                                    gameTipView.showInfo(list);
                                });
                            }
                            break;
                        case 5:

                            if (null != giftDialogViewModel) {
                                // Streamer id falls back to 0 without channel info. The last
                                // argument is 1 only when the gift dialog exists and reports a
                                // game user.
                                giftDialogViewModel.requestGiftList(getContext(), null != channelInfoBean ? channelInfoBean.getStreamerID() : 0L, null != mGiftListDialog && mGiftListDialog.isGameUser() ? 1L : 0L);
                            }
                            break;
                        default:
                            LogHelper.i("", "");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }

        // Type 52 is parsed again here, flagged as coming from RTM and sent to the handler as what
        // 4105.
        if (message.messageType == (byte) 52) {
            RTMGameBoxBean rtmGameBoxBean = GsonUtils.json2Bean(message.attrs, RTMGameBoxBean.class);
            if (rtmGameBoxBean != null) {
                currentMessage = rtmGameBoxBean;
                rtmGameBoxBean.setRTM(true);
                Message msg = new Message();
                msg.what = 4105;
                msg.obj = rtmGameBoxBean;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        } else if (message.messageType == (byte) 54) {
            // Type 54 only updates gameStatus from data.status (0 when absent). gameStatus is
            // later sent in the rank and schedule parameters.
            try {
                JSONObject messageJson = new JSONObject(message.attrs);
                JSONObject data = messageJson.optJSONObject("data");
                if (data != null)
                    gameStatus = data.optInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private String getBanMessage(RTMMChatBanBean rtmmChatBanBean) {
        String time = "";

        // Duration is in seconds and m is whole minutes. Example: 330 s gives m = 5 and is shown
        // as 5 minutes, dropping the 30 s.
        long m = rtmmChatBanBean.getDuration() / 60;
        long banType = rtmmChatBanBean.getBtype();
        // Ban type 1 maps exact presets (5, 10, 30 min, 1 h, 24 h) to fixed text. Other lengths
        // are split into hours, minutes and seconds, with zero parts omitted.
        if (banType == 1) {
            if (m == 5)
                time = 5 + getString("gss_res_ban_time_minute");
            else if (m == 10)
                time = 10 + getString("gss_res_ban_time_minute");
            else if (m == 30)
                time = 30 + getString("gss_res_ban_time_minute");
            else if (m == 60)
                time = 1 + getString("gss_res_ban_time_hour");
            else if (m == 1440)
                time = 24 + getString("gss_res_ban_time_hour");
            else {
                // Example: 3725 s gives hour 1, minute 2, second 5. In English the parts are
                // joined with single blanks.
                long hour = rtmmChatBanBean.getDuration() / 3600;
                long minute = rtmmChatBanBean.getDuration() / 60 % 60;
                long second = rtmmChatBanBean.getDuration() % 60;
                time = hour > 0 ? hour + getString("gss_res_ban_time_hour") : "";
                // The blank goes before the minute and second parts even when hour is 0, so 125 s
                // in English starts with a blank.
                time += minute > 0 ? (blankNeeded() ? " " : "") + minute + getString("gss_res_ban_time_minute") : "";
                time += second > 0 ? (blankNeeded() ? " " : "") + second + getString("gss_res_ban_time_second") : "";
            }
        } else if (rtmmChatBanBean.getBtype() == 2) {
            time = getString("gss_res_ban_consist_message");
        }
        String message;
        String codeString = LanguageUtils.getBanReasonMessage(rtmmChatBanBean.getReasonCode());
        // Own bans use the owner template (reason, time); others also include the banned user's
        // nickname.
        if (rtmmChatBanBean.getUid().equals(Long.valueOf(GssRTMClient.getInstance().getSUid()))) {
            message = String.format(getString("gss_res_ban_owner_message"), getString(codeString), time);
        } else {
            message = String.format(getString("gss_res_ban_other_message"), rtmmChatBanBean.getNickname(), getString(codeString), time);
        }
        return message;
    }

    private JSONObject getGameBoxParameterJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("token", GSSLib.getAccessToken());
            object.put("language", GSSLib.geLanguage());
            // suid is sent as a string.
            object.put("suid", GSSLib.getsSUid()+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Generate message for display (a certain user successfully joins the channel)
     */
    private SpannableStringBuilder getLabelSpannableString(List<JsonElement> disclosures, String message) {
        String label = getString("gss_res_welcome_other_user_enter_channel");
        // The label must contain "%1s"; otherwise null is returned.
        int index = label.indexOf("%1s");
        if (index < 0) return null;

        SpannableStringBuilder localMessage = new SpannableStringBuilder(
                String.format(label, message));
        // The whole line is coloured first; the user part is then swapped for its own styled span.
        localMessage.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_restab_selected_text_color)),
                0, localMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder replace = getUserInfoSpannable(disclosures, message, false);

        // The replaced range assumes the formatted argument is exactly message.length() chars
        // long. %1s gives that for any non-empty message.
        localMessage.replace(index, index + message.length(), replace);
        return localMessage;
    }

    private LiveViewModel getLiveViewModel() {
        // The view model comes from GSSLib.globalViewModelStore and is created once. Its observers
        // are registered only on this first call and bound to owner, so owner must be set before
        // it.
        if (liveViewModel == null) {
            ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
            liveViewModel = new ViewModelProvider(GSSLib.globalViewModelStore, factory).get(LiveViewModel.class);
            liveViewModel.getSubsLiveDataCache().observe(owner, this::subscribeState);
            liveViewModel.getRedDotDataCache().observe(owner, this::redDotData);
            liveViewModel.getPrivilegeDataCache().observe(owner, this::privilegeData);
            liveViewModel.getBillBeanMutableLiveData().observe(owner, this::setBillResult);
        }

        return liveViewModel;
    }


    /**
     * Returns null when there is no lottery bean.
     */
    private JSONObject getLotteryParameterJson() {
        JSONObject object = null;
        if (lotteryBean != null) {
            try {
                object = new JSONObject();
                object.put("token", GSSLib.getAccessToken());
                object.put("id", lotteryBean.getId());
                object.put("eventID", lotteryBean.getEventID());
                object.put("flowID", lotteryBean.getFlowID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    private void getMaintenanceMessage() {

        JoinChannelBody joinChannelBody = new JoinChannelBody();
        joinChannelBody.channelID = mDefautlChannel.getChannelID();
        RequestClient.getApi(AuthApi.class, mContext)
                .refreshChannel(GSSLib.getAccessToken(), joinChannelBody)
                .enqueue(new retrofit2.Callback<ChannelBean>() {
                    @Override
                    public void onFailure(Call<ChannelBean> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            ChannelBean body = response.body();
                            // Code 20022 is forwarded as handler what 17. Earlier pending 17
                            // messages are removed so only the newest text is shown. Failures and
                            // other codes are ignored.
                            if (body.getCode() == 20022) {
                                //维护中
                                mHandler.removeMessages(17);
                                Message message = mHandler.obtainMessage();
                                message.what = 17;
                                message.obj = body.getMessage();
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                });
    }

    /**
     * Returns null without a default channel. Missing user info sends an empty name and avatar.
     */
    private JSONObject getRankParameterJson() {
        JSONObject object = null;
        if (mDefautlChannel != null) {
            try {
                object = new JSONObject();
                object.put("token", GSSLib.getAccessToken());
                object.put("channelId", mDefautlChannel.getChannelID());
                object.put("liveStatus", mDefautlChannel.getStreamStatus());
                object.put("region", GSSLib.getRegionId());
                object.put("streamerId", mDefautlChannel.getStreamID());
                object.put("gameStatus", gameStatus);
                UserInfoBean userInfo = GSSLib.getUserInfo();
                JSONObject userInfoBuilder = new JSONObject();
                userInfoBuilder.put("name", userInfo == null ? "" : userInfo.getNickname());
                userInfoBuilder.put("avatar", userInfo == null ? "" : userInfo.getAvatar());
                object.put("userInfo", userInfoBuilder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    private JSONObject getScheduleParameterJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("channelId", mDefautlChannel.getChannelID());
            object.put("token", GSSLib.getAccessToken());
            object.put("gameStatus", gameStatus);
            object.put("liveStatus", mDefautlChannel.getStreamStatus());
            object.put("shortVideo", AuthCheckConfig.getInstance(getContext()).isVideoFunctionOnoff());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Name order: world rich name in a world channel, otherwise rich name, then nickname, and
     * finally the sUid as text.
     */
    private String getSelfName(UserInfoBean bean) {
        String worldRichName = null;
        if (bean != null) {
            if (mDefautlChannel.isWorldChannel()) {
                worldRichName = bean.getWorldRichName();
            } else {
                worldRichName = bean.getRichName();
            }
            if (TextUtils.isEmpty(worldRichName)) {
                worldRichName = bean.getNickname();
            }
        }
        if (worldRichName == null || worldRichName.isEmpty()) {
            worldRichName = String.valueOf(GssRTMClient.getInstance().getSUid());
        }
        return worldRichName;
    }
}
