package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.solrilor.RTMStruct;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PrivilegeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.RewardBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMTreasureBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GiftBoxAnimationInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.BaseAnimationView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftBoxAnimationView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftGrabPageView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PrivilegeDialogView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SettingsDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LivePlayConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.tencent.qgame.animplayer.AnimView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class GSSLiveView extends FrameLayout implements PlayerControlListener, WebViewInfoInterface, LotteryView.LotteryListener,
        BarrageAdapter.BarrageOnclickListener, AgoraVideoView.PlayerViewInterface {
    private final String TAG = GSSLiveView.class.getSimpleName();

    private final Context mContext;
    private final Resources mResources;
    private final ChannelInfo mDefautlChannel;

    private AgoraVideoView mPlayerView;
    private GSSPlayerControlLayout mPlayerControlLayout;
    private RelativeLayout mChatLiveLayout;
    private FrameLayout mRightTabContainer;
    private FrameLayout mTopWebLayout;
    private View reportRedDotView;

    private FrameLayout mFullScreenGift;
    private List<View> mTabViews;

    private List<BarrageEntity> mBarrageMsgList;
    private BarrageAdapter mBarrageAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView mChatScrollBtn;
    private TextView mLiveTabBtn;
    private RecyclerView mBarrageRecycler;
    private SettingsDialog mSettingsDialog;
    private PrivilegeDialogView privilegeDialogView;
    private GSSListPopupWindow mReportMenu;
    private CompatWebView  mRankView;
    AnimView mAnimView;
    private ImageView mRightPartGift;
    GiftGrabPageView mGiftGrabContainer;
    private GiftListDialog mGiftListDialog;

    private Handler mHandler;

    private GiftBoxAnimationView giftBoxAnimationView;

    private boolean mIsChangingRoom;
    private boolean mIsFullScreen;
    private boolean mIsChatError;

    /**
     * Treasure messages are dropped while chat is in error or a room change is in progress. The
     * reward ID, delay and valid time are each required, and a missing one is logged with the
     * message ID and the message is skipped.
     */
    private void parseRTMSubType20Message(final String message, RTMStruct.RTMMessage rtmMessage){
        if(mIsChatError) return;
        if(mIsChangingRoom) return;

        RTMMTreasureBean treasureBean = GsonUtils.json2Bean(message,RTMMTreasureBean.class);
        //添加宝箱日志打印
        if(treasureBean.getRewardID() == null){
            LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_SUB20_ERROR: BOXID messageId: " +rtmMessage.messageId+", mType: "+ rtmMessage.messageType+", message: "+rtmMessage.stringMessage);
            return;
        }

        if(treasureBean.getDelay()== null){
            LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_SUB20_ERROR: DELAY messageId: " +rtmMessage.messageId+", mType: "+ rtmMessage.messageType+", message: "+rtmMessage.stringMessage);
            return;
        }

        if(treasureBean.getValidTime() == null){
            LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_SUB20_ERROR: VALID TIME messageId: " +rtmMessage.messageId+", mType: "+ rtmMessage.messageType+", message: "+rtmMessage.stringMessage);
            return;
        }

        String rewardId = treasureBean.getRewardID();
        Long delay = treasureBean.getDelay();
        Long valid = treasureBean.getValidTime();
        String icon = "";
        // The icon defaults to an empty string. It is copied to a final local so the lambda can
        // capture it.
        if(treasureBean.getRewardIcon() != null) icon = treasureBean.getRewardIcon();
        final String finalIcon = icon;

        ThreadPool.runOnUi(() -> {
            RewardBean rewardBean = new RewardBean(rewardId,"",finalIcon,delay,valid,mDefautlChannel.getChannelID().longValue());

            // While the right tab container is visible, one shared animation view is created
            // lazily. Otherwise the reward is handed to the grab container.
            if (mRightTabContainer!=null && mRightTabContainer.getVisibility()==View.VISIBLE){
                if (giftBoxAnimationView == null){
                    giftBoxAnimationView = new GiftBoxAnimationView(this.getContext());
                    giftBoxAnimationView.setRootView(mChatLiveLayout);
                    giftBoxAnimationView.setGiftBoxAnimationInterface(new GiftBoxAnimationInterface() {
                        @Override
                        public void onGiftGreetViewHidden(BaseAnimationView gView) {
                            // Clearing the reference when the greet view hides makes the next
                            // reward build a fresh view instead of reusing a hidden one.
                            giftBoxAnimationView = null;
                        }
                    });
                }
                giftBoxAnimationView.addGreetView(rewardBean);
            }else {
                mGiftGrabContainer.appendRewardBean(rewardBean,0);
            }
        });
    }

    private void pauseCompatView(){
        // There are three cases. A network error rejoins the channel, a player error counts a
        // retry and refreshes the channel, and anything else resumes playback, which is logged as
        // continuing to play.
        if (mPlayerView.isPlayNetWorkError()){
            joinChannel(mDefautlChannel.getChannelID(),false);
        }else if (mPlayerView.getPlaybackState() == PlayerStatus.ERROR){
            LivePlayConfig.getInstance(mContext).setRetryCount(true);
            updateChannelForPlayer();
        }else {
            mPlayerView.pause(false);
            LoganHelper.IXPlayerModuleReport("PlayBtnClick","GoOnPlayingLive");
        }
    }

    private void popupGiftListDialog() {
        popupGiftListDialog(false,true,true);
    }

    private void popupGiftListDialog(boolean z,boolean showPrivilege,boolean showGiftList){
        if (mGiftListDialog == null) return;
        // setZ exists only from API 21. Below that only bringChildToFront is used, and only when z
        // is true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // With z true the dialog sits at Z 1, above the animation and top web layers at 0.
            // With z false all three share Z 0, so child order decides the drawing.
            if (z){
                mAnimView.setZ(0);
                mTopWebLayout.setZ(0);
                mGiftListDialog.setZ(1);
            }else {
                mAnimView.setZ(0);
                mTopWebLayout.setZ(0);
                mGiftListDialog.setZ(0);
            }
        } else {
            if (z) bringChildToFront(mGiftListDialog);
        }
        mGiftListDialog.show(z,showPrivilege,showGiftList);
    }

    private void popupSettingsDialog() {
        // An already showing dialog is left as is. The dialog is built once and reused.
        if (mSettingsDialog != null && mSettingsDialog.isShowing()) return;
        if (mSettingsDialog == null) {
            mSettingsDialog = new SettingsDialog(mContext);
            // Cancel, dismiss, the back key and a container click all route to hideSettingsDialog.
            mSettingsDialog.setOnCancelListener(dialog -> {
                hideSettingsDialog();
            });
            mSettingsDialog.setOnDismissListener(dialog -> {
                hideSettingsDialog();
            });
            mSettingsDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Back is handled on key up only. Returning true consumes it so the dialog's
                // default back handling does not also run.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                    hideSettingsDialog();
                    return true;
                }
                return false;
            });
            mSettingsDialog.setOnContainerClickListener(v -> {
                hideSettingsDialog();
            });
        }
        LoganHelper.IXPlayerModuleReport("SettingsMenuClick","ShowSettingsMenu");
        mSettingsDialog.show();
    }

    private void preparePlayerDataSource() {
        String uid = mDefautlChannel.getAgoraUid();
        mPlayerView.preparePlayerDataSource(uid, mDefautlChannel.getAgoraStreamerID(), mDefautlChannel.getAgoraToken(), mDefautlChannel.getAgoraChannelName());
    }

    private void privilegeData(BaseModel<PrivilegeBean> response) {
        if (response == null) {
            return;
        }
        // Failed or null responses are ignored. Only success ends the privilege view's animation.
        if (response.isSuccess()) {
            if (privilegeDialogView != null) {
                privilegeDialogView.onAnimationEnd();
            }
        }
    }

    /**
     * A null map leaves the dot unchanged. An empty map, or one with only false or null values,
     * hides it.
     */
    private void redDotData(HashMap<String, Boolean> map) {
        if (map == null) {
            return;
        }
        boolean show = false;
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            Boolean isWatched = entry.getValue();
            if (isWatched != null && isWatched) {
                show = true;
                break;
            }
        }
        reportRedDotView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void refreshBarrageRecyclerView(BarrageEntity entity, boolean isLocal) {
        if (mBarrageAdapter != null) {
            mBarrageAdapter.addData(entity, isLocal);
        }
        // The 50 ms delay gives the adapter time to insert the entry before the item count is
        // read. The list auto-scrolls only while mChatScrollBtn is not visible.
        postDelayed(() -> {
            if (mChatScrollBtn.getVisibility() != VISIBLE && mBarrageRecycler != null && mLinearLayoutManager != null) {
                int size = mLinearLayoutManager.getItemCount();
                int index = size - 1;
                // An empty list gives index -1, so no scroll is attempted.
                if (index >= 0) {
                    mBarrageRecycler.smoothScrollToPosition(index);
                }
            }
        }, 50);
    }

    private void refreshChannel() {
        JoinChannelBody body = new JoinChannelBody();
        body.channelID = mDefautlChannel.getChannelID();
        RequestClient.getApi(AuthApi.class, mContext).refreshChannel(GSSLib.getAccessToken(), body).enqueue(new retrofit2.Callback<ChannelBean>() {
            @Override
            public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ChannelBean channelBean = response.body();
                    if (channelBean.getCode() == 0 && channelBean.getData() != null) {

                        LoganHelper.DataStoreModuleReport("UpdateChannel","SUCCESS: "+channelBean.getCode()+", reponse: "+response.toString());

                        //判断渠道id否相同
                        if (channelBean.getData().getChannelID() == null || !channelBean.getData().getChannelID().equals(mDefautlChannel.getChannelID())){
                            LoganHelper.DataStoreModuleReport("UpdateChannel","RESULT: CHANNEL ID NOT SAME");
                            return;
                        }

                        // The live flag is stored before the offline check, so it is recorded even
                        // when the method returns early.
                        mDefautlChannel.setLive(channelBean.getData().isLive());
                        if (!channelBean.getData().isLive()) {
                            liveVideoOfflineStatue();
                            LoganHelper.DataStoreModuleReport("UpdateChannel","RESULT: ISLIVE FALSE");
                            return;
                        }

                        // A stream state of "OFF" is handled as the anchor leaving. It returns
                        // before the stream and owner fields below are overwritten.
                        if (TextUtils.equals(channelBean.getData().getStreamState(), "OFF")) {
                            sendJoinChannelAnchorLeave();
                            LoganHelper.DataStoreModuleReport("UpdateChannel"," STREAMSTATE OFF");
                            return;
                        }

                        ChannelBean.DataBean dataBean = channelBean.getData();

                        mDefautlChannel.setStreamID(channelBean.getData().getStreamID());
                        mDefautlChannel.setLiveUrl(channelBean.getData().getStreamUrl());
                        mDefautlChannel.setView(channelBean.getData().getView());
                        mDefautlChannel.setOwnerName(channelBean.getData().getStreamerName());
                        mDefautlChannel.setOwnerAvatar(channelBean.getData().getStreamerAvatar());

                        //Agora播放器
                        String agoraUid = dataBean.getAgoraChannelName();
                        String agoraToken = dataBean.getAgoraChannelName();
                        // The data source is prepared again only when the channel name changed and
                        // both new values are non-empty. The fields are then written
                        // unconditionally below, even when they are empty.
                        if (!mDefautlChannel.getAgoraChannelName().equals(dataBean.getAgoraChannelName())) {
                            if (!TextUtils.isEmpty(agoraToken) && !TextUtils.isEmpty(agoraUid)) {
                                mDefautlChannel.setAgoraToken(agoraToken);
                                mDefautlChannel.setAgoraChannelName(agoraUid);
                                mDefautlChannel.setAgoraStreamerID(channelBean.getData().getAgoraStreamerID());
                                preparePlayerDataSource();
                            }
                        }
                        mDefautlChannel.setAgoraToken(agoraToken);
                        mDefautlChannel.setAgoraChannelName(agoraUid);
                        mDefautlChannel.setAgoraStreamerID(channelBean.getData().getAgoraStreamerID());

                        sendUpdatePlayerMsg(1);
                    } else if (channelBean.getCode() == 20001 || channelBean.getCode() == 20005 || channelBean.getCode() == 20012) {
                        LogHelper.e(TAG, "error code: " + channelBean.getCode() + ", errormsg: " + channelBean.getMessage());
                        LoganHelper.DataStoreModuleReport("UpdateChannel","ERROR code: "+channelBean.getCode()+", msg : "+channelBean.getMessage());
                        sendJoinChannelErrorMsg(channelBean.getMessage());
                    } else if (channelBean.getCode() == 20013) {
                        Log.e("aaa","playerConnectionStatus4");
                        joinChannel(mDefautlChannel.getChannelID(), false);
                        LoganHelper.DataStoreModuleReport("UpdateChannel","ERROR: NOT IN A CHANNEL code. -- "+channelBean.getCode() +", msg : "+ channelBean.getMessage());
                    } else if (channelBean.getCode() == 20022) {
                        if (mHandler == null) {
                            return;
                        }
                        // Pending message 17 is removed first so only the latest server message
                        // stays queued. This branch returns without writing the cost report below.
                        mHandler.removeMessages(17);
                        Message message = mHandler.obtainMessage();
                        message.what = 17;
                        message.obj = channelBean.getMessage();
                        mHandler.sendMessage(message);
                    } else if (channelBean.getCode() == 20023) {
                        joinChannelError(channelBean);
                    } else {
                        toastShortDebugMode(channelBean.getMessage());
                        LogHelper.e(TAG, "error code: " + channelBean.getCode() + ", errormsg: " + channelBean.getMessage());
                        LoganHelper.DataStoreModuleReport("UpdateChannel","ERROR code: "+channelBean.getCode()+", msg : "+channelBean.getMessage());
                        sendJoinChannelErrorMsg(channelBean.getMessage());
                    }
                } else {
                    // A non-2xx status or an empty body is reported as an error with an empty
                    // message, the same as a network failure below.
                    LogHelper.e(TAG, response.message());
                    LoganHelper.DataStoreModuleReport("UpdateChannel","ERROR: message = "+response.message());
                    sendJoinChannelErrorMsg("");
                }
                // The cost is the received time minus the sent time in milliseconds; for example,
                // sent at 1000 and received at 1240 gives 240. The headers default to "0" and "".
                // Early returns above skip this report.
                LoganHelper.DataStoreModuleReport("UpdateChannel"," TotalCost = "+ (response.raw().receivedResponseAtMillis()-response.raw().sentRequestAtMillis())+", x-cost = "+
                        response.raw().header("x-cost","0")+", x-logid = "+ response.raw().header("x-logid","") );
            }

            @Override
            public void onFailure(Call<ChannelBean> call, Throwable t) {
                LogHelper.e(TAG, t.getMessage());
                LoganHelper.DataStoreModuleReport("UpdateChannel","ERROR : message = "+t.getMessage());
                sendJoinChannelErrorMsg("");
            }
        });
    }

    private void refreshEditBoxText(boolean isSendSuccess) {
        if (isSendSuccess) {
            mPlayerControlLayout.resetEditBoxText();
        } else {
            mPlayerControlLayout.updateEditBoxTextWhenNotAvailable(getString("gss_res_error"));
        }
    }

    private void refreshFullScreenGift(boolean isFullScreen) {
        // The gift is shown only when the caller asks for it and the view is already in full
        // screen. Otherwise it is hidden.
        if (isFullScreen && mIsFullScreen) {
            mFullScreenGift.setVisibility(VISIBLE);
        } else {
            hideFullScreenGift();
        }
    }

    private void refreshRankList() {
        if (mRankView == null) {
            initRankView();
        }
        // This is checked again so nothing is called if initialization left the view null.
        if (mRankView != null) {
            mRankView.getParameterCallback();
        }
    }

    private void refreshRightInputBtnText(boolean isSendSuccess) {
        if (isSendSuccess) {
            resetRightInputBtnText();
        } else {
            updateRightInputBtnTextWhenNotAvailable(getString("gss_res_error"));
        }
    }

    private void refreshRightPartGift(boolean isShow) {
        mRightPartGift.setVisibility(isShow ? VISIBLE : GONE);
    }

    private void refreshScheduleView() {
        // With a single tab, no schedule refresh is done. A tab with the schedule ID must be a
        // CompatWebView, or the cast fails.
        if (mTabViews.size() > 1) {
            for (View view : mTabViews) {
                if(view.getId() == R.id.web_view_schedule_id){
                    CompatWebView scheduleWebView = (CompatWebView) view;
                    scheduleWebView.getParameterCallback();
                }
            }
        }
    }

    private void refreshTabBtn(boolean isShowClickableTabBtn) {
        if (isShowClickableTabBtn) {
            updateLiveTabBtn(true);
            mLiveTabBtn.setClickable(true);
            mLiveTabBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mLiveTabBtn.setCompoundDrawablePadding(0);
            mLiveTabBtn.setGravity(Gravity.CENTER);
        } else {
            // In the non-clickable style the button gets the chat icon with 2 dp spacing and a 7
            // dp left padding.
            mLiveTabBtn.setSelected(false);
            mLiveTabBtn.setClickable(false);
            Drawable drawable = ResourcesCompat.getDrawable(mResources, R.drawable.gss_resicon_live_chat, null);
            mLiveTabBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mLiveTabBtn.setCompoundDrawablePadding(Utils.dp2px(getContext(), 2));
            mLiveTabBtn.setPadding(Utils.dp2px(getContext(), 7), 0, 0, 0);
            mLiveTabBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    private void releaseWebView() {
        for (View view : mTabViews) {
            if(view instanceof CompatWebView){
                CompatWebView webView = (CompatWebView) view;
                webView.release();
            }
        }
    }

    private void removeExtraMessage() {
        // Only the head entry is removed, once per call, so the list is held at about 100 only if
        // this runs after each add. Returning right after the removal ends the loop before the
        // iterator is used again.
        if (mBarrageMsgList.size() >= 100) {
            for (BarrageEntity entity : mBarrageMsgList) {
                // Identity comparison with get(0) matches on the first iteration, so the loop
                // never goes past the first element.
                if (entity == mBarrageMsgList.get(0)) {
                    mBarrageMsgList.remove(entity);
                    return;
                }
            }
        }
    }

    private void reportMenuDismiss() {
        // Dismissal is deferred by 150 ms. The menu is null-checked when the delay ends, not when
        // it is scheduled.
        postDelayed(() -> {
            if (mReportMenu != null) mReportMenu.dismiss();
        }, 150);
    }

    private void resetEditContainer() {
        // Posting runs both resets on the UI thread after the current message finishes.
        post(() -> {
            mPlayerControlLayout.resetEditBoxText();
            resetRightInputBtnText();
        });
    }

}
