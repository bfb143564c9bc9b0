package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fpnn.sdk.ErrorCode;
import com.google.gson.JsonElement;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMChatAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMStickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ReportDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SettingsDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ColorUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogHelperInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live room view that ties the player, controls, chat list, danmaku and dialogs together.
 * Cross-thread events reach it through mHandler message codes.
 */
public class GSSLiveView extends FrameLayout implements
        PlayerControlListener,
        WebViewInfoInterface,
        LotteryView.LotteryListener,
        BarrageAdapter.BarrageOnclickListener,
        AgoraVideoView.PlayerViewInterface {
    private final String TAG = GSSLiveView.class.getSimpleName();

    // 错误信息
    private boolean mIsChatError;

    //是否加入直播间/是否维护
    boolean mJoinChannelResult, mIsMaintenanceMode;

    boolean hasDialogInAudioMode;

    // 聊天框隐藏显示处理记录
    private TextView mChatScrollBtn;
    private boolean mIsChatScrollBtnLastShow;

    // 各直播流是否已发过言
    private final HashMap<String, Boolean> chatRecordMap;

    private final Context mContext;
    private final Resources mResources;

    private final ChannelInfo mDefautlChannel;

    // 全局消息处理
    private Handler mHandler;

    // View 外层
    private AgoraVideoView mPlayerView;
    private GSSPlayerControlLayout mPlayerControlLayout;

    private CompatChatView mChatView;
    private ViewPager mTabViewPager;
    private BarrageAdapter mBarrageAdapter;

    // 发送评论 弹框/右侧按钮
    private InputBoxDialog mInputBoxDialog;
    private TextView mRightInputBtn;

    // 关闭直播页的所有弹窗
    private void resetLivePage() {
        if (mReportMenu != null)
            mReportMenu.dismiss();
        if (mGiftListDialog != null && mGiftListDialog.isShowing())
            mGiftListDialog.dismiss();
        if (mInputBoxDialog != null)
            mInputBoxDialog.dismiss();
        if (mSettingsDialog != null)
            mSettingsDialog.dismiss();
        if (mTreasureBoxDialog != null)
            mTreasureBoxDialog.dismiss();
        if (mExitNoticeDialog != null)
            mExitNoticeDialog.dismiss();
        if (mReportDialog != null)
            mReportDialog.dismiss();
        if (mDealHistoryDialog != null)
            mDealHistoryDialog.dismiss();

        // The page's own dialogs are closed first, then any dialog held by the shared helper.
        DialogHelperInstance.getInstance().dialogDismiss();
    }

    // 底部Input - 右侧按钮
    private void resetRightInputBtnText() {
        // 更新底部右侧按钮
        mRightInputBtn.setTextColor(mResources.getColor(R.color.gss_rescolor_ff7b7b7b));
        mRightInputBtn.setEnabled(true);

        String rightBtnDesc = getString("gss_res_write_a_comment");
        if (mDefautlChannel != null) {
            // The interaction strings apply only while the channel is live and its stream status
            // is true. With no channel at all, the "write a comment" text stays.
            if (mDefautlChannel.isLive() && mDefautlChannel.getStreamStatus()) {
                Boolean chatRecordStatus = chatRecordMap.get(mDefautlChannel.getStreamID());
                // A null entry means nothing has been sent on this stream yet, and the null check
                // guards the Boolean unboxing.
                rightBtnDesc = (chatRecordStatus != null && chatRecordStatus) ? getString("gss_res_chat_interaction_default_string") : mDefautlChannel.getCommentTips();
            } else {
                rightBtnDesc = getString("gss_res_chat_interaction_common_string");
            }
        }
        mRightInputBtn.setText(rightBtnDesc);
    }

    private void setAuthError(String reason) {
        mPlayerView.updatePlayerEndStatus(reason);
    }

    private void setChatPanelError() {
        setChatPanelError(getString("gss_res_error"), getString("gss_res_error"));
        mPlayerControlLayout.danmakusHide();
    }

    private void setChatPanelError(String errDesc, String rightBtnDesc) {
        // This flag records that the chat panel is in error. Danmaku are hidden and both the right
        // button and the edit box show the unavailable text.
        mIsChatError = true;
        mChatView.setError(errDesc);
        // 默认关闭弹幕
        mPlayerControlLayout.danmakusHide();

        // 右下角按钮更新
        mRightInputBtn.setVisibility(View.VISIBLE);
        updateRightInputBtnTextWhenNotAvailable(rightBtnDesc);

        // 更新底部Dialog 右侧中间字体
        mPlayerControlLayout.updateEditBoxTextWhenNotAvailable(rightBtnDesc);
    }

    // 聊天板错误显示
    private void setChatPanelNullError() {
        // An empty description clears the panel's error text, while the input still shows "write a
        // comment".
        setChatPanelError("", getString("gss_res_write_a_comment"));
    }

    /**************************************************************************************
     ** Adapter数据处理 -- 标签消息
     **************************************************************************************/
    private void setLabelBarrageList(List<JsonElement> tagList, final String labelName) {
        final SpannableStringBuilder labelSpannable = getLabelSpannableString(tagList, labelName);
        // A null label spannable means nothing is added to the list.
        if (labelSpannable == null) return;

        ThreadPool.runOnUi(() -> {
            // Every barrage path calls removeExtraMessage before refreshBarrageRecyclerView on the
            // UI thread. Keep that order when adding new message kinds.
            removeExtraMessage();
            refreshBarrageRecyclerView(new BarrageEntity(labelSpannable, 1), false);
        });
    }

    private void setLabelRtmBarrageList(String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // The span covers the whole content and is exclusive at both ends, so text appended later
        // does not take this colour.
        ssb.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_restab_selected_text_color)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            refreshBarrageRecyclerView(new BarrageEntity(ssb, 1), false);
        });
    }

    // 禁言房间消息处理
    private void setBanMsgBarrageList(String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_self_author_text_color)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            refreshBarrageRecyclerView(new BarrageEntity(ssb, 1), false);
        });
    }

    //送礼物 / 刷礼物弹幕 / 普通弹幕
    private void sendGiftClick() {
        // Gifts do nothing in maintenance mode. When the tip switch is off, a toast is shown
        // instead of the gift list.
        if (mIsMaintenanceMode) return;
        if (AuthCheckConfig.getInstance(mContext).getTipFuncSwitch()) {
            popupGiftListDialog();
        } else {
            toastShort(getString("gss_res_send_gift_module"));
        }
    }

    private void setAnchorMsgBarrageList(List<JsonElement> userInfoElements, String userName, BarrageEntity barrageEntity) {
        // The last argument is false for gift (6) and type 7 entries, and true for all other
        // types.
        SpannableStringBuilder userInfoAndMsg = getUserInfoSpannable(userInfoElements, userName, (barrageEntity.type != 6 && barrageEntity.type != 7));

        if (barrageEntity.type == 2) {
            String sourceContent = barrageEntity.chatText;
            if (barrageEntity.style != null) {
                RTMChatAttrBean.BubbleStyleBean bubbleStyleBean = barrageEntity.style.getBubble();
                if (bubbleStyleBean == null) {
                    // 系统背景
                    userInfoAndMsg.append(sourceContent);
                    // The colour span starts at length minus message length, so it covers only the
                    // message and not the user info. For example, 12 chars of user info plus a
                    // 5-char message gives a span of 12 to 17.
                    userInfoAndMsg.setSpan(new ForegroundColorSpan(ColorUtils.parseColor(barrageEntity.style.getColor())),
                            (userInfoAndMsg.length() - sourceContent.length()), userInfoAndMsg.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 自定义背景
                    RTMChatAttrBean.BubbleStyleBean bean = new RTMChatAttrBean.BubbleStyleBean(
                            bubbleStyleBean.getType(),
                            bubbleStyleBean.getColor(),
                            bubbleStyleBean.getImage(),
                            barrageEntity.style.getColor());
                    // A custom bubble is rebuilt with the style's text colour and the entry
                    // becomes type 5. In this branch the message text is not appended to the
                    // spannable, so it holds only the user info.
                    barrageEntity.style.setBubble(bean);
                    barrageEntity.type = 5;
                }
            } else {
                userInfoAndMsg.append(sourceContent);
            }
        } else if (barrageEntity.type == 6) {
            userInfoAndMsg.append("  ").append(getString("gss_res_send_out_string")).append("  ");
            // 图片Span
            if (!TextUtils.isEmpty(barrageEntity.url)) {
                try {
                    int size = Utils.dp2px(getContext(), 16);
                    // Glide's submit().get() blocks until the bitmap is loaded, so this method has
                    // to run off the UI thread; every call shown goes through
                    // ThreadPool.runOnPool. The result is scaled to 16dp square.
                    Bitmap bitmap = Glide.with(this).asBitmap().load(barrageEntity.url).submit(size, size).get();
                    // The image span covers only the last character, the trailing space after the
                    // "send out" text, so the gift icon replaces that space. The extra ' ' then
                    // keeps the icon apart from the gift text. If loading fails or is interrupted,
                    // there is no icon but the text is still appended.
                    userInfoAndMsg.setSpan(new ImageSpan(getContext(), bitmap),
                            userInfoAndMsg.length() - 1,
                            userInfoAndMsg.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userInfoAndMsg.append(' ');
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            userInfoAndMsg.append(barrageEntity.chatText);
            //礼物弹幕内容颜色
            userInfoAndMsg.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_self_author_text_color)),
                    (userInfoAndMsg.length() - barrageEntity.chatText.length()),
                    userInfoAndMsg.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (barrageEntity.giftStage == 3) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.gss_res_pic_chat_combo);
                if (drawable != null) {
                    userInfoAndMsg.append(" *");
                    drawable.setBounds(0, 0, Utils.dp2px(getContext(), 34), Utils.dp2px(getContext(), 14));
                    // " *" is appended and the span covers only the '*', so the combo drawable
                    // (34x14dp, bottom-aligned) replaces the star and keeps a space before it.
                    userInfoAndMsg.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                            userInfoAndMsg.length() - 1,
                            userInfoAndMsg.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else if (barrageEntity.type == 7) {
            userInfoAndMsg.append(barrageEntity.chatText);
        }

        barrageEntity.text = userInfoAndMsg;

        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            // repetitionChatMsg runs only for types 2 and 5. The type-2-to-5 change happens
            // earlier on the pool thread, before this is posted, so the adapter sees the final
            // type.
            if (mBarrageAdapter != null && (barrageEntity.type == 2 || barrageEntity.type == 5)) {
                mBarrageAdapter.repetitionChatMsg(barrageEntity);
            }
            refreshBarrageRecyclerView(barrageEntity, false);
        });

    }

    private void sendJoinChannelErrorMsg(String errorCode) {
        if (mHandler == null) return;
        // Each sender removes pending messages of its own code before queueing, so at most one of
        // each kind waits in the handler and the newest payload wins.
        mHandler.removeMessages(6);
        Message msg = mHandler.obtainMessage();
        msg.what = 6;
        msg.obj = errorCode;
        mHandler.sendMessage(msg);
    }

    private void sendJoinChannelSuccess() {
        // RTT is requested before the handler check, so it happens even when the handler is null.
        GssRTMClient.getInstance().requestRTT(5);
        if (mHandler == null) return;
        mHandler.removeMessages(0x1001);
        mHandler.sendEmptyMessage(0x1001);
    }

    private void sendJoinChannelAnchorLeave() {
        if (mHandler == null) return;
        mHandler.removeMessages(8);
        Message msg = mHandler.obtainMessage();
        msg.what = 8;
        mHandler.sendMessage(msg);
    }

    private void sendShowExitNoticeDialogMsg(String noticeStr) {
        if (mHandler == null) return;
        mHandler.removeMessages(9);
        Message msg = mHandler.obtainMessage();
        msg.what = 9;
        msg.obj = noticeStr;
        mHandler.sendMessage(msg);
    }

    // 小组件弹窗控制
    private SettingsDialog mSettingsDialog;

    private void showExitNoticeDialog(String noticeStr) {
        // If the notice is already showing, only its text is updated and no second dialog is
        // built.
        if (mExitNoticeDialog != null && mExitNoticeDialog.isShowing()) {
            mExitNoticeDialog.updateNotAvailableText(noticeStr);
            LoganHelper.w("IX_EXITNOTICEDIALOG_SHOW: " + noticeStr);
            return;
        }
        initExitNoticeDialog();
        mExitNoticeDialog.updateNotAvailableText(noticeStr);
        // The dialog is shown only in video mode. In any other streaming status,
        // hasDialogInAudioMode records that a notice is waiting.
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
            mExitNoticeDialog.show();
        } else {
            hasDialogInAudioMode = true;
        }

        LoganHelper.w("IX_EXITNOTICEDIALOG_SHOW: " + noticeStr);
    }

    private void showDealHistory(String url) {
        // The dialog is created once and reused. Each call loads the new URL and shows the dialog
        // only if it is hidden.
        if (mDealHistoryDialog == null) {
            mDealHistoryDialog = new CommonH5Dialog(getContext());
            mDealHistoryDialog.setWebViewId(R.id.web_view_deal_history_dialog);
            mDealHistoryDialog.setWebViewInfoInterface(GSSLiveView.this);
        }
        mDealHistoryDialog.loadPage(url);
        if (!mDealHistoryDialog.isShowing()) {
            mDealHistoryDialog.show();
        }
    }

    private CommonH5Dialog mDealHistoryDialog;

    private void sendUpdatePlayerMsg(int delay) {
        if (mHandler == null) return;
        mHandler.removeMessages(5);
        Message msg = mHandler.obtainMessage();
        msg.what = 5;
        // The delay travels in obj and the message itself is sent at once. Any delay is left to
        // the handler's processing of code 5.
        msg.obj = delay;
        mHandler.sendMessage(msg);
    }

    /**
     * Tab功能跳转
     */
    private void setTabViewPagerCurrentItem(int tabIndex) {
        // Open functional panels are closed before the tab switch, which scrolls smoothly.
        mPlayerControlLayout.functionalDismiss();
        if (mTabViewPager != null) {
            mTabViewPager.setCurrentItem(tabIndex, true);
        }
    }

    private ExitNoticeDialog mExitNoticeDialog;


    // 礼物 + 宝箱
    private GiftListDialog mGiftListDialog;
    private TreasureBoxDialog mTreasureBoxDialog;

    // 举报功能
    private ReportDialog mReportDialog;
    private GSSListPopupWindow mReportMenu;

    //处理弹幕消息
    private void sendDanmu(boolean isGift, String msg, RTMChatAttrBean.StyleBean styleBean) {
        // The call is posted to the view's queue, so the control layout is touched on the UI
        // thread whatever thread called it.
        post(() -> mPlayerControlLayout.addDanmaku(isGift, msg, styleBean));
    }

    private void rtmSetRoomId(long roomId) {
        GssRTMClient.getInstance().setRoomId(roomId, baseAnswer -> {
            // The RTM answer is dropped if the handler is gone or the channel join has not
            // succeeded. This keeps a late reply from acting on a page that has left the room.
            if (mHandler == null || !mJoinChannelResult)
                return;
            if (baseAnswer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                // Success and failure each use their own code with a 50 ms delay. Removing the
                // pending one first means only the latest answer of each kind is delivered.
                mHandler.removeMessages(10);
                Message msg = mHandler.obtainMessage();
                msg.what = 10;
                msg.obj = roomId;
                mHandler.sendMessageDelayed(msg, 50);
                LogHelper.i(TAG, "updateChannel - RTM true");
            } else {
                mHandler.removeMessages(11);
                Message msg = mHandler.obtainMessage();
                msg.what = 11;
                mHandler.sendMessageDelayed(msg, 50);
                LogHelper.i(TAG, "updateChannel - RTM fail");
                LoganHelper.w("IX_RTM_ENTER_ROOM_ERROR: code = " + baseAnswer.errorCode + ", msg = " + baseAnswer.errorMsg);
            }
        });
    }

    /**
     * 发送弹幕接口
     */
    private void sendMessage(final String text, final long userType, final String attr) {
        RoomMessageBody body = new RoomMessageBody();
        body.setMessage(text);
        body.setAttrs(attr);
        body.setMtype(userType);
        body.setRoomID(mDefautlChannel.getChannelID());
        RequestClient.getApi(AuthApi.class, mContext)
                .sendRoomMessage(body)
                .enqueue(new Callback<RoomMessageBean>() {
                    @Override
                    public void onResponse(Call<RoomMessageBean> call, Response<RoomMessageBean> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().getCode() == 0) {
                                // Once a send succeeds, the stream is marked as chatted.
                                // resetRightInputBtnText then shows the interaction hint instead
                                // of the channel's comment tips.
                                chatRecordMap.put(mDefautlChannel.getStreamID(), true);
                                String userName = getSelfName(GSSLib.getUserInfo());
                                // Type 67 sends a sticker: attr is parsed as RTMStickerBean and
                                // shown as a type 4 entry with its s2 URL. Every other type is
                                // parsed as RTMChatAttrBean and goes to both the danmaku layer and
                                // the chat list.
                                if (userType == 67L) {
                                    //表情 静态展示
                                    RTMStickerBean rtmStickerBean = GsonUtils.json2Bean(attr, RTMStickerBean.class);
                                    List<JsonElement> tagsForUser = rtmStickerBean.getUserInfo().getTagsForUser();
                                    BarrageEntity barrageEntity = new BarrageEntity(4);
                                    barrageEntity.url = rtmStickerBean.getS2();
                                    ThreadPool.runOnPool(() -> setAnchorMsgBarrageList(tagsForUser, userName, barrageEntity));
                                } else {
                                    //普通文本发送
                                    RTMChatAttrBean chatAttrBean = GsonUtils.json2Bean(attr, RTMChatAttrBean.class);
                                    String chatMsg = response.body().getData().getMessage();
                                    RTMChatAttrBean.StyleBean stylebean = chatAttrBean.getStyle();
                                    sendDanmu(true, chatMsg, stylebean);
                                    List<JsonElement> tagsForUser = chatAttrBean.getUserInfo().getTagsForUser();
                                    BarrageEntity barrageEntity = new BarrageEntity(2);
                                    barrageEntity.style = stylebean;
                                    barrageEntity.chatText = chatMsg;
                                    ThreadPool.runOnPool(() -> setAnchorMsgBarrageList(tagsForUser, userName, barrageEntity));
                                }
                                clearInput();
                                resetEditContainer();
                                LoganHelper.IXPlayerModuleReport("SendRoomMessage", "SendMessageSuccessfully");
                            } else if (response.body().getCode() == 20014) {
                                toastShort(response.body().getMessage());
                                LoganHelper.IXPlayerModuleReport("SendRoomMessage", "SendMessageFailed:: Banned!");
                            }
                        } else {
                            toastShort(getString("gss_res_can_not_send_danmu_tip"));
                            LoganHelper.IXPlayerModuleReport("SendRoomMessage", "Error -" + (response.body() == null ? "" : response.body().getCode() + ", message: " + response.body().getMessage()));
                        }
                        // Round-trip cost is received minus sent time in milliseconds; for
                        // example, sent at 1000 and received at 1180 gives 180.
                        LogHelper.i(TAG, "check Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
                        LoganHelper.DataStoreModuleReport("SendRoomMessage", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));
                    }

                    @Override
                    public void onFailure(Call<RoomMessageBean> call, Throwable t) {
                        toastShort(getString("gss_res_can_not_send_danmu_tip"));
                        LoganHelper.IXPlayerModuleReport("SendMessage", "Error -" + t.getMessage());
                    }
                });
    }

    private void showChatScrollBtn() {
        if (mChatScrollBtn == null) {
            initChatScrollBtn();
        }
        mChatScrollBtn.setVisibility(View.VISIBLE);
        mIsChatScrollBtnLastShow = true;

    }
}
