package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwner;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.OpenVideoDetails;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMChatAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMStickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameRankDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftGrabPageView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveViewHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.GameBoxManager;
import java.util.ArrayDeque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live page container. It routes player, web view, lottery and barrage callbacks to the player
 * view, dialogs and chat, and follows the host activity's pause and resume.
 */
public class GSSLiveView extends FrameLayout implements
        PlayerControlListener, WebViewInfoInterface, LotteryView.LotteryListener,
        BarrageAdapter.BarrageOnclickListener, AgoraVideoView.PlayerViewInterface {

    private final String TAG = GSSLiveView.class.getSimpleName();
    private final Context mContext;

    enum ActivityStatus {
        RESUMED,
        PAUSED
    }

    private ActivityStatus mActivityState;
    private Handler mHandler;

    private final ChannelInfo mDefautlChannel;

    private boolean mIsPausedBeforeAcitivityPaused;

    private AgoraVideoView mPlayerView;
    private boolean mIsFullScreen;
    private boolean mIsRankingTabBtnClicked;
    private ImageView mPauseBtn;

    private boolean mIsReceivedWelcomeInfo;
    private LifecycleOwner owner;
    private final Resources mResources;

    private CommonH5Dialog mDealHistoryDialog;
    private CommonH5Dialog mCommonH5Dialog;
    private TextView mScheduleTabBtn;
    boolean hasDialogInAudioMode;
    private GameRankDialog gameRankDlg;
    private ExitNoticeDialog mExitNoticeDialog;
    private RTMLotteryBean lotteryBean;
    public boolean gameLiveIsPlay = false;
    private CompatChatView mChatView;

    private GSSPlayerControlLayout mPlayerControlLayout;

    private TextView mRightInputBtn;
    private RelativeLayout mRightPartContainer;
    private TextView mChatScrollBtn;
    private long mSendBtnClickLastTime;

    private InputBoxDialog mInputBoxDialog;

    private final LiveViewHelper liveViewHelper;

    private ArrayDeque<AnimeBundle> mAnimFiles;
    private GameBoxManager mGameBoxManager;
    GiftGrabPageView mGiftGrabContainer;
    private GiftListDialog mGiftListDialog;

    /**
     * Greys out and disables the input button. Nothing in this method enables it again.
     */
    private void updateRightInputBtnTextWhenNotAvailable(String text) {
        mRightInputBtn.setText(text);
        mRightInputBtn.setTextColor(mResources.getColor(R.color.gss_rescolor_ff7b7b7b));
        mRightInputBtn.setEnabled(false);
    }

    private void updateScheduleTabBtn(boolean isSelected) {
        if (mScheduleTabBtn != null) {
            mScheduleTabBtn.setSelected(isSelected);
            mScheduleTabBtn.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private void updateScheduleTabContainer() {
        LoganHelper.w("IX_ScheduleTagBtn_Click");
        updateLiveTabBtn(false);
        updateRankingTabBtn(false);
        updateScheduleTabBtn(true);
        mRightPartContainer.setVisibility(GONE);
        mChatScrollBtn.setVisibility(INVISIBLE);
        mIsRankingTabBtnClicked = true;
        refreshScheduleView();
    }



    @Override
    public void closeLoading(CompatWebView webView, String url) {

    }

    @Override
    public void closeWebView(CompatWebView webView, String url, String json) {
        int id = webView.getId();
        if (id == R.id.web_view_common_dialog_id || id == R.id.web_view_sliver_task_dialog_id) {
            // post runs the dismiss on the UI thread, where dialogs must be touched. The common
            // and silver-task web views both close the rank dialog.
            post(() -> {
                if (gameRankDlg != null && gameRankDlg.isShowing()) {
                    gameRankDlg.dismiss();
                }
            });
        } else if (id == R.id.web_view_deal_history_dialog) {
            post(() -> {
                if (mDealHistoryDialog != null && mDealHistoryDialog.isShowing()) {
                    mDealHistoryDialog.dismiss();
                }
            });
        } else if (id == R.id.web_view_rtm_dialog) {
            post(() -> {
                if (mCommonH5Dialog != null && mCommonH5Dialog.isShowing()) {
                    mCommonH5Dialog.dismiss();
                }
            });
        }
    }

    /**
     * Components are released first and the handler last. Once mHandler is null, its null checks
     * elsewhere, such as in giftEffectSwitch, stop any further message from being queued.
     */
    public void closeLive() {
        if (mGameBoxManager != null) {
            mGameBoxManager.releaseBoxView();
        }
        if(mGiftGrabContainer != null){
            mGiftGrabContainer.resetGiftGrab();
            mGiftGrabContainer.release();
        }
        if (mGiftListDialog != null) {
            mGiftListDialog.release();
        }
        DialogManager.getInstance().release();
        mPlayerControlLayout.release();
        LoganHelper.w("IX_Danmaku_Release");
        releaseWebView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        LoganHelper.w("IX_CLOSE_STREAMING");
    }

    public void enterAudioMode() {
        LoganHelper.IXPlayerModuleReport("AudioBtnClick", "SwitchToAudioMode");
        // Audio mode can also be entered after an auth failure, but only a Video status is
        // switched to Audio. An Auth_Fail status stays as it is.
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video
                || GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Auth_Fail) {
            if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
                GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Audio);
            }
            if (mPlayerView != null) {
                mPlayerView.setAudioMode(true);
            }
            mPlayerControlLayout.functionalDismiss();
            cleanAnime();
            clearGreetMessage();
            DialogManager.getInstance().hide();
            LoganHelper.f();
            return;
        }
        LoganHelper.IXPlayerModuleReport("AudioBtnClick", " ERROR - not in video mode");
        LoganHelper.f();
    }

    /**
     * Does the same cleanup as audio mode but stops the player and leaves the global streaming
     * status unchanged.
     */
    public void enterLiveFloatMode() {
        if (mPlayerView != null) {
            mPlayerView.stopLivePlayer();
        }
        cleanAnime();
        clearGreetMessage();
        DialogManager.getInstance().hide();
    }

    public void exitAudioMode() {
        // Only acts when the global status already reads Video, so the status must be switched
        // back before this is called.
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
            if(hasDialogInAudioMode){
                mExitNoticeDialog.show();
            }
            if (mPlayerView != null) {
                mPlayerView.setAudioMode(false);
                mPlayerView.pause(false);
            }
            if (mDefautlChannel != null && !TextUtils.isEmpty(mDefautlChannel.getStreamID())) {
                if(liveViewHelper != null){
                    liveViewHelper.addGuideFollow(mDefautlChannel.getStreamID());
                }
            }
            Log.e("aaa","playerConnectionStatus2");
            joinChannel(mDefautlChannel.getChannelID(),true);

        }
    }

    public void exitLiveFloatMode() {
        if (mPlayerView != null) {
            mPlayerView.startLivePlayer();
        }
    }

    /**
     * Returns null when there is no player view, so callers must check.
     */
    public PlayerStatus getLiveViewStatus() {
        if (mPlayerView != null) {
            return mPlayerView.getPlaybackState();
        }
        return null;
    }

    @Override
    public JSONObject getParameterJson(CompatWebView webView, String url) {
        int id = webView.getId();
        if (id == R.id.web_view_rank_id) {
            return getRankParameterJson();
        } else if (id == R.id.web_view_schedule_id) {
            return getScheduleParameterJson();
        } else if (id == R.id.web_view_common_dialog_id) {
            return getLotteryParameterJson();
        } else if(id == R.id.web_view_game_box_dialog){
            return getGameBoxParameterJson();
        }else if (id == R.id.web_view_sliver_task_dialog_id || id == R.id.web_view_deal_history_dialog) {
            return getTokenParameterJson();
        }
        return null;
    }



    @Override
    public void giftEffectSwitch(boolean isEnable) {
        if (isEnable) {
            // Re-enabling schedules message 6005 50 ms later, but only if animations are still
            // queued and the handler has not been released. Disabling drops the queue.
            if (!mAnimFiles.isEmpty()) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(6005, 50);
                }
            }
        } else {
            cleanAnime();
        }
    }

    @Override
    public void hideKeyboard() {
        // Posted so it can be called from any thread. It does nothing if the box is already
        // closed.
        post(() -> {
            if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                mInputBoxDialog.dismiss();
            }
        });
    }

    public void initData(LifecycleOwner owner) {
        this.owner = owner;
        getLiveViewModel();
        if (mChatView != null) {
            mChatView.initData(owner);
        }
        if (mPlayerView != null) {
            mPlayerView.initData(owner);
        }
    }

    /**
     * Animation, page and greeting cleanup runs before the live-mode check, so it happens on every
     * pause, even outside live mode.
     */
    public void onActivityPaused() {
        mActivityState = ActivityStatus.PAUSED;
        LogHelper.i(TAG, "gss-attached activity has been paused.");
        LoganHelper.w("FE_ACTIVITY_STATUS: Paused");
        cleanAnime();
        resetLivePage();
        clearGreetMessage();
        if (!isInLiveMode()) {
            return;
        }
        PlayerStatus status = mPlayerView.getPlaybackState();

        // The flag records whether the user had paused playback. PLAYING, LOADING and END are
        // paused here and count as not user-paused, PAUSING counts as user-paused, and any other
        // status leaves the flag as it was.
        if (status == PlayerStatus.PLAYING || status == PlayerStatus.LOADING
                || status == PlayerStatus.END) {
            mIsPausedBeforeAcitivityPaused = false;
            mPlayerView.pause(true);
            LoganHelper.IXPlayerModuleReport("PlayBtnClick", "GoOnPlayingLive - ActivityPaused");
        } else if (status == PlayerStatus.PAUSING) {
            mIsPausedBeforeAcitivityPaused = true;
            LoganHelper.IXPlayerModuleReport("PlayBtnClick", "GoOnPlayingLive - ActivityPaused");
        }
    }

    public void onActivityResumed() {
        mActivityState = ActivityStatus.RESUMED;
        LogHelper.i(TAG, "gss-attached activity has been resumed.");
        LoganHelper.w("FE_ACTIVITY_STATUS: Resumed");
        if (!isInLiveMode()) {
            return;
        }
        PlayerStatus status = mPlayerView.getPlaybackState();

        // Resuming rebuilds the channel for any of these three states. A player that was still
        // PLAYING is left alone.
        if (status == PlayerStatus.PAUSING || status == PlayerStatus.LOADING ||
                status == PlayerStatus.END) {
            refreshChannel();
            LoganHelper.IXPlayerModuleReport("StopBtnClick", "SuspendLive - ActivityResumed");
        }
    }

    @Override
    public void onAgoraUserJoin() {
        // When a remote user joins, the player's pause state follows the activity. Before the
        // first pause or resume the state is null, which counts as not paused, so playback starts.
        boolean paused = mActivityState == ActivityStatus.PAUSED;
        if (paused) {
            mPlayerView.updatePlayerPauseStatus();
        }
        mPlayerView.pause(paused);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LoganHelper.f();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoganHelper.w("FE_onDetachedFromWindow");
        LogHelper.w(TAG, "onDetachedFromWindow");
    }



    @Override
    public void onSendChat(String message) {
        sendChatMessage(message, "", "");
    }

    @Override
    public boolean onSinglePlayerClick(boolean isPlayOrPause) {
        if (isPopupMenuShow()) {
            return false;
        }
        if (!mIsFullScreen) {
            return true;
        }
        if (isPlayOrPause) {
            startControllerPanelAnimationIn();
        } else {
            startControllerPanelAnimationOut();
        }
        return true;
    }



    @Override
    public void onSubscribe(String scheduleId) {
        RequestUtils.requestSubscribeApi(getContext(), owner, scheduleId, 1, new RequestUtils.StateInterface() {
            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.toastVideoCenter(getContext(), GSSLiveView.this, GSSLiveView.this.getString("gss_res_toast_schedule_fail"));
            }

            @Override
            public void onSuccess() {
                ToastUtils.toastVideoCenter(getContext(), GSSLiveView.this, GSSLiveView.this.getString("gss_res_toast_schedule_success"));
            }
        });
    }

    @Override
    public void openLotteryDetails(RTMLotteryBean lotteryBean) {
        if (lotteryBean == null) {
            return;
        }
        this.lotteryBean = lotteryBean;
        showRightPartDialog(lotteryBean.getResultUrl(), R.id.web_view_common_dialog_id);
    }

    @Override
    public void openModuleView(int tabPage, String json) {
        post(() -> {
            switch (tabPage){
                case 4:
                       try {
                           JSONObject js = new JSONObject(json);
                           OpenVideoDetails details = new OpenVideoDetails();
                           details.setStreamerId(js.getString("streamerId"));
                           details.setStreamerName(js.getString("streamerName"));
                           GSSLib.openPage(258,details);
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                    break;
            }
        });
    }

    /**
     * The argument is a JSON object whose "url" field holds the address. Input that does not parse
     * is logged and ignored.
     */
    @Override
    public void openModuleView(String url) {
        try {
            JSONObject jsonObject = new JSONObject(url);
            url = jsonObject.getString("url");
            // The lambda needs an effectively final copy because url is reassigned above.
            String finalUrl = url;
           post(() -> openUserCentreWeb(finalUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void playerStatusChange(AgoraVideoView playerView, PlayerStatus playerStatus, int errorCode,
                                   String errorMsg) {
        // The pause button is shown only while PLAYING. gameLiveIsPlay becomes true on PLAYING or
        // LOADING, false on END, and is otherwise unchanged.
        mPauseBtn.setVisibility(playerStatus == PlayerStatus.PLAYING ? VISIBLE : GONE);
        if(playerStatus == PlayerStatus.END){
           if(mGameBoxManager != null){
               mGameBoxManager.clearViews();
           }
            gameLiveIsPlay = false;
        }

        if (playerStatus == PlayerStatus.PLAYING || playerStatus == PlayerStatus.LOADING) {
            gameLiveIsPlay = true;
        }
    }

    @Override
    public void popupKeyboard() {
        if (mIsReceivedWelcomeInfo) {
            if (AuthCheckConfig.getInstance(mContext).getChatSwitch() && AuthCheckConfig.getInstance(mContext).getChatFuncSwitch()) {
                post(() -> showInputBoxDialog());
            } else {
                toastShort(getString("gss_res_coming_soon"));
            }
        }
    }

    @Override
    public void rtm(CompatWebView webView, String member, String json) {

    }

    @Override
    public void sendChatMessage(String message, String stickerLocation, String stickerId) {
        // Empty or null text is refused before the login and rate checks, so it never uses up the
        // send interval.
        if (TextUtils.isEmpty(message)) {
            toastShort(getString("gss_res_can_not_send_blank_message"));
            LoganHelper.IXPlayerModuleReport("SendBtnClick", "CanNotSendBlankMessage");
            return;
        }

        // Without an RTM login nothing is sent, and the input box is closed so the user is not
        // left typing into it.
        if (!GssRTMClient.getInstance().isLogin()) {
            LogHelper.e(TAG, "RTM login failure, can not send danmu, please relogin");
            toastShort(getString("gss_res_can_not_send_danmu_tip"));
            hideKeyboard();
            LoganHelper.IXPlayerModuleReport("SendBtnClick", "CanNotSendBarrageWhenLoginFailure");
            return;
        }

        // The limit is in seconds and elapsedRealtime is in milliseconds, so an interval of 3
        // blocks any send within 3000 ms of the last accepted one, including one at exactly 3000
        // ms. The last-send time is updated only after every check passes, so rejected attempts do
        // not extend the window.
        if ((SystemClock.elapsedRealtime() - mSendBtnClickLastTime)
                <= AuthCheckConfig.getInstance(mContext).getChatInterval() * 1000L) {
            toastShort(getString("gss_res_send_chat_message_very_frequently"));
            LoganHelper.w("IX_SendBtn_ClickSentChatMessageVeryFrequently");
            LoganHelper.IXPlayerModuleReport("SendBtnClick", "SentChatMessageVeryFrequently");
            return;
        }

        mSendBtnClickLastTime = SystemClock.elapsedRealtime();

        long mType; // 发送的文本消息类型
        String attrs;
        // && binds tighter than ||, so this is a sticker either when both sticker fields are
        // non-empty or when the message is exactly "Sticker", whatever the sticker fields hold.
        if (!TextUtils.isEmpty(stickerLocation) && !TextUtils.isEmpty(stickerId)
                || TextUtils.equals(message, "Sticker")) {
            mType = 67; // 表情消息
            RTMStickerBean stickerBean = new RTMStickerBean();
            stickerBean.setUserInfo(GSSLib.getUserInfo());
            stickerBean.setS1(stickerLocation);
            stickerBean.setS2(stickerId);
            attrs = GsonUtils.bean2Json(stickerBean);
        } else {
            mType = 66; // 文本消息
            RTMChatAttrBean bean = new RTMChatAttrBean();
            bean.setUserInfo(GSSLib.getUserInfo());
            bean.setStyle(LiveCheckConfig.getInstance().geSelectDanmuStyle(getContext()));
            attrs = GsonUtils.bean2Json(bean);
        }

        sendMessage(message, mType, attrs);
        hideKeyboard();
    }




}
