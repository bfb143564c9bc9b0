package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.JWTInterceptor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameBoxBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftGrabPageView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StrokeTextView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.GiftRootLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DoubleClickListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveViewHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.GameBoxManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.GameMSCallBack;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.LinearGameBoxView;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live room view hosting the player, gift animations, chat and side tabs, game box and dialogs. It
 * also acts as the listener for its player, web, lottery and barrage parts.
 */
public class GSSLiveView extends FrameLayout implements PlayerControlListener,
        WebViewInfoInterface, LotteryView.LotteryListener,
        BarrageAdapter.BarrageOnclickListener, AgoraVideoView.PlayerViewInterface {

    private final String TAG = GSSLiveView.class.getSimpleName();
    private final Context mContext;
    private final LiveViewHelper liveViewHelper;
    // 播放器、礼物动画相关布局
    private FrameLayout videoPlayLayout;
    private RelativeLayout mChatLiveLayout;
    private AgoraVideoView mPlayerView;
    private GSSPlayerControlLayout mPlayerControlLayout;
    private CompatChatView mChatView;
    AnimView mAnimView;
    private Handler mHandler;
    private GSSListPopupWindow mReportMenu;
    private FrameLayout mTopWebLayout;
    // 播放控制相关布局
    private ViewGroup mControllerPanel;
    private View mControlChannelLayout;
    private View mControllerPanelBg;
    private View mControllerTitleLayout;
    // 直播 Tab 相应布局
    private RelativeLayout mRightPartContainer;
    private LinearLayout mLiveContextLayout;
    private FrameLayout mRightTabContainer;
    private TextView mRightInputBtn;
    private ViewPager mTabViewPager;
    private PagerAdapter mPagerAdapter;
    private List<View> mTabViews;
    private TextView mLiveTabBtn;
    private TextView mScheduleTabBtn;
    private TextView mRankingTabBtn;
    GiftGrabPageView mGiftGrabContainer;
    private FrameLayout mGameButtonGroup;
    private GiftRootLayout giftRootLayout;
    private LinearLayoutManager mLinearLayoutManager;
    // 消息列表相关布局
    private RecyclerView mBarrageRecycler;
    // 弹幕消息相关布局
    private BarrageAdapter mBarrageAdapter;
    private List<BarrageEntity> mBarrageMsgList;
    private LotteryView lotteryView;
    // 暂停按钮
    private ImageView mPauseBtn;
    // 礼物动画播放队列
    private ArrayDeque<AnimeBundle> mAnimFiles;
    private List<String> mResolutions;
    private List<Integer> mExoPlayerMaxBitrates;
    // 宝箱弹窗
    private TreasureBoxDialog mTreasureBoxDialog;
    // 标记用户是否点击了排行榜 tab（用于恢复聊天列表位置）
    private boolean mIsRankingTabBtnClicked;
    // 标记上一次RecyclerView的最后一条子项位置（用于排行榜 tab 下的聊天消息脱离底部状态下的回弹处理）
    private int mLastVisibleItemPosition;
    private final DoubleClickListener doubleClickListener;
    private GameBoxManager mGameBoxManager;
    public RTMGameBoxBean currentMessage;

    private LinearGameBoxView mLinearGameBoxView;

    private CompatWebView userCentreWebLayout;
    private View userCentreLayout;

    private View reportRedDotView;


    /**
     * Builds the chat, schedule and ranking pages, the pager that holds them, and the chat list
     * with its scroll tracking.
     */
    private void initTabLayout() {

        mTabViews = new ArrayList<>();

        mBarrageMsgList = new ArrayList<>();

        mChatView = new CompatChatView(mContext);
        mChatView.setFadeOutListener(new CompatChatView.LabelOutListener() {
            @Override
            public void onShowFollowGuide(String chatMessageId) {
                if (liveViewHelper != null) {
                    liveViewHelper.setGuideFollowStatus(chatMessageId);
                }
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mBarrageRecycler = mChatView.getLiveView();
        mBarrageRecycler.setLayoutManager(mLinearLayoutManager);
        // 取消滑动到列表最底部时候的弹性效果
        mBarrageRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 取消底部渐变条显示
        mBarrageRecycler.setVerticalFadingEdgeEnabled(false);
        mBarrageAdapter = new BarrageAdapter(mContext, mBarrageMsgList);
        mBarrageAdapter.setBarrageOnclickListener(this);
        mBarrageRecycler.setAdapter(mBarrageAdapter);
        mBarrageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The flag is cleared on the first scroll after a ranking tab click, so the
                // restore happens once per click.
                if (mIsRankingTabBtnClicked) {
                    mIsRankingTabBtnClicked = false;
                    // 点击排行榜 tab 后恢复到上一次最后可见的位置
                    if (mLastVisibleItemPosition >= 0 && mLastVisibleItemPosition <= mLinearLayoutManager.getItemCount() - 1) {
                        mBarrageRecycler.smoothScrollToPosition(mLastVisibleItemPosition);
                    }
                }
                // On an empty list this is -1 (no position), and it is still stored; the restore
                // check above rejects it.
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                LogHelper.e(TAG, "onScrolled: lastVisibleItemPosition = " + lastVisibleItemPosition);
                LogHelper.e(TAG, "onScrolled: itemCount = " + totalItemCount);
                mLastVisibleItemPosition = lastVisibleItemPosition;
                // Any position before the last item means the list is off the bottom, so the
                // jump-to-bottom button is offered. With 10 items and last visible 7, the button
                // shows.
                if (lastVisibleItemPosition < totalItemCount - 1) {
                    showChatScrollBtn();
                } else {
                    hideChatScrollBtn();
                }
            }
        });

        initChatScrollBtn();
        // The chat list starts hidden.
        mBarrageRecycler.setVisibility(GONE);

        mTabViews.add(mChatView);
        initScheduleView();
        initRankView();

        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mTabViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the page view itself, so identity is the right match.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a fixed view reused from mTabViews, not a new one. The view must be
                // out of the container before it is added again, which destroyItem ensures.
                View view = mTabViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
        mTabViewPager.setAdapter(mPagerAdapter);
        mTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page order is 0 chat, 1 schedule, and anything else is treated as ranking.
                if (position == 0) {
                    updateLiveTabContainer();
                } else if (position == 1) {
                    updateScheduleTabContainer();
                } else {
                    updateRankingTabContainer();
                }
                // Greet messages are cleared whenever the chat page is left.
                if (position != 0) {
                    clearGreetMessage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With at most three tabs, a limit of 2 keeps every page attached, so destroyItem is not
        // reached and no page view is re-added while pages are switched.
        mTabViewPager.setOffscreenPageLimit(2);
        mLiveTabBtn.setText(getString("gss_res_tag_live"));
        mLiveTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(0));
        mScheduleTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(1));
        mRankingTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(2));
        // Tab buttons are refreshed with true only when a page besides chat was added.
        refreshTabBtn(mTabViews.size() > 1);
    }

    private void initTextView() {
        mRankingTabBtn.setText(getString("gss_res_tag_ranking"));
        mScheduleTabBtn.setText(getString("gss_res_tag_schedule"));
    }

    private void initTreasureBoxDialog() {
        // Created only once and reused; the reward page loads with the auth headers when first
        // built.
        if (mTreasureBoxDialog == null) {
            mTreasureBoxDialog = new TreasureBoxDialog(mContext);
            String treasureBoxUrl = GSSLib.H5_BASE_URL + "/gameLive/reward";
            LogHelper.e(TAG, "webview url =" + treasureBoxUrl);
            mTreasureBoxDialog.loadPage(treasureBoxUrl, JWTInterceptor.getAdditionalHttpHeaders(mContext));
            // Cancelling a dialog also dismisses it, so one cancel can call hideTreasureBoxDialog
            // twice. It has to tolerate repeated calls.
            mTreasureBoxDialog.setOnCancelListener(dialog -> hideTreasureBoxDialog());
            mTreasureBoxDialog.setOnDismissListener(dialog -> hideTreasureBoxDialog());
            // Only the release of Back is consumed and closes the dialog. The press returns false
            // and passes through.
            mTreasureBoxDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    hideTreasureBoxDialog();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Binds the inflated child views and wires their listeners. It must run after the layout is
     * inflated, since every lookup uses findViewById.
     */
    private void initView(Context context) {

        // The lambda reads mPlayerControlLayout at click time, so assigning it further down is
        // enough.
        setOnClickListener(v -> mPlayerControlLayout.functionalDismiss());

        mChatLiveLayout = findViewById(R.id.rl_chat_live_layout);
        reportRedDotView = findViewById(R.id.view_report_red_dot);
        mPlayerView = findViewById(R.id.video_player_view);
        mPlayerView.setPlayerViewInterface(this);
        mPlayerView.setRefreshListener(v -> compatViewRefreshListener());
        mPlayerView.setResumeListener(v -> pauseCompatView());
        mPauseBtn = findViewById(R.id.play_pause_btn);
        mPauseBtn.setOnClickListener(v -> {
            LoganHelper.IXPlayerModuleReport("StopBtnClick", "SuspendLive");
            mPlayerView.pause(true);
        });
        mPlayerControlLayout = findViewById(R.id.pcl_player_control_layout);
        videoPlayLayout = findViewById(R.id.fl_video_play_layout);
        // doubleClickListener must be assigned before initView runs, or the video layout gets a
        // null listener.
        videoPlayLayout.setOnClickListener(doubleClickListener);
        mLiveTabBtn = findViewById(R.id.live_tab_btn);
        mRankingTabBtn = findViewById(R.id.ranking_tab_btn);
        mScheduleTabBtn = findViewById(R.id.schedule_tab_btn);
        mTabViewPager = findViewById(R.id.live_extra_panel);
        mGameButtonGroup = findViewById(R.id.game_button_layout);
        mPlayerControlLayout.setPlayerControlListener(this);
        mAnimView = findViewById(R.id.gift_anim);
        mAnimView.setScaleType(ScaleType.CENTER_CROP);

        // The queue must exist before the listener below reads it in onVideoComplete.
        mAnimFiles = new ArrayDeque<>();

        mAnimView.setAnimListener(new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                // Returning true accepts the config, so playback goes on.
                return true;
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {

            }

            @Override
            public void onVideoComplete() {
                // 播放完一个视频回调，队列中还有动画时延迟播放下一个
                if (!mAnimFiles.isEmpty()) {
                    mAnimView.stopPlay();
                    mHandler.sendEmptyMessageDelayed(6005, 50L);
                } else {
                    // Hiding is routed through the UI thread rather than done inside the player
                    // callback.
                    ThreadPool.runOnUi(() -> mAnimView.setVisibility(GONE));
                }
            }

            @Override
            public void onVideoDestroy() {

            }

            @Override
            public void onFailed(int code, String msg) {
                // 未成功播放
                LoganHelper.w("GiftAnmieFailure - Code = " + code + ", reason = " + msg);
            }
        });

        mTopWebLayout = findViewById(R.id.fl_top_web_view_layout);
        mControllerPanel = findViewById(R.id.controller_panel_container);
        mControllerPanelBg = findViewById(R.id.fl_panel_bg_layout);
        mControllerTitleLayout = findViewById(R.id.controller_live_title_container);

        mControlChannelLayout = findViewById(R.id.cl_channel_control_layout);
        mLiveContextLayout = findViewById(R.id.ll_live_context_layout);

        mRightTabContainer = findViewById(R.id.right_part_container);
        mRightInputBtn = findViewById(R.id.right_part_input_view);
        mRightPartContainer = findViewById(R.id.right_part_input_container);
        giftRootLayout = findViewById(R.id.gift_banner_container);
        mResolutions = new ArrayList<>();
        mExoPlayerMaxBitrates = new ArrayList<>();
        mReportMenu = new GSSListPopupWindow(mContext);
        lotteryView = findViewById(R.id.lv_lottery_view);
        userCentreLayout = findViewById(R.id.rl_user_centre_layout);
        userCentreWebLayout = findViewById(R.id.web_user_centre_layout);
        TextView textView = findViewById(R.id.tv_user_title_view);
        textView.setText(getString("gss_res_profile"));
        findViewById(R.id.iv_user_back_btn).setOnClickListener(v -> userCentreLayout.setVisibility(GONE));


        mLinearGameBoxView = findViewById(R.id.lv_game_box_view);
        // Captured by both coin toast callbacks, which show and hide it.
        LinearLayout gold_toast = findViewById(R.id.gold_toast);
        mGameBoxManager = new GameBoxManager(mContext, mLinearGameBoxView, mTopWebLayout);
        mGameBoxManager.setGameMSCallBack(new GameMSCallBack() {
            @Override
            public void openGiftListModule(String json) {
                // Parsing and the dialog are posted to run on this view's UI queue.
                post(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getInt throws if either key is missing or not numeric. Then an alarm
                        // with code 2004 is sent and no dialog opens.
                        int paymentEnable = jsonObject.getInt("paymentEnable");
                        int customQuantitiesEnable = jsonObject.getInt("customQuantitiesEnable");
                        // Only a value of exactly 1 enables a feature; any other number disables
                        // it.
                        popupGiftListDialog(true, paymentEnable == 1, customQuantitiesEnable == 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        RequestUtils.sendAlarmRequest(getContext(), 2004, "error," + e.toString());
                    }
                });
            }


            @Override
            public void gameOverCallback(String json) {
            }

            @Override
            public void sendMs2(String chatTextEn, String chatText, String chatTextZhTw) {
                if (currentMessage != null) {
                    // A message without buttons is left unchanged. Otherwise every non-null button
                    // is switched off and given the three localized titles.
                    if (currentMessage.getButtons() == null) {
                        return;
                    }


                    for (RTMGameBoxBean.Button button : currentMessage.getButtons()) {
                        if (button == null) {
                            continue;
                        }
                        button.setOnclick("off");

                        RTMGameBoxBean.Button.LocalParams localParams = button.new LocalParams();
                        localParams.setEn(chatTextEn);
                        localParams.setZh_CN(chatText);
                        localParams.setZh_TW(chatTextZhTw);
                        button.setLocal_title(localParams);
                    }
                }
            }

            @Override
            public void postCoinError(String message) {
                StrokeTextView text = findViewById(R.id.gold_toast_text);
                LinearLayout gold_toast_layout = findViewById(R.id.gold_toast_lin);
                ImageView gold_toast_img = findViewById(R.id.gold_toast_img2);
                // The error form hides the coin row and shows the alternate image; postCoin does
                // the reverse.
                gold_toast_layout.setVisibility(View.GONE);
                gold_toast_img.setVisibility(View.VISIBLE);
                text.setText(message + "");
                gold_toast.setVisibility(View.VISIBLE);
                // getHandler is null when the view is detached; then no hide is scheduled and the
                // toast stays visible.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            post(() -> gold_toast.setVisibility(View.GONE));
                        }
                    }, 2000);
                }
            }

            @Override
            public void sendMs(String text) {
                // The danmu is sent first. The local chat entry is added only when user info is
                // available, and its list update runs on the pool thread.
                sendDanmu(true, text, null);
                UserInfoBean userInfo = GSSLib.getUserInfo();
                if (userInfo != null) {
                    final String nickName = getSelfName(userInfo);
                    final List tags = userInfo.getTagsForUser();
                    final BarrageEntity barrageEntity = new BarrageEntity(9);
                    barrageEntity.chatText = text;
                    ThreadPool.runOnPool(() -> setAnchorMsgBarrageList(tags, nickName, barrageEntity));
                }
            }

            @Override
            public void receiveRTM(String msg, String extra) {
                try {
                    JSONObject data = new JSONObject(msg);

                    int messageType = data.optInt("messageType");
                    int toId = data.optInt("toId");
                    String attrs = data.optString("attrs");


                    // The send result is ignored.
                    GssRTMClient.SendRTMMessageCallback callback = result -> {
                    };
                    if (toId > 0) {
                        // The type is cut to a byte, keeping only its low 8 bits, so a messageType
                        // of 300 goes out as 44 and 200 as -56. A missing or non-positive toId
                        // (optInt gives 0) sends to the whole room instead of one peer.
                        GssRTMClient.getInstance().sendGameMessageP2P(toId, "message:test", (byte) messageType, "" + attrs, callback);
                    } else {
                        GssRTMClient.getInstance().sendGameMessageRoom("message:test", (byte) messageType, "" + attrs, callback);
                    }

                    Log.e("aaa", "receiveRTM:" + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void postCoin(String chatText, int coinNum) {

                LinearLayout gold_toast_layout = findViewById(R.id.gold_toast_lin);

                StrokeTextView text = findViewById(R.id.gold_toast_text);
                StrokeTextView num = findViewById(R.id.gold_toast_num);
                ImageView gold_toast_img = findViewById(R.id.gold_toast_img2);
                gold_toast_layout.setVisibility(View.VISIBLE);
                gold_toast_img.setVisibility(View.GONE);
                num.setText(coinNum + "");
                text.setText(chatText + "");
                gold_toast.setVisibility(View.VISIBLE);
                Handler handler = getHandler();
                // The toast hides after 2000 ms, but only if the view has a handler at this point.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            post(() -> gold_toast.setVisibility(View.GONE));
                        }
                    }, 2000);
                }
            }

        });

        lotteryView.setLotteryListener(this);
        mGiftGrabContainer = findViewById(R.id.gift_grab_container);
        mGiftGrabContainer.setOnGrabPageClickListener(new GiftGrabPageView.OnGrabPageClickListener() {
            @Override
            public void onClaimClick(String boxId, Long giftId) {
                showTreasureBoxDialog(boxId, giftId);
            }

            @Override
            public void toast(String message) {
                toastShort(message);
            }
        });
        // Tab setup needs the view pager and tab buttons found above.
        initTabLayout();
        // Chat input is enabled only when both switches are on.
        boolean auth = AuthCheckConfig.getInstance(mContext).getChatSwitch() && AuthCheckConfig.getInstance(mContext).getChatFuncSwitch();
        refreshEditBoxText(auth);
        refreshRightInputBtnText(auth);
        initListener();

        initTextView();
        initTreasureBoxDialog();
        initExitNoticeDialog();
        initCommonH5Dialg(context);
        // Runs last, after the right tab container is found and the tabs are built.
        liveViewHelper.switchGreetRootView(mRightTabContainer, "TOP");
    }

}
