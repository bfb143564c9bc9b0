package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.ListPopupWindowAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.SettingPopupBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameRankDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.LiveMiniStreamerDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ReportDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SimpleRtmDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog.WarningDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BIEventHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogHelperInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveViewHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.LiveViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live-room view that hosts the video player, the chat and barrage panel, the tab buttons and the
 * various dialogs and popups opened from them. Dialogs are created on first use and kept in
 * fields, so later opens reuse the same instance and its listeners.
 */
public class GSSLiveView extends FrameLayout implements PlayerControlListener, WebViewInfoInterface, LotteryView.LotteryListener, BarrageAdapter.BarrageOnclickListener, AgoraVideoView.PlayerViewInterface {
    private GameRankDialog gameRankDlg;
    private LiveViewModel liveViewModel;
    private BarrageAdapter mBarrageAdapter;
    private TextView mChatScrollBtn;
    private CompatChatView mChatView;
    private ViewGroup mControllerPanel;
    private Animation mControllerPanelAnimationIn;
    private Animation mControllerPanelAnimationOut;
    private GiftListDialog mGiftListDialog;
    private InputBoxDialog mInputBoxDialog;
    private boolean mIsChatScrollBtnLastShow;
    private boolean mIsRankingTabBtnClicked;
    private TextView mLiveTabBtn;
    private GSSPlayerControlLayout mPlayerControlLayout;
    private AgoraVideoView mPlayerView;
    private TextView mRankingTabBtn;
    private ReportDialog mReportDialog;
    private GSSListPopupWindow mReportMenu;
    private TextView mRightInputBtn;
    private RelativeLayout mRightPartContainer;
    private List<View> mTabViews;
    private TreasureBoxDialog mTreasureBoxDialog;
    private LiveMiniStreamerDialog miniStreamerDialog;
    private FrameLayout videoPlayLayout;
    private WarningDialog warningDialog;
    private final String TAG = GSSLiveView.class.getSimpleName();
    private final Context mContext;
    private final LiveViewHelper liveViewHelper;
    private final Resources mResources;
    private final ChannelInfo mDefautlChannel;

