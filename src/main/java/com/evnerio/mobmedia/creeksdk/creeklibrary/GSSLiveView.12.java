package com.evnerio.mobmedia.creeksdk.creeklibrary;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.BillBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.RTMQuestProcessor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftBoxAnimationView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PayerrorDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogHelperInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveViewHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.tencent.qgame.animplayer.AnimView;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.HashMap;

import retrofit2.Call;

public class GSSLiveView extends FrameLayout implements PlayerControlListener, WebViewInfoInterface,
                                                        LotteryView.LotteryListener, BarrageAdapter.BarrageOnclickListener,
                                                        AgoraVideoView.PlayerViewInterface {
    enum ActivityStatus {
        RESUMED,
        PAUSED
    }

    private class AnimeBundle {
        public File animeFile;
        public int loop;
        public boolean localSwitch;
    }

    private FrameLayout mRightTabContainer;
    private ViewGroup mControllerPanel;
    private GSSPlayerControlLayout mPlayerControlLayout;
    private AgoraVideoView mPlayerView;
    private View mControlChannelLayout;
    private LinearLayout mLiveContextLayout;

    private View mControllerTitleLayout;
    private View mControllerPanelBg;
    private final ChannelInfo mDefautlChannel;
    boolean mJoinChannelResult;
    PayerrorDialog mPayerrorDialog;
    AnimView mAnimView;

    private Handler mHandler;
    private GiftListDialog mGiftListDialog;

    private GiftBoxAnimationView giftBoxAnimationView;

    private boolean mIsFullScreen;
    Call<ChannelBean> joinChannelRequst;
    
    private ChannelInfoBean channelInfoBean;
    private final LiveViewHelper liveViewHelper;
    private FrameLayout videoPlayLayout;
    //for rtm chat message
    private final HashMap<String, Boolean> chatRecordMap;

    private final LinearLayout mFunPanelSmallScreenContainer;
    private final LinearLayout mFunPanel;
    private final LinearLayout mFunPanelFullScreenContainer;

    public void setAuthed(ChannelInfoBean channelInfoBean) {
        this.channelInfoBean = channelInfoBean;
        // Without an auth bean, or if the engine fails to start, mPlayerView is never initialised.
        // The streaming status is still set to Video.
        AuthBean authBean = GSSLib.getAuthBean();
        if (authBean != null) {
            final RtcEngine rtcEngine = AgoraVideoInstance.getInstance().initStreamComponent(getContext(),
                    authBean.getAgoraAppID());
            if (rtcEngine != null) {
                mPlayerView.init(rtcEngine);
            }
        }
        GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Video);
        giftListEntity();
        initGiftDialog();
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = 13;
            mHandler.sendMessage(message);
        }
        if (liveViewHelper != null) {
            liveViewHelper.initRedDotData();
        }
        // The callback is added only if a processor exists at this moment. stopView removes it.
        if (GssRTMClient.getInstance().getRTMQuestProcessor() != null) {
            GssRTMClient.getInstance().getRTMQuestProcessor().addCallback(mRtmMessageCallback);
        }
    }

    public void setBillResult(BillBean billBean) {
        if (billBean == null) {
            return;
        }
        String code = billBean.getCode();
        String msg = billBean.getMsg();
        // Any code other than "0" counts as a failure, including a null code, since
        // TextUtils.equals(null, "0") is false.
        if (!TextUtils.equals(code, "0")) {
            // Code "-10000" shows no error dialog, but it is still logged and reported below.
            if (!TextUtils.equals(code, "-10000")) {
                // The error dialog appears only when there is a message, so a failure with an
                // empty msg is reported but not shown.
                if (!TextUtils.isEmpty(msg)) {
                    if (mGiftListDialog != null) {
                        mGiftListDialog.dismiss();
                    }
                    // The error dialog is created once and reused for later failures.
                    if (mPayerrorDialog == null) {
                        mPayerrorDialog = new PayerrorDialog(getContext());
                    }
                    mPayerrorDialog.show(msg + "(" + code + ")");
                }
            }
            LoganHelper.DataStoreModuleReport("rechargeList", "pay for " + billBean.getProductId() + " failure for " + code + " error");
            RequestUtils.sendAlarmRequest(getContext(), 2013, "pay for " + billBean.getProductId() + " failure for " + code + " error");
        }

        // code -10000 leaves the gift dialog untouched
        if (!TextUtils.equals(code, "-10000")) {
            if (mGiftListDialog != null) {
                mGiftListDialog.setBillResult(billBean);
            }
        }
    }

    @Override
    public void showDialog(CompatWebView webView, String dialogTitle, String dialogContent, String dialogLeftButtonText, String dialogRightButtonText,
                           final String jsCallback) {
        DialogHelperInstance.getInstance().showWebDialog(getContext(), dialogTitle, dialogContent, dialogLeftButtonText, dialogRightButtonText, isLeft -> webView.dialogCallback(isLeft, jsCallback));
    }

    @Override
    public void showToast(CompatWebView webView, String message) {
        toastShort(message);
    }

    @Override
    public void showToast(String message) {
        toastShort(message);
    }

    private final RTMQuestProcessor.Callback mRtmMessageCallback;

    /**
     * Teardown runs in this order: chat state, then RTM room and callback, then the player, then
     * the channel and any pending join request. The page is reset last.
     */
    public void stopView() {
        clearGreetMessage();
        updateChatMsg();
        mPlayerControlLayout.functionalDismiss();
        // The callback registered in setAuthed is removed here, so messages stop reaching this
        // view before chatRecordMap is cleared.
        GssRTMClient.getInstance().leaveRtmRoom();
        if (GssRTMClient.getInstance().getRTMQuestProcessor() != null) {
            GssRTMClient.getInstance().getRTMQuestProcessor().removeCallback(mRtmMessageCallback);
        }
        chatRecordMap.clear();

        // The player is stopped before its view is released.
        stopPlayer();

        mPlayerView.release();
        LoganHelper.w("FE_Player_Stop");
        cleanAnime();
        mAnimView.removeAllViews();
        // The channel is left only when live mode is on and the join succeeded, so a failed join
        // skips the leave call.
        if (isInLiveMode() && mJoinChannelResult) {
            leaveChannel(mDefautlChannel.getChannelID());
        }
        // A join request that is still in flight is cancelled so its result cannot arrive after
        // teardown.
        if (joinChannelRequst != null) {
            joinChannelRequst.cancel();
        }
        resetLivePage();
    }

    @Override
    public void switchScreenStatus() {
        // The flag is flipped first, and the same value is passed to this view and to the control
        // layout so both stay in step.
        mIsFullScreen = !mIsFullScreen;
        zoomPlayer(mIsFullScreen);
        if (mPlayerControlLayout != null) {
            mPlayerControlLayout.zoomPlayer( mIsFullScreen);
        }
    }

    public void updateChannelForPlayer() {
        // A closed status returns at once. Only Video, Audio and Float prepare a data source; any
        // other status does nothing.
        if (GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Closed) {
            return;
        }
        GSSLib.StreamingStatus streamingStatus = GSSLib.getCurrentStreamingStatus();
        if (streamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video
            || streamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio
                || streamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Float) {
            preparePlayerDataSource();
        }
    }

    @Override
    public void zoomPlayer(boolean isFullScreen) {
        if (isFullScreen) {
            mControlChannelLayout.setVisibility(View.GONE);
            mControllerPanelBg.setVisibility(GONE);
            mControllerTitleLayout.setBackgroundResource(R.drawable.gss_res_live_title_bg);
            mRightTabContainer.setVisibility(View.GONE);
            mControllerPanel.clearAnimation();
            mControllerPanel.setVisibility(GONE);
            // A view can have only one parent, so mFunPanel must be removed from one container
            // before it is added to the other, or addView throws.
            mFunPanelSmallScreenContainer.removeView(mFunPanel);
            mFunPanelFullScreenContainer.addView(mFunPanel);
            showOrHideFullScreenGift();
            // The cast assumes videoPlayLayout sits in a LinearLayout. Full screen drops its
            // margins; the windowed branch restores 5 dp on each side.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)videoPlayLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            videoPlayLayout.setLayoutParams(layoutParams);
            // The cast assumes mLiveContextLayout sits in a FrameLayout. Its top margin is 0 in
            // full screen and 40 dp in window mode.
            LayoutParams lp1 = (LayoutParams) mLiveContextLayout.getLayoutParams();
            lp1.topMargin = 0;
            mLiveContextLayout.setLayoutParams(lp1);
            LoganHelper.IXPlayerModuleReport("WindowModeBtnClick", "overlay");
            liveViewHelper.switchGreetRootView(videoPlayLayout, "BOTTOM");
            if (giftBoxAnimationView != null) {
                // The gift box list is refreshed only when entering full screen.
                giftBoxAnimationView.getListData();
            }
        } else {
            mControlChannelLayout.setVisibility(View.VISIBLE);
            mControllerPanelBg.setVisibility(View.VISIBLE);

            mControllerTitleLayout.setBackground(null);
            mRightTabContainer.setVisibility(View.VISIBLE);
            mControllerPanel.clearAnimation();
            mControllerPanel.setVisibility(View.VISIBLE);
            // Same rule as in the full-screen branch: detach first, then attach to the
            // small-screen container.
            mFunPanelFullScreenContainer.removeView(mFunPanel);
            mFunPanelSmallScreenContainer.addView(mFunPanel);
            hideFullScreenGift();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoPlayLayout.getLayoutParams();
            int padding = Utils.dp2px(getContext(), 5);
            lp.setMargins(padding, 0, padding, 0);
            videoPlayLayout.setLayoutParams(lp);
            LayoutParams lp1 = (LayoutParams) mLiveContextLayout.getLayoutParams();
            lp1.topMargin = Utils.dp2px(getContext(), 40);
            mLiveContextLayout.setLayoutParams(lp1);
            LoganHelper.IXPlayerModuleReport("WindowModeBtnClick", "window");
            liveViewHelper.switchGreetRootView(mRightTabContainer, "TOP");
        }
    }

}
