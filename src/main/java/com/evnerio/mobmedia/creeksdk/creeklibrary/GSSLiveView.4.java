package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.FutureTarget;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SettingsDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ColorUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftDialogViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftListEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.ImageBackgroundSpan;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class GSSLiveView extends FrameLayout implements PlayerControlListener, WebViewInfoInterface, LotteryView.LotteryListener, BarrageAdapter.BarrageOnclickListener, AgoraVideoView.PlayerViewInterface{

 
    private TextView mChatScrollBtn;
    private RecyclerView mBarrageRecycler;
    private CommonH5Dialog mCommonH5Dialog; //WebView功能弹窗
    private TreasureBoxDialog mTreasureBoxDialog; //宝箱红包弹窗
    private ExitNoticeDialog mExitNoticeDialog; //退出弹窗
    private GSSListPopupWindow mReportMenu; //举报菜单
    private ImageView mRightPartGift; //右侧礼物按钮
    private CompatWebView mRankView; //排行榜页面
    private TextView mRankingTabBtn;
    private TextView mScheduleTabBtn;
    private boolean mIsChatScrollBtnLastShow;

   
    private TextView mRightInputBtn;
 
    private FrameLayout mFullScreenGift;
    private ImageView fullScrIcon;
  
    private List<View> mTabViews;
    private Handler mHandler;

    private GSSPlayerControlLayout mPlayerControlLayout;

    private GiftDialogViewModel giftDialogViewModel;
    private GiftListDialog mGiftListDialog;
    private ChannelInfoBean channelInfoBean;
    private SettingsDialog mSettingsDialog;
    boolean hasDialogInAudioMode;
    private ArrayDeque<String> mH5Pages;
    private LinearLayoutManager mLinearLayoutManager;
    private ViewGroup mControllerPanel;
    private CompatChatView mChatView;

  

    private final String TAG = GSSLiveView.class.getSimpleName();
    private final Context mContext;
    private final Resources mResources;
    private final ChannelInfo mDefautlChannel;

    private String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }
    
    /**
     * JSONException here leaves the object already created, so the caller gets an object without a
     * token rather than null.
     */
    private JSONObject getTokenParameterJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", GSSLib.getAccessToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * This returns the cached gift list only when the last response succeeded. Otherwise it starts
     * a request and returns null, so callers must handle null and ask again later. The ViewModel
     * comes from GSSLib's global store, so every view shares one cache.
     */
    private GiftListEntity giftListEntity() {
        if (giftDialogViewModel == null) {
            ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
            giftDialogViewModel = new ViewModelProvider(GSSLib.globalViewModelStore, factory).get(GiftDialogViewModel.class);
        }
        BaseModel<GiftListEntity> entityBaseModel = giftDialogViewModel.getGiftListLiveDataCache().getValue();
        if (entityBaseModel != null && entityBaseModel.isSuccess()) {
            return entityBaseModel.getData();
        }
        // When channel info is absent, 0 is sent as the streamer ID.
        giftDialogViewModel.requestGiftList(getContext(), channelInfoBean != null ? channelInfoBean.getStreamerID() : 0L);
        return null;
    }

    /**
     * Each element must be a JSON object with a "type" field. Type "1" is coloured text, "2" is an
     * image, "3" is text over an image background, and any other type is skipped. Images load
     * synchronously through futureTarget.get(), and Glide does not allow that on the main thread,
     * so this must be called from a background thread. The defaultInfo text is always appended
     * last, in the regular author colour.
     */
    private SpannableStringBuilder getUserInfoSpannable(List<JsonElement> userInfoList, String defaultInfo, boolean needSuffix) {
        final int targetSize = Utils.dp2px(getContext(), 14.0F);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (userInfoList != null && !userInfoList.isEmpty()) {
            for (JsonElement element : userInfoList) {
                JsonObject ele = element.getAsJsonObject();
                String infoType = ele.get("type").getAsString();
                String value = "";
                String click = null;
                if (TextUtils.equals(infoType, "2")) {  //插入图片
                    if (ele.has("value")) {
                        value = ele.get("value").getAsString();
                    }
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // This space is the placeholder the ImageSpan covers. If loading fails
                            // or the bitmap is unusable, the bare space stays in the text and no
                            // trailing separator is added.
                            spannable.append(" ");
                            // The image is requested against a 14dp target height so it lines up
                            // with the text, e.g. 42px on a density-3 screen.
                            FutureTarget<Bitmap> futureTarget = Glide.with(this)
                                    .asBitmap()
                                    .load(value)
                                    .submit(0, targetSize);
                            Bitmap bitmap = futureTarget.get();
                            if (bitmap == null || bitmap.isRecycled()) {
                                continue;
                            }
                            LogHelper.i(TAG, "flag bitmap size ,with =" + bitmap.getWidth() + ",height ="
                                    + bitmap.getHeight() + ", target height =" + targetSize);
                            // The image and click spans both cover only the single placeholder
                            // character, from length - 1 to length.
                            spannable.setSpan(new ImageSpan(getContext(), bitmap), spannable.length() - 1, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            if (ele.has("click")) {
                                click = ele.get("click").getAsString();
                            }
                            if (!TextUtils.isEmpty(click)) {
                                final String clickUrl = click;
                                spannable.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View view) {
                                        openUserCentreWeb(clickUrl);
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        ds.setColor(ds.linkColor);
                                        ds.setUnderlineText(false);
                                    }
                                }, spannable.length() - 1, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            // This separator is added only after a successful image, so
                            // consecutive items stay one space apart.
                            spannable.append(' ');
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (TextUtils.equals(infoType, "1")) { //类型1 是富文本--文字和颜色
                    String colorValue = null;
                    String text = null;
                    if (ele.has("color")) {
                        colorValue = ele.get("color").getAsString();
                    }
                    if (ele.has("value")) {
                        text = ele.get("value").getAsString();
                    }
                    // Both colour and text are required. If either is missing, the element adds
                    // nothing, not even a separator.
                    if (!TextUtils.isEmpty(colorValue) && !TextUtils.isEmpty(text)) {
                        spannable.append(text);
                        int textColor = ColorUtils.parseColor(colorValue);
                        // The span covers only the text just appended, e.g. "VIP" appended to a
                        // 10-char builder gives 10..13.
                        spannable.setSpan(new ForegroundColorSpan(textColor), spannable.length() - text.length(),
                                spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.append(' ');
                    }

                } else if (TextUtils.equals(infoType, "3")) {
                    /**
                     * type 3 是图片＋val文字， 特别处理类型，
                     */
                    String flag = null;
                    String verifyName = null;
                    if (ele.has("scoreIcon")) {
                        flag = ele.get("scoreIcon").getAsString();
                    }
                    if (ele.has("scoreName")) {
                        verifyName = ele.get("scoreName").getAsString();
                    }
                    if (!TextUtils.isEmpty(flag) && !TextUtils.isEmpty(verifyName)) {
                        try {
                            // The name text goes in first so the background span has characters to
                            // cover. If the image fails, the name stays in the text unstyled and
                            // without a trailing space.
                            spannable.append(verifyName);
                            FutureTarget<Bitmap> futureTarget = Glide.with(this)
                                    .asBitmap()
                                    .load(flag)
                                    .submit(0, targetSize);
                            Bitmap bitmap = futureTarget.get();
                            if (bitmap == null || bitmap.isRecycled()) {
                                continue;
                            }
                            spannable.setSpan(new ImageBackgroundSpan(getContext(), bitmap),
                                    spannable.length() - verifyName.length(), spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannable.append(' ');
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        if (needSuffix) {
            // The ": " suffix is part of defaultInfo here, so the colour span below also covers
            // it.
            defaultInfo = defaultInfo + ": ";
        }
        spannable.append(defaultInfo);
        spannable.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_self_author_text_color)),
                spannable.length() - defaultInfo.length(), spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Fallback order is rich name (the world variant in the world channel), then nickname, then
     * uid. For example, an empty rich name and empty nickname with uid 1024 give "1024".
     */
    private String getUserNameString(UserInfoBean userInfo) {
        String richName = "";
        if (mDefautlChannel.isWorldChannel()) {
            richName = userInfo.getWorldRichName();
        } else {
            richName = userInfo.getRichName();
        }
        if (TextUtils.isEmpty(richName)) {
            richName = userInfo.getNickname();
        }
        if (richName == null || richName.isEmpty()) {
            richName = String.valueOf(userInfo.getUid());
        }
        return richName;
    }

    /**
     * 隐藏"追到最新"按钮
     */
    private void hideChatScrollBtn() {
        // The button is created lazily, so hiding it before first use still works.
        if (mChatScrollBtn == null) {
            initChatScrollBtn();
        }
        mChatScrollBtn.setVisibility(GONE);
        mIsChatScrollBtnLastShow = false;
    }

    /**
     * 退出弹窗 隐藏
     */
    private void hideExitNoticeDialog() {
        // The dismiss, cancel, back-key and exit paths all call this method. Calling dismiss()
        // re-enters through the dismiss listener, but by then isShowing() is false, so
        // shutDownLive runs only once per showing.
        hasDialogInAudioMode = false;
        if (mExitNoticeDialog != null && mExitNoticeDialog.isShowing()) {
            mExitNoticeDialog.dismiss();
            LoganHelper.ixReportLoganMessage("ExitNoticeDialog", "Hide");
            shutDownLive();
        }
        LoganHelper.w("IX_EXITNOTICEDIALOG_HIDE");
    }

 

    /**
     * 隐藏全屏礼物
     */
    private void hideFullScreenGift() {
        mFullScreenGift.setVisibility(GONE);
    }

    /**
     * 隐藏设置弹窗
     */
    private void hideSettingsDialog() {
        LoganHelper.IXPlayerModuleReport("SettingsMenuClick", "HideSettingsMenu");
        // The dismiss is posted to run on the view's thread after the current event. The report
        // above is logged immediately, even when no dialog is showing.
        post(() -> {
            if (mSettingsDialog != null && mSettingsDialog.isShowing()) {
                mSettingsDialog.dismiss();
            }
        });
    }

    /**
     * 宝箱红包 隐藏
     */
    private void hideTreasureBoxDialog() {
        if (mTreasureBoxDialog != null && mTreasureBoxDialog.isShowing()) {
            mTreasureBoxDialog.dismiss();
        }
        LoganHelper.IXPlayerModuleReport("RewardDialog", "Hide");
    }

    /**
     * 初始化追最新按钮
     */
    private void initChatScrollBtn() {
        mChatScrollBtn = mChatView.getSmoothBar();
        mChatScrollBtn.setText(getString("gss_res_back_to_the_latest"));
        mChatScrollBtn.setOnClickListener(v -> {
            mPlayerControlLayout.functionalDismiss();
            // A null handler means the view has been torn down, so the click does nothing.
            if (mHandler == null) return;
            mBarrageRecycler.smoothScrollToPosition(mLinearLayoutManager.getItemCount() - 1);
            // Hiding is delayed 100ms so the smooth scroll starts before the button disappears.
            mHandler.postDelayed(this::hideChatScrollBtn, 100);
        });
    }

    /**
     * 初始化web通用dialog
     */
    private void initCommonH5Dialg(final Context context) {
        mH5Pages = new ArrayDeque<>();
        mCommonH5Dialog = new CommonH5Dialog(context);
        mCommonH5Dialog.setWebViewInfoInterface(this);
        mCommonH5Dialog.setWebViewId(R.id.web_view_rtm_dialog);
        // A delayed message is sent only when H5 pages are still queued in mH5Pages and the
        // handler still exists.
        mCommonH5Dialog.setOnDismissListener(dialog -> {
            if (!mH5Pages.isEmpty()) {
                if (mHandler == null) return;
                mHandler.sendEmptyMessageDelayed(6074, 200);
            }
        });
    }

    /**
     * 初始化退出弹窗
     */
    private void initExitNoticeDialog() {
        // The dialog and its listeners are created once. Later calls are no-ops.
        if (mExitNoticeDialog == null) {
            mExitNoticeDialog = new ExitNoticeDialog(mContext);
            mExitNoticeDialog.setOnCancelListener(dialog -> {
                hideExitNoticeDialog();
            });
            mExitNoticeDialog.setOnDismissListener(dialog -> {
                hideExitNoticeDialog();
            });
            mExitNoticeDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Only the key release is handled and consumed. The ACTION_DOWN of the same press
                // falls through with false.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    hideExitNoticeDialog();
                    return true;
                }
                return false;
            });
            mExitNoticeDialog.setExitClickListener(v -> {
                hideExitNoticeDialog();
            });
        }

    }

    private void initGiftDialog() {
        // The dialog comes from the inflated layout, so the layout must already be inflated, and
        // the listener is attached only once.
        if (mGiftListDialog == null) {
            mGiftListDialog = findViewById(R.id.gift_list_dialog);
            mGiftListDialog.setOnRefreshListener(new GiftListDialog.OnRefreshListenr() {
                @Override
                public void showSliverTaskDialog() {
                    String url = GSSLib.H5_BASE_URL + "/gameLive/task";
                    showRightPartDialog(url, R.id.web_view_sliver_task_dialog_id);
                }
            });
        }
    }

    /**
     * mRightInputBtn, mReportMenu, mControllerPanel and mPlayerControlLayout must be set before
     * this runs, because they are used here without being looked up.
     */
    private void initListener() {
        // 礼物按钮显示
        mRightPartGift = findViewById(R.id.right_part_gift);
        mRightPartGift.setOnClickListener(v -> {
            LoganHelper.w("IX_RightPartGiftBtn_Click");
            sendGiftClick();
            mPlayerControlLayout.functionalDismiss();
        });
        //获取礼物的配置icon
        String giftIcon = AuthCheckConfig.getInstance(mContext).getGiftEntranceWebpImg();
        if (!TextUtils.isEmpty(giftIcon)) {

            FitCenter fitCenter = new FitCenter();
            // The WebpDrawable transform applies fit-center to animated WebP frames too. The plain
            // transform covers only static images.
            Glide.with(mContext).load(giftIcon).placeholder(R.drawable.gss_resicon_gift).optionalTransform(fitCenter).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter)).into(mRightPartGift);
        }
        // 全屏礼物按钮
        mFullScreenGift = findViewById(R.id.full_screen_gift_btn);
        mFullScreenGift.setOnClickListener(v -> {
            LoganHelper.w("IX_FullScreenGiftBtn_Click");
            sendGiftClick();
            mPlayerControlLayout.functionalDismiss();
        });
        // 全屏礼物图标
        fullScrIcon = findViewById(R.id.full_screen_gift_icon);
        if (!TextUtils.isEmpty(giftIcon)) {
            FitCenter fitCenter = new FitCenter();
            Glide.with(mContext).load(giftIcon).placeholder(R.drawable.gss_resicon_gift)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .into(fullScrIcon);
        }
        //刷新右侧礼物的显示状态，并隐藏全屏礼物
        showOrHideRightPartGift();
        hideFullScreenGift();
        // 聊天输入按钮
        mRightInputBtn.setOnClickListener(v -> {
            LoganHelper.IXPlayerModuleReport("ChatRoomInputTap", "PopUpKeyboard");
            popupKeyboard();
            mPlayerControlLayout.functionalDismiss();
        });
        // 举报按钮
        findViewById(R.id.report_btn).setOnClickListener(v -> {
            mPlayerControlLayout.functionalDismiss();
            // A second tap closes an open menu. The menu opens only while the controller panel is
            // visible.
            if (mReportMenu.isShow()) {
                reportMenuDismiss();
                return;
            }
            if (mControllerPanel.getVisibility() == View.VISIBLE) {
                showReportMenu(mContext, v);
                LoganHelper.IXPlayerModuleReport("ToolBtnClick", "ShowSettingsAndReport");
            }
        });
    }

    /**
     * 排行榜页面
     */
    private void initRankView() {
        // With the switch off, no web view is created and mRankView stays null. The tab is hidden
        // so it cannot be selected.
        if (!AuthCheckConfig.getInstance(mContext).getTipFuncSwitch()) {
            mRankingTabBtn.setVisibility(GONE);
            return;
        }
        mRankView = new CompatWebView(mContext);
        mRankView.setId(R.id.web_view_rank_id);
        mRankView.setWebViewInfoInterface(this);
        String url = GSSLib.H5_BASE_URL + "/gameLive/ranklist";
        mRankView.loadPage(url);
        // Inserting at size() appends, so tab order in mTabViews follows the order the init
        // methods run. mTabViews must already exist.
        mTabViews.add(mTabViews.size(), mRankView);
        mRankingTabBtn.setVisibility(VISIBLE);
    }

    /**
     * 赛程页面
     */
    private void initScheduleView() {
        // With the switch off, the schedule tab is hidden and nothing is added to mTabViews.
        if (!AuthCheckConfig.getInstance(mContext).getSchedulePageSwitch()) {
            mScheduleTabBtn.setVisibility(GONE);
            return;
        }
        CompatWebView webView = new CompatWebView(getContext());
        webView.setId(R.id.web_view_schedule_id);
        webView.setTag("aaaa");
        webView.setWebViewInfoInterface(this);
        String scheduleUrl = GSSLib.H5_BASE_URL + "/gameLive/schedule";
        webView.loadPage(scheduleUrl);
        mTabViews.add(webView);
        mScheduleTabBtn.setVisibility(VISIBLE);
    }

}