    private void showReportMenu(Context context, View view) {
        Drawable drawable = ResourcesCompat.getDrawable(mResources, R.drawable.gss_reslist_pop_window_bg, null);
        mReportMenu.setBackgroundDrawable(drawable);
        List<SettingPopupBean> menu = new ArrayList<>();
        menu.add(new SettingPopupBean(getString("gss_res_live_setting_title"), ""));

        if (LiveCheckConfig.getInstance().isPrivilegeSettingsFunctionOnoff()) {
            menu.add(new SettingPopupBean(getString("gss_res_perk_settings_string"), "user_privilege_red_dot"));
        }

        if (LiveCheckConfig.getInstance().isMiniStreamerFunctionOnoff()) {
            menu.add(new SettingPopupBean(getString("gss_res_Mini_streamer"), "user_mini_streamer_red_dot"));
        } else {
            HashMap<String, Boolean> redDotDataCache = getLiveViewModel().getRedDotDataCache().getValue();
            if (redDotDataCache != null) {
                Boolean miniStreamerPoint = redDotDataCache.get("user_mini_streamer_red_dot");
                if (null != miniStreamerPoint && miniStreamerPoint) {
                    redDotDataCache.put("user_mini_streamer_red_dot", false);
                    getLiveViewModel().getRedDotDataCache().setValue(redDotDataCache);
                    liveViewHelper.saveRedDotStatus(redDotDataCache);
                }
            }
        }

        if (AuthCheckConfig.getInstance(getContext()).getTagGssSerialsOnStatus()) {
            menu.add(new SettingPopupBean(getString("gss_res_deal_history"), ""));
        }
        menu.add(new SettingPopupBean(getString("gss_res_profile"), "user_profile_red_dot"));
        menu.add(new SettingPopupBean(getString("gss_res_report_label"), ""));

        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(context, menu);
        adapter.updateSelectedPosition(-1);
        // Clicks are routed by comparing the item title with the localized strings used to build
        // the menu. Any new item must be matched here by the same string.
        adapter.setOnItemClickListener((title, pos) -> {
            // The menu is closed before any action runs, so every branch opens its target with the
            // menu already gone.
            reportMenuDismiss();
            if (TextUtils.equals(title, getString("gss_res_report_label"))) {
                if (null != mReportDialog && mReportDialog.isShowing()) {
                    reportMenuDismiss();
                } else {
                    if (null == mReportDialog) {
                        mReportDialog = new ReportDialog(GSSLiveView.this, mContext);
                    }
                    mReportDialog.show(String.valueOf(mDefautlChannel.getChannelID()), ReportDialog.ReportType.LIVE);

                    LoganHelper.ixReportLoganMessage("Setting_Menu", "IX_Report_Dialog_show");
                }
            } else if (TextUtils.equals(title, getString("gss_res_live_setting_title"))) {
                popupSettingsDialog();
                LoganHelper.ixReportLoganMessage("Setting_Menu", "IX_setting_show");
            } else if (TextUtils.equals(title, getString("gss_res_deal_history"))) {
                showDealHistory(GSSLib.H5_BASE_URL + "/gameLive/flowList");
            } else if (TextUtils.equals(title, "About")) {
                SimpleRtmDialog dialog = new SimpleRtmDialog(mContext);
                dialog.initDialog("CreekLib Code Name is - ", "Close");
                dialog.show();
            } else if (TextUtils.equals(title, getString("gss_res_profile"))) {
                openUserCentreWeb("gss://user/profile");
                HashMap<String, Boolean> redDotDataCache = getLiveViewModel().getRedDotDataCache().getValue();
                if (redDotDataCache != null) {
                    Boolean profilePoint = redDotDataCache.get("user_profile_red_dot");
                    if (null != profilePoint && profilePoint) {
                        redDotDataCache.put("user_profile_red_dot", false);
                        getLiveViewModel().getRedDotDataCache().setValue(redDotDataCache);
                        liveViewHelper.saveRedDotStatus(redDotDataCache);
                    }
                }
            } else if (TextUtils.equals(title, getString("gss_res_perk_settings_string"))) {
                // This branch clears the flag whatever its current value, without the null check
                // the other branches use.
                HashMap<String, Boolean> redDotDataCache = getLiveViewModel().getRedDotDataCache().getValue();
                if (redDotDataCache != null) {
                    redDotDataCache.put("user_privilege_red_dot", false);
                    getLiveViewModel().getRedDotDataCache().setValue(redDotDataCache);
                }
                DialogHelperInstance.getInstance().showPerkSettingDialog(getContext());
            } else if (TextUtils.equals(title, getString("gss_res_Mini_streamer"))) {
                HashMap<String, Boolean> redDotDataCache = getLiveViewModel().getRedDotDataCache().getValue();
                if (redDotDataCache != null) {
                    Boolean miniStreamerPoint = redDotDataCache.get("user_mini_streamer_red_dot");
                    if (null != miniStreamerPoint && miniStreamerPoint) {
                        redDotDataCache.put("user_mini_streamer_red_dot", false);
                        getLiveViewModel().getRedDotDataCache().setValue(redDotDataCache);
                        liveViewHelper.saveRedDotStatus(redDotDataCache);
                    }
                }
                // The dialog and its outside-click listener are built once. Later selections only
                // reload the URL.
                if (miniStreamerDialog == null) {
                    miniStreamerDialog = new LiveMiniStreamerDialog(getContext());
                    miniStreamerDialog.setWebViewInfoInterface(this);

                    miniStreamerDialog.setFrameLayoutClickListener((View v) -> {
                        if (miniStreamerDialog != null) {
                            miniStreamerDialog.dismiss();
                        }
                    });
                }
                // The access token is read at click time, so each show uses the current token.
                miniStreamerDialog.show(GSSLib.H5_BASE_URL + "/gameLive/ministreamer?token=" + GSSLib.getAccessToken());
            }
        });
        int maxWidth = adapter.getMeasureView();
        mReportMenu.setAdapter(adapter);

        if (liveViewModel.getRedDotDataCache().getValue() != null) {
            for (String k : liveViewModel.getRedDotDataCache().getValue().keySet()) {
                Log.e("aaa", "k" + k + "-" + liveViewModel.getRedDotDataCache().getValue().get(k));
            }
        }
        mReportMenu.setWidth(maxWidth);
        mReportMenu.setAnchorView(view);
        // Centres the menu under its anchor. For example, a 300 px menu over a 100 px anchor gives
        // -(300 - 100) / 2 = -100. An odd difference is truncated toward zero: 201 gives -100.
        int offsetX = -(maxWidth - view.getWidth()) / 2;
        mReportMenu.setHorizontalOffset(offsetX);
        mReportMenu.setModal(false);
        mReportMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mReportMenu.setOnDismissListener(this::reportMenuDismiss);
        mReportMenu.show();

        LoganHelper.IXPlayerModuleReport("ReportMenuClick", "ShowReportMenu");
    }

    private void showInputBoxDialog() {
        // A second call while the dialog is visible does nothing. Listeners are attached only when
        // the dialog is first created.
        if (null != mInputBoxDialog && mInputBoxDialog.isShowing()) {
            return;
        }

        if (null == mInputBoxDialog) {
            mInputBoxDialog = new InputBoxDialog(mContext);
            // Cancel and dismiss both copy the typed text back to the bottom edit box and the
            // right input button. An empty text resets them, so a closed dialog never leaves a
            // stale draft.
            mInputBoxDialog.setOnCancelListener(dialog -> {
                if (null != mInputBoxDialog) {
                    String text = mInputBoxDialog.getInputText();
                    if (TextUtils.isEmpty(text)) {
                        resetEditContainer();
                    } else {
                        updateEditContainer(text);
                    }
                }
            });
            mInputBoxDialog.setOnDismissListener(dialog -> {
                if (null != mInputBoxDialog) {
                    String text = mInputBoxDialog.getInputText();
                    if (TextUtils.isEmpty(text)) {
                        resetEditContainer();
                    } else {
                        updateEditContainer(text);
                    }
                }
            });
            mInputBoxDialog.setOnSendClickListener(v -> {
                // Sending is refused when offline. The keyboard is hidden so the toast is not
                // covered.
                if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
                    toastShort(getString("gss_res_network_error"));
                    hideKeyboard();
                    return;
                }
                LoganHelper.IXPlayerModuleReport("BottomSendBtnClick", "SendMessageSuccessfully");
                sendChatMessage(mInputBoxDialog.getInputText(), "", "");
            });
            // Back is handled only on ACTION_UP and only while the dialog shows. Returning true
            // consumes it, so the back press closes just the input box.
            mInputBoxDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                        mInputBoxDialog.dismiss();
                        return true;
                    }
                }
                return false;
            });
        }
        mInputBoxDialog.showBarrageSetting();
    }

    private void showOrHideFullScreenGift() {
        AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
        refreshFullScreenGift(authCheckConfig.getTipFuncSwitch());
    }

    private void showOrHideRightPartGift() {
        AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
        refreshRightPartGift(authCheckConfig.getTipFuncSwitch());
    }

    private void showRightPartDialog(String url, int webViewId) {
        if (null == gameRankDlg) {
            gameRankDlg = new GameRankDialog(getContext());
            gameRankDlg.setWebViewInfoInterface(this);

            // A click closes the gift list only when it comes from the sliver-task web view. Other
            // clicks are ignored.
            gameRankDlg.setFrameLayoutClickListener((View v) -> {
                if (v.getId() == R.id.web_view_sliver_task_dialog_id) {
                    if (mGiftListDialog != null) {
                        mGiftListDialog.dismiss();
                    }
                }
            });
        }
        // The web view id is set on every call, because one dialog instance serves different
        // right-part pages.
        gameRankDlg.setWebViewId(webViewId);
        gameRankDlg.show(url);
    }

    /**
     * On first show the dialog is initialized and shown before its web content is loaded. The two
     * branches log different events so a reload can be told apart from a fresh show.
     */
    final void showTreasureBoxDialog(String url, Long id) {
        // Already visible: only reload its content
        if (mTreasureBoxDialog != null && mTreasureBoxDialog.isShowing()) {
            loadWebViewData(url, id);
            LoganHelper.IXPlayerModuleReport("RewardDialog_reShow", "Show");
            return;
        }
        initTreasureBoxDialog();
        mTreasureBoxDialog.show();
        loadWebViewData(url, id);
        LoganHelper.IXPlayerModuleReport("RewardDialog", "Show");
    }

    private void showWarningDialog(String tip, String streamerName) {
        if (null == warningDialog) {
            warningDialog = new WarningDialog(getContext());
            warningDialog.setWarningListener(this::shutDownLive);
        }
        // While the warning is visible, later calls do not replace its text. Confirming it ends
        // the game streaming session.
        if (!warningDialog.isShowing()) {
            warningDialog.showDialog(tip, streamerName);
        }
    }

    private void shutDownLive() {
        GSSLib.closeGameStreaming();
    }

    private void startControllerPanelAnimationIn() {
        // Both panel animations are loaded once and reused.
        if (null == mControllerPanelAnimationIn){
            mControllerPanelAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_in_from_top);
            mControllerPanelAnimationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The panel is made visible as the slide-in starts, so it appears during the
                    // animation, not after it.
                    mControllerPanel.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mControllerPanel.startAnimation(mControllerPanelAnimationIn);
    }

    private void startControllerPanelAnimationOut() {
        if (null == mControllerPanelAnimationOut) {
            mControllerPanelAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_out_to_top);
            mControllerPanelAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Forced visible so the slide-out can be seen even if the panel was hidden. It
                    // is removed from layout when the animation ends.
                    mControllerPanel.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mControllerPanel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mControllerPanel.startAnimation(mControllerPanelAnimationOut);
    }

    private void stopPlayer() {
        mPlayerView.leaveChannel();
    }

    private void subscribeState(HashMap<Long, Boolean> map) {
        // A null map means no change, so neither the chat nor the web views are touched.
        if (map == null) {
            return;
        }
        if (mBarrageAdapter != null) {
            boolean isChange = false;
            List<BarrageEntity> mBarrageEntityList = mBarrageAdapter.getDataList();
            for (int position = 0; position < mBarrageEntityList.size(); position++) {
                BarrageEntity barrageEntity = mBarrageEntityList.get(position);
                if (!TextUtils.isEmpty(barrageEntity.streamerId)) {
                    // streamerId must hold a decimal long. Long.parseLong throws
                    // NumberFormatException otherwise.
                    long streamerId = Long.parseLong(barrageEntity.streamerId);
                    if (map.containsKey(streamerId)) {
                        Boolean status = map.get(streamerId);
                        // Only a true status clears the entry's streamerId. False or missing
                        // status leaves it unchanged.
                        if (status != null && status) {
                            barrageEntity.streamerId = null;
                            isChange = true;
                        }
                    }
                }
            }
            // The adapter is refreshed once, and only if at least one entry changed.
            if (isChange) {
                mBarrageAdapter.notifyDataSetChanged();
            }
        }

        // 正在直播的主播状态如果改变需要调用js通知正在观看的游戏使其刷新状态.
        if (mDefautlChannel != null && !TextUtils.isEmpty(mDefautlChannel.getStreamID())) {
            long streamId = Long.parseLong(mDefautlChannel.getStreamID());

            Boolean isSubscribe = map.get(streamId);
            JSONObject object = new JSONObject();
            try {
                object.put("streamerId", streamId);
                // A streamer missing from the map is reported with status false.
                object.put("status", (isSubscribe != null) ? isSubscribe : false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Every tab that is a CompatWebView receives the event, not only the visible one.
            for (View view : mTabViews) {
                if (view instanceof CompatWebView) {
                    ((CompatWebView) view).eventExecute("Subscribe_Status_Change", object);
                }
            }
        }
    }

    final void toastShort(final String text) {
        // Posted to the view's message queue, so it can be called from any thread.
        post(() -> ToastUtils.toastVideoCenter(getContext(), videoPlayLayout, text));
    }

    private void toastShortDebugMode(String text) {
    }

    private void updateChannel(ChannelInfoBean channelInfoBean) {
        LogHelper.i(TAG, "updateChannel");
        BIEventHelper.getInstance().updateChannel();
        // session_start is reported only after BIEventHelper has been told about the channel
        // change.
        BIEventHelper.getInstance().reportEvent("session_start");
        // The channel id and name are stored before joining, so joinChannel and later reads see
        // the new channel.
        mDefautlChannel.setChannelID(channelInfoBean.getChannelID());
        mDefautlChannel.setChannelName(channelInfoBean.getChannelName());

        BehaviorControllerConfig.getInstance(mContext).setChannelId(channelInfoBean.getChannelID());

        LogHelper.i(TAG, "joinChannel");
        joinChannel(channelInfoBean.getChannelID(), false);

        // Danmakus from the previous channel are cleared after the join is started.
        mPlayerControlLayout.removeAllDanmakus(true);
    }

    private void updateChatMsg() {
        // Old messages are cleared first, so the system message, when present, is the only entry
        // afterwards.
        clearChatMsg();
        AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
        String sysMsg = authCheckConfig.getSystemMsg();
        if (!TextUtils.isEmpty(sysMsg)) {
            refreshBarrageRecyclerView(new BarrageEntity(new SpannableStringBuilder(sysMsg), 0), true);
        }
    }

    private void updateEditContainer(String content) {
        // Posted to the view's queue because it is called from dialog callbacks.
        post(() -> {
            mPlayerControlLayout.updateEditBoxText(content);
            updateRightInputBtnText(content);
        });
    }

    private void updateLiveTabBtn(boolean isSelected) {
        if (mLiveTabBtn != null) {
            mLiveTabBtn.setSelected(isSelected);
            mLiveTabBtn.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private void updateLiveTabContainer() {
        LoganHelper.w("IX_LiveTagBtn_Click");
        mRightPartContainer.setVisibility(VISIBLE);
        // Restores the scroll button as it was before leaving the tab. INVISIBLE keeps its layout
        // space.
        if (mIsChatScrollBtnLastShow) {
            mChatScrollBtn.setVisibility(VISIBLE);
        } else {
            mChatScrollBtn.setVisibility(INVISIBLE);
        }
        mChatView.refreshView();

        // Exactly one tab button is selected and bold at a time.
        updateLiveTabBtn(true);
        updateRankingTabBtn(false);
        updateScheduleTabBtn(false);
    }

    private void updateRankingTabBtn(boolean isSelected) {
        if (mRankingTabBtn != null) {
            mRankingTabBtn.setSelected(isSelected);
            mRankingTabBtn.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private void updateRankingTabContainer() {
        refreshRankList();

        LoganHelper.w("IX_RankingTagBtn_Click");
        updateLiveTabBtn(false);
        updateRankingTabBtn(true);
        updateScheduleTabBtn(false);
        // The chat container is GONE while rankings show. The live tab makes it visible again.
        mRightPartContainer.setVisibility(GONE);
        mChatScrollBtn.setVisibility(INVISIBLE);

        mIsRankingTabBtnClicked = true;
    }

    private void updateRightInputBtnText(String content) {
        mRightInputBtn.setText(content);
        mRightInputBtn.setTextColor(mResources.getColor(android.R.color.white));
        // The button is re-enabled whenever text is written to it, including an empty string.
        mRightInputBtn.setEnabled(true);
    }

}
