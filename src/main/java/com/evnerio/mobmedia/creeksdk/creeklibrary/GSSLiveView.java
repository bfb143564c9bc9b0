/*
 * Hosts one live-stream room as a FrameLayout that combines the video player, a chat list with
 * danmaku, tabbed web pages, a game button area, gift effects and many dialogs. Push messages
 * arrive through mRtmMessageCallback and HTTP replies through Retrofit callbacks. Most of them
 * hand their work to mHandler as a Message, and the switch on msg.what runs the view changes on
 * the thread that built the view. mDefautlChannel is the one shared record of the current channel:
 * join, refresh and push handlers change it in place, and the rest of the class reads it. The host
 * calls initData with a LifecycleOwner, then setAuthed to start joining, the activity pause and
 * resume hooks as they happen, stopView to leave, and finally closeLive. After closeLive mHandler
 * is null, and every guarded send through it is skipped.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.FutureTarget;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.ListPopupWindowAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.GameTipBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.Gift;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.GreetMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.OpenVideoDetails;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PopupBannerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PrivilegeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.RewardBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.SettingPopupBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.JWTInterceptor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GameBoxConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftExtBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMChatAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMDialogBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameBoxBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameCacheBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameClearCacheBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGiftInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMH5PageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMAnchorShiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChannelShutBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMChatBanBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMEnterMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMStateShiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMStreamConfBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMTreasureBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMMaintenanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMPmBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMStickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMSubscribeNotificationBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMSystemMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMToastBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSIsLivingListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GiftBoxAnimationInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.BillBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.RTMQuestProcessor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.BaseAnimationView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CommonH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatChatView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameRankDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameTipView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftBoxAnimationView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftGrabPageView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.LiveMiniStreamerDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.MaintenanceDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PayerrorDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PopupBannerView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PrivilegeDialogView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ReportDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SettingsDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SimpleRtmDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StrokeTextView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog.WarningDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.GiftRootLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page.BasePage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BIEventHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ColorUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogHelperInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DoubleClickListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JsonMap;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LivePlayConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveViewHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftDialogViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftListEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.HomeViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.LiveViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.ImageBackgroundSpan;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.GameBoxManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.GameMSCallBack;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.LinearGameBoxView;
import com.fpnn.sdk.ErrorCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrilor.RTMStruct;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live room view hosting the player, gift animations, chat and side tabs, game box and dialogs. It
 * also acts as the listener for its player, web, lottery and barrage parts.
 *
 * Live room view that hosts the player, chat and overlay panels and reacts to RTM push messages
 * for the default channel.
 *
 * Live room view that ties the player, controls, chat list, danmaku and dialogs together.
 * Cross-thread events reach it through mHandler message codes.
 *
 * Live-room view that hosts the video player, the chat and barrage panel, the tab buttons and the
 * various dialogs and popups opened from them. Dialogs are created on first use and kept in
 * fields, so later opens reuse the same instance and its listeners.
 *
 * Live page container. It routes player, web view, lottery and barrage callbacks to the player
 * view, dialogs and chat, and follows the host activity's pause and resume.
 */
public class GSSLiveView extends FrameLayout implements PlayerControlListener, WebViewInfoInterface, LotteryView.LotteryListener, BarrageAdapter.BarrageOnclickListener, AgoraVideoView.PlayerViewInterface {
    /**
     * Initial value of mAgoraStreamId. It is public so other code can compare a stream ID against
     * this starting value.
     */
    public static final int AGORA_INIT_STREAM_ID = -10000 ;

    /**
     * Log tag built from the simple class name, so it follows any rename of the class.
     */
    private final String TAG = GSSLiveView.class.getSimpleName();

    /**
     * Room ID whose chat list was last reset. It starts at -1, so the first successful room entry
     * with a real ID clears the list and reloads the system message through updateChatMsg.
     * Re-entering the same room keeps the list.
     */
    long mLastChannelId = -1;

    private final Context mContext;

    private final Resources mResources;

    /**
     * The single channel record for this view. It is final and is changed field by field instead
     * of being replaced. Each setValue on the channel live data therefore publishes this same
     * object, and observers read whatever fields it holds at that moment.
     */
    private final ChannelInfo mDefautlChannel;

    //聊天模块
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Starts at 0, the first position in the list.
     */
    // 标记上一次RecyclerView的最后一条子项位置（用于排行榜 tab 下的聊天消息脱离底部状态下的回弹处理）
    private int mLastVisibleItemPosition = 0;

    //存储ChatView 中的聊天弹幕数据以方法优化时使用
    private List<BarrageEntity> mBarrageMsgList;

    /**
     * URLs from push subtype 73. addFirst puts each new URL at the front, and
     * MSG_RTM_73_H5_SHOW_PAGE takes from the front with pollFirst, so the newest pending page is
     * shown before older ones. The queue is created in initCommonH5Dialg together with the dialog
     * that shows the pages.
     */
    private ArrayDeque<String> mH5Pages;

    /**
     * Like mH5Pages, this queue rejects null, so each queued bundle must be non-null.
     */
    // 礼物动画播放队列
    private ArrayDeque<AnimeBundle> mAnimFiles;

    /**
     * Player for full-screen gift effects. MSG_GIFT_ANIME starts at most one file per delivery,
     * and onVideoComplete schedules the next delivery while mAnimFiles still holds bundles.
     */
    AnimView mAnimView;

    //h5 services
    private final String H5_RANK_PATH = "/gameLive/ranklist";
    private final String H5_SCHEDULE_PATH = "/gameLive/schedule";
    private final String H5_REWARD_PATH = "/gameLive/reward";
    private final static String H5_USER_CENTRE_MODULE = "/gameLive/userCenter";
    private final static String H5_SLIVER_TASK_LIST_MODULE = "/gameLive/task";
    private final static String H5_DEAL_HISTORY_MODULE = "/gameLive/flowList";
    /**
     * setBillResult compares against these same values as literals: "0" means success, and
     * "-10000" skips both the error dialog and the gift dialog update. A change to either value
     * must be made in both places.
     */
    private final String PAY_ACCOUNT_NOT_BUND_ERROR_MAGIC_CODE = "-10000";
    private final String PAY_ACCOUNT_NOT_BUND_SUCCESS_MAGIC_CODE = "0";

    /**
     * Set by initData. getLiveViewModel binds its LiveData observers to this owner, so they follow
     * its lifecycle and are removed when it is destroyed.
     */
    private LifecycleOwner owner;
    /**
     * Icon inside mFullScreenGift. initListener loads the configured entry image into it with the
     * same fit-center handling used for the right-side gift button.
     */
    private ImageView fullScrIcon;

    /**
     * mActivityState starts as RESUMED in the constructor.
     * Tracks whether the hosting activity is in the foreground.
     */
    enum ActivityStatus {
        /**
         * PAUSED is set by onActivityPaused. RESUMED is set by onActivityResumed and by the
         * constructor.
         */
        RESUMED, PAUSED
    }
    /**
     * These final codes are constant expressions, as the handler's switch cases need; they
     * are instance fields, so every view carries its own set.
     */
    private final int UPDATE_PLAYER = 5;
    private final int JOIN_CHANNEL_MSG_SUCCESS = 4097;
    private final int JOIN_LOTTERY_MESSAGE = 4098;
    /**
     * obj is an RTMGameBoxBean, built either from the join reply's game box config or from a push.
     * The handler may change playback from its live status and then passes it to GameBoxManager.
     */
    private final int GAME_BOX_MESSAGE = 4105;
    /**
     * obj is the raw JSON text taken from a game push by gameBoxMs. The handler parses it and
     * forwards it to the game page through nativeToH5.
     */
    private final int GAME_BOX_MESSAGE_SEND = 4104;
    /**
     * obj is the error text. An empty text makes the handler show the generic join error and a
     * data-is-null message instead.
     */
    private final int JOIN_CHANNEL_MSG_ERROR_VIEW = 6;
    /**
     * Sent without obj when the stream has gone. The handler stops the player, shows the
     * streamer-left state, refreshes the ranking page and clears game tips.
     */
    private final int JOIN_CHANNEL_MSG_ANOCHOR_LEAVE = 8;
    /**
     * obj is the notice text. The handler leaves the player channel before it shows the exit
     * notice.
     */
    private final int SHOW_EXIT_NOTICE_DIALOG_MSG = 9;
    /**
     * obj is the room ID boxed as a Long by rtmSetRoomId. The handler compares it with
     * mLastChannelId.
     */
    private final int RTM_ENTER_ROOM_SUCCESS = 10;
    private final int RTM_ENTER_ROOM_FAILED = 11;
    /**
     * obj is the RTMGiftInfoBean after the push callback has merged in local gift list data.
     */
    private final int RTM_GIFT_INFO = 12;
    /**
     * obj is a GreetMsgBean from push subtype 1. It is shown as an effect or a chat label,
     * depending on its flags.
     */
    private final int RTM_OTHER_VIEWER_ENTER_MSG = 6000;
    /**
     * Sent empty, 50 ms after a bundle is queued or after one finishes playing. Each delivery
     * plays at most one bundle.
     */
    private final int MSG_GIFT_ANIME = 6005;
    /**
     * obj is the plain text content of a subtype 70 push. It is added to the chat as a label line.
     */
    private final int MSG_RTM_70_PM_REQ = 6070;
    /**
     * obj is an RTMDialogBean. Every delivery builds a new SimpleRtmDialog, unless maintenance
     * mode is on.
     */
    private final int MSG_RTM_71_DIALOG_REQ = 6071;
    /**
     * obj is an RTMToastBean. Its TTL selects between the short and the long toast.
     */
    private final int MSG_RTM_72_TOAST_REQ = 6072;
    /**
     * obj is an RTMH5PageBean. Its URL is queued, and showing it is left to
     * MSG_RTM_73_H5_SHOW_PAGE.
     */
    private final int MSG_RTM_73_H5_REQ = 6073;
    private final int MSG_RTM_73_H5_SHOW_PAGE = 6074;
    /**
     * obj is an RTMSubscribeNotificationBean. The handler turns it into a follow notice line in
     * the chat.
     */
    private final int MSG_RTM_75_SUBSCRIBE_NOTIFICATION = 6075;
    private final int CHAT_MESSAGE_DISPLAY_MAX_COUNT = 100;
    /**
     * Posted by setAuthed. The handler starts the join from channelInfoBean and logs the user's
     * danmaku and gift display settings.
     */
    private final static int REQ_TASK_SUCCESS = 13;
    /**
     * The three failure codes run the same two steps: empty chat error, then an end-state text on
     * the player. They differ only in the text key.
     */
    private final static int REQ_TASK_RTM_FAILED = 14;
    private final static int REQ_TASK_FETCHCHANNEL_FAILED = 15;
    private final static int REQ_TASK_BOTH_FAILED = 16;
    /**
     * obj is the server's maintenance text. Every sender removes any pending copy first, so only
     * the latest text is handled.
     */
    private final static int REQ_MAINTENANCE_MODE = 17;

    /**
     * Set once a room entry has been handled and the user's own welcome line has been queued.
     * Later room-entry successes return early until clearChatMsg resets it. popupKeyboard does
     * nothing while this is false, so chat input waits for the room.
     */
    private boolean mIsReceivedWelcomeInfo = false;

    /**
     * Null until first assigned, so a check against RESUMED or PAUSED fails before then.
     * Read by subtype 1 to drop greetings while paused.
     */
    private ActivityStatus mActivityState;

    /**
     * elapsedRealtime of the last accepted send. It starts at 0, so the first send passes the
     * interval check unless the device has been up for less than the interval. Example: interval 3
     * s and uptime 2 s rejects that first send.
     */
    private long mSendBtnClickLastTime = 0L;

    /**
     * A key that was never put returns null from get, and unboxing that null to boolean throws, so
     * look it up with a default or a null check.
     */
    // 各直播流是否已发过言
    //for rtm chat message
    private final HashMap<String, Boolean> chatRecordMap = new HashMap<>();

    // 全局消息处理
    private Handler mHandler;

    /*
     * ############### Chat View ###############
     */

    private View mControlChannelLayout;

    /**
     * Button beside the chat. Its text shows the draft, a comment hint or an error, and it is
     * disabled while chat is unavailable.
     */
    private TextView mRightInputBtn;

    /**
     * Root that GiftBoxAnimationView draws treasure box animations into.
     */
    private RelativeLayout mChatLiveLayout;

    // 消息列表相关布局
    private RecyclerView mBarrageRecycler;


    /**
     * Given to GameBoxManager as the host for game web pages. popupGiftListDialog sets its
     * elevation to 0 so the gift dialog can sit above it.
     */
    private FrameLayout mTopWebLayout;


    // 弹幕消息相关布局
    private BarrageAdapter mBarrageAdapter;

    /**
     * Hidden when the tip function is off at setup. In that case no ranking page is added to the
     * pager.
     */
    private TextView mRankingTabBtn;

    /**
     * Gift button for full screen. It is visible only while mIsFullScreen is set and the tip
     * function is on.
     */
    private FrameLayout mFullScreenGift;

    // 直播 Tab 相应布局
    private RelativeLayout mRightPartContainer;

    private ImageView mRightPartGift; //右侧礼物按钮

    /**
     * Hidden when the schedule switch is off. In that case no schedule page exists.
     */
    private TextView mScheduleTabBtn;

    /**
     * Ranking web page. It is null when the tip switch was off at setup, and refreshRankList tries
     * to create it again on each call.
     */
    private CompatWebView mRankView; //排行榜页面

    /**
     * Page 0 of the tab pager. It also supplies the chat RecyclerView and the scroll-to-latest
     * bar.
     */
    private CompatChatView mChatView;

    // 发送评论 弹框/右侧按钮
    private InputBoxDialog mInputBoxDialog;

    //竖屏和全屏的功能按钮容器
    private final LinearLayout mFunPanel;
    /**
     * These two containers hold mFunPanel in full screen and in the normal layout. zoomPlayer
     * removes the panel from one container before adding it to the other, because addView throws
     * for a child that still has a parent.
     */
    private final LinearLayout mFunPanelFullScreenContainer;
    private final LinearLayout mFunPanelSmallScreenContainer;

    // 暂停按钮
    private ImageView mPauseBtn;
    /**
     * Changed only by switchScreenStatus. refreshFullScreenGift and onSinglePlayerClick read it to
     * decide the full-screen behaviour.
     */
    private boolean mIsFullScreen = false;
    /**
     * Container that holds the game buttons, game tips and popup banners.
     */
    private FrameLayout mGameButtonGroup;

    private TextView mLiveTabBtn;

    /**
     * Its pages come from mTabViews. The tab buttons select the fixed indices 0, 1 and 2.
     */
    private ViewPager mTabViewPager;

    private PagerAdapter mPagerAdapter;

    /**
     * Page order: the chat view, then the schedule page if its switch is on, then the ranking page
     * if tips are on. With schedule off, index 1 is the ranking page. refreshRankList can append
     * the ranking page later, after setup.
     */
    private List<View> mTabViews;

    // 标记用户是否点击了排行榜 tab（用于恢复聊天列表位置）
    private boolean mIsRankingTabBtnClicked;

    /**
     * Right side with the tabs and input, hidden in full screen. Its visibility decides whether a
     * treasure box animates in the chat area or goes to the grab container, and whether plain
     * greetings are shown.
     */
    private FrameLayout mRightTabContainer;

    /**
     * Its top margin is 40 dp in the normal layout and 0 in full screen; zoomPlayer switches
     * between them.
     */
    private LinearLayout mLiveContextLayout;

    // 聊天框隐藏显示处理记录
    private TextView mChatScrollBtn;

    /**
     * Remembers whether the scroll-to-latest bar was last shown. Returning to the chat tab
     * restores it after the other tabs hid it.
     */
    private boolean mIsChatScrollBtnLastShow;

    // 错误信息
    private boolean mIsChatError = false;

    /**
     * While true, chat, sticker, lottery, gift and treasure box pushes are dropped.
     * RTM_ENTER_ROOM_SUCCESS sets it back to false.
     */
    private boolean mIsChangingRoom = false;

    private View mControllerTitleLayout;

    /**
     * Overlay with the player controls, the danmaku layer and the edit box. This view is
     * registered as its PlayerControlListener.
     */
    private GSSPlayerControlLayout mPlayerControlLayout;

    /**
     * Shown in the normal layout and hidden in full screen.
     */
    private View mControllerPanelBg;

    /**
     * Loaded on first use by startControllerPanelAnimationIn and reused after that.
     */
    private Animation mControllerPanelAnimationIn;

    private Animation mControllerPanelAnimationOut;

    /**
     * Cleared together with mExoPlayerMaxBitrates and the selected index by clearResolutionList.
     */
    private List<String> mResolutions;

    private List<Integer> mExoPlayerMaxBitrates;

    // 小组件弹窗控制
    private SettingsDialog mSettingsDialog;

    // 礼物 + 宝箱
    private GiftListDialog mGiftListDialog;

    /**
     * Lottery last opened through openLotteryDetails. getLotteryParameterJson returns null until
     * it is set.
     */
    private RTMLotteryBean lotteryBean;

    /**
     * Popup for settings, perks, mini streamer, deal history, profile and report. showReportMenu
     * gives it a new adapter on every open.
     */
    private GSSListPopupWindow mReportMenu; //举报菜单

    /**
     * Shown when any flag in the red-dot map is true, and also by push subtype 90.
     */
    private View reportRedDotView;

    /**
     * Created once in initExitNoticeDialog. All of its close paths go through
     * hideExitNoticeDialog.
     */
    private ExitNoticeDialog mExitNoticeDialog; //退出弹窗

    // 举报功能
    private ReportDialog mReportDialog;

    /**
     * Reset to 0 by clearResolutionList.
     */
    private int mResolutionListSelectedPosition = 0;


    /**
     * Created on the first maintenance message that has text. Its dismiss listener closes
     * streaming while mIsMaintenanceMode is set.
     */
    private MaintenanceDialog mMaintenanceDialog;


    //公告弹窗
    private PopupBannerView popupBannerView;
    /**
     * Shared dialog for lottery results and the silver task page. The web view ID set before each
     * show tells closeWebView and getParameterJson which page it currently holds.
     */
    private GameRankDialog gameRankDlg;
    /**
     * Treasure box animation in the chat area. Its hidden callback sets this field back to null,
     * so the next box builds a new view.
     */
    private GiftBoxAnimationView giftBoxAnimationView;
    // View 外层
    private AgoraVideoView mPlayerView;
    /**
     * Web view inside userCentreLayout. openUserCentreWeb loads the profile page into it.
     */
    private CompatWebView userCentreWebLayout;
    /**
     * Created on the first unlock push. It receives unlock lists and plays its end animation when
     * the privilege data reports success.
     */
    private PrivilegeDialogView privilegeDialogView;
    /**
     * Overlay for the profile page. openUserCentreWeb does nothing while it is visible, and its
     * back button hides it.
     */
    private View userCentreLayout;
    // 播放控制相关布局
    private ViewGroup mControllerPanel;
    /**
     * Set when a maintenance message with text is shown. While it is set, gift effects, gift
     * clicks, push dialogs and push pages are blocked, and closing the maintenance dialog closes
     * streaming.
     */
    boolean mIsMaintenanceMode = false;

    /*
     * ############### Chat View End ###############
     */

    boolean mIsJoiningAgoraChannel = false;

    /**
     * Starts at the value of AGORA_INIT_STREAM_ID until code assigns it.
     */
    private int mAgoraStreamId = AGORA_INIT_STREAM_ID;

    /**
     * True when the player was already paused as the activity paused. UPDATE_PLAYER with a
     * non-zero flag passes it to pause, so a stream the user had paused stays paused after the
     * refresh on resume.
     */
    private boolean mIsPausedBeforeAcitivityPaused = false;

    //是否加入直播间/是否维护
    boolean mJoinChannelResult = false;

    /**
     * Set true when the player reports LOADING or PLAYING and false at END. While it is false,
     * gameBoxMs only keeps the latest game box message and ignores everything else.
     */
    public boolean gameLiveIsPlay = false;

    /**
     * ID of the latest joinChannel call. channelInitCallback drops a successful reply for any
     * other channel, so a late reply to an earlier join cannot overwrite the current channel.
     */
    private long selectChannelId;

    /**
     * Added to the RTM processor in setAuthed and removed in stopView. Every push goes to
     * gameBoxMs first, and room pushes are then split by message type. View work is handed to
     * mHandler or posted, so it runs on the view's thread.
     */
    private final RTMQuestProcessor.Callback mRtmMessageCallback = new RTMQuestProcessor.Callback() {
        @Override
        public void setPushBroadcastMessage(RTMStruct.RTMMessage rtmMessage) {
            // Game handling runs for each push before the type checks, so game box state stays
            // current whatever the push type is.
            gameBoxMs(rtmMessage);
            LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "message - " + rtmMessage.stringMessage);

            // Only complex messages carry subtype payloads. Other broadcast types are handled by
            // gameBoxMs alone.
            if (rtmMessage.messageType == GssRTMClient.MESSAGE_TYPE_COMPLEX_MESSAGE) {
                parseRTMComplexMessage(rtmMessage);
                LoganHelper.RTMModuleReport("RecieveBroadcastMsg", "message - " + rtmMessage.stringMessage);
            }
        }

        @Override
        public void setPushP2PMessage(RTMStruct.RTMMessage rtmMessage) {
            gameBoxMs(rtmMessage);
            LoganHelper.RTMModuleReport("RecieveP2PMsg", "message - " + rtmMessage.stringMessage);

            // Same routing as for broadcast pushes. A complex P2P message goes through the same
            // subtype rules, including their channel checks.
            if (rtmMessage.messageType == GssRTMClient.MESSAGE_TYPE_COMPLEX_MESSAGE) {
                parseRTMComplexMessage(rtmMessage);
                LoganHelper.RTMModuleReport("RecieveP2PMsg", "message - " + rtmMessage.stringMessage);
            }
        }

        @Override
        public void setPushRoomMessage(final RTMStruct.RTMMessage rtmMessage) {
            gameBoxMs(rtmMessage);
            // 普通弹幕消息
            if (rtmMessage.messageType == GssRTMClient.MESSAGE_TYPE_CHAT_MESSAGE) {
                // Chat pushes are ignored while mIsChangingRoom is set, so no lines are added
                // between rooms.
                if (mIsChangingRoom) {
                    return;
                }

                RTMChatAttrBean rtmChatAttrBean = GsonUtils.json2Bean(rtmMessage.attrs, RTMChatAttrBean.class);
                // A chat line needs a sender with a nickname, because the display name falls back
                // to it. Pushes without one are logged and dropped.
                if (rtmChatAttrBean.getUserInfo() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_66_ERROR: USERINFO" + rtmMessage.messageId + ", mType: " + (int) rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }

                if (rtmChatAttrBean.getUserInfo().getNickname() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_66_ERROR: MISS USERINFO_NICKNAME" + rtmMessage.messageId + ", mType: " + (int) rtmMessage.messageType + ", message: " + rtmMessage.stringMessage);
                    return;
                }

                final String userName;
                // World channels show the world rich name and others the rich name. An empty rich
                // name falls back to the nickname, which was checked to be non-null just above.
                if (mDefautlChannel.isWorldChannel()) {
                    userName = rtmChatAttrBean.getUserInfo().getWorldRichName();
                } else {
                    userName = rtmChatAttrBean.getUserInfo().getRichName();
                }
                final String nameString = TextUtils.isEmpty(userName) ? rtmChatAttrBean.getUserInfo().getNickname() : userName;
                final RTMChatAttrBean.StyleBean style = rtmChatAttrBean.getStyle();
                final List<JsonElement> tagsForUser = rtmChatAttrBean.getUserInfo().getTagsForUser();

                // Only the type, style and text are set here. setAnchorMsgBarrageList builds the
                // visible text, including blocking loads of the tag icons, and then adds the line
                // on the UI thread.
                BarrageEntity barrageEntity = new BarrageEntity(BarrageAdapter.TYPE_MSG);
                barrageEntity.style = style;
                barrageEntity.chatText = rtmMessage.stringMessage;
                setAnchorMsgBarrageList(tagsForUser, nameString, barrageEntity);

                // The same text also goes to the danmaku overlay with the gift flag false,
                // together with its style.
                sendDanmu(false, rtmMessage.stringMessage, style);
            } else if (rtmMessage.messageType == GssRTMClient.MESSAGE_TYPE_STICKER_MESSAGE) { // 表情弹幕
                if (mIsChangingRoom) {
                    return;
                }

                // A sticker line needs user info, a nickname and the S2 value. S2 becomes the
                // entity URL that the chat list shows.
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

                BarrageEntity barrageEntity = new BarrageEntity(BarrageAdapter.TYPE_EMOJI);
                barrageEntity.url = rtmStickerBean.getS2();
                setAnchorMsgBarrageList(tagsForUser, nameString, barrageEntity);
            } else if (rtmMessage.messageType == GssRTMClient.MESSAGE_TYPE_COMPLEX_MESSAGE) {
                parseRTMComplexMessage(rtmMessage);
            } else if (rtmMessage.messageType == GssRTMClient.MESSAGE_TYPE_LOTTERY_MESSAGE) { // 抽奖
                if (mIsChangingRoom) {
                    return;
                }
                // Lottery data goes through the handler, so lotteryView is touched only on the
                // view's thread. A bean that fails to parse is still sent, as null.
                RTMLotteryBean rtmLotteryBean = GsonUtils.json2Bean(rtmMessage.attrs, RTMLotteryBean.class);
                Message message = new Message();
                message.what = JOIN_LOTTERY_MESSAGE;
                message.obj = rtmLotteryBean;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }

            } else if (rtmMessage.messageType == GssRTMClient.MESSAGE_TYPE_GIFT_MESSAGE) { // 礼物
                if (mIsChangingRoom) {
                    return;
                }

                // giftListEntity returns null when the local gift list has not loaded yet, and it
                // starts a request in that case. Gifts that arrive before the list loads are
                // dropped, not queued.
                RTMGiftInfoBean rtmGiftInfoBean = GsonUtils.json2Bean(rtmMessage.attrs, RTMGiftInfoBean.class);
                GiftListEntity giftListEntity = giftListEntity();


                if (giftListEntity == null || giftListEntity.giftIds == null || rtmGiftInfoBean == null) {
                    // 没有礼物数据请求到本地
                    LogHelper.i(TAG, "No Gift Info");
                    return;
                }


                // With the tip function off, gift pushes show nothing at all, neither in chat nor
                // as effects.
                if (!AuthCheckConfig.getInstance(mContext).getTipFuncSwitch()) {
                    return;
                }

                RTMGiftInfoBean.GiftBean giftInfoBean = rtmGiftInfoBean.getGift();
                if (giftInfoBean == null) {
                    LogHelper.i(TAG, "No Gift Info Error");
                    return;
                }


                // When the local list knows the gift ID, its icon, animation image, name, hash,
                // gold and silver overwrite the pushed values. The hash later selects the
                // downloaded effect file.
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


                // Sent only while the handler exists. The handler does the chat line and the
                // animation work.
                if (mHandler != null) {
                    Message rtmMessageModel = new Message();
                    rtmMessageModel.what = RTM_GIFT_INFO;
                    rtmMessageModel.obj = rtmGiftInfoBean;
                    mHandler.sendMessage(rtmMessageModel);
                }


            }
        }
    };

    /**
     * The most recent join call, kept so that stopView can cancel it.
     */
    Call<ChannelBean> joinChannelRequst;

    /**
     * Attached to the video area. A single tap goes to the control layout, and a double tap
     * toggles full screen through switchScreenStatus.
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

    /**
     * Handles the reply to a normal join. On code 0 with data for the selected channel, it copies
     * the fields into mDefautlChannel, decides between playing, waiting and offline, enters the
     * RTM room, then posts success, lottery and game box messages. Other codes lead to error text,
     * the exit notice, maintenance mode or a warning dialog.
     */
    private final retrofit2.Callback<ChannelBean> channelInitCallback = new retrofit2.Callback<ChannelBean>() {
        @Override
        public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
            // Log ID header used in the log entries. It is the empty string when the server does
            // not send it.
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
                    // A reply for a channel that is no longer selected is ignored.
                    // mJoinChannelResult keeps its earlier value.
                    if (dataBean.getChannelID() != selectChannelId) {
                        return;
                    }
                    //加入频道成功
                    mJoinChannelResult = true;
                    LogHelper.e(TAG, "joinChannel() success.");

                    // Fields are copied one by one into the shared record. Null stream URL, state
                    // and ID are stored as empty strings, so later isEmpty and equals checks
                    // compare strings.
                    mDefautlChannel.setView(dataBean.getView());
                    mDefautlChannel.setWorldChannel(dataBean.isWorldChannel());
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
                    // The stream ID is published to GSSLib before the living listener is called,
                    // so the listener reads the new ID. An empty latest ID is reported to it as
                    // null.
                    GSSLib.setStreamId(channelBean.getData().getStreamID());
                    GSSIsLivingListener isLiveListener = GSSLib.getIsLiveListener();
                    if (isLiveListener != null) {
                        String streamIDTemp = GSSLib.getLatestStreamId();
                        String streamId = TextUtils.isEmpty(streamIDTemp) ? null : streamIDTemp;
                        // Posted so the host's listener runs on the view's thread with the values
                        // captured above.
                        post(() -> isLiveListener.isLiving(GSSLib.getRegionId(), mDefautlChannel.getOwnerAvatar(), GSSLib.getIsLive(), streamId));
                        LoganHelper.w("FE_ISLIVING_CALLBACK [joinChannel]: regionID=" + GSSLib.getRegionId() + ", streamID=" + streamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                    }
                    // These player credentials are stored before the update-player message below
                    // is handled. That handler reads them through preparePlayerDataSource.
                    mDefautlChannel.setAgoraUid(dataBean.getAgoraUid());
                    mDefautlChannel.setAgoraChannelName(dataBean.getAgoraChannelName());
                    mDefautlChannel.setAgoraToken(dataBean.getAgoraToken());
                    mDefautlChannel.setAgoraStreamerID(dataBean.getAgoraStreamerID());

                    String streamIdStr = dataBean.getStreamID();
                    // The guide-follow prompt and the subscribe cache need a stream ID.
                    // Long.parseLong requires it to be numeric.
                    if (!TextUtils.isEmpty(streamIdStr)) {
                        if (liveViewHelper != null) {
                            liveViewHelper.addGuideFollow(streamIdStr);
                        }
                        getLiveViewModel()
                                .changeSubscribeData(Long.parseLong(streamIdStr), dataBean.isSubscribed());
                    }

                    // Outcomes: not live shows the offline state; live without a stream ID shows
                    // the streamer-left state; live with state ON starts the player; live with any
                    // other state leaves the player as it is.
                    if (!mDefautlChannel.isLive()) {
                        liveVideoOfflineStatue();
                    } else {
                        // UPDATE_PLAYER_JOINCHANNEL 更新播放器
                        if (TextUtils.isEmpty(mDefautlChannel.getStreamID())) {
                            sendJoinChannelAnchorLeave();
                        } else {
                            if ("ON".equals(channelBean.getData().getStreamState())) {
                                sendUpdatePlayerMsg(UPDATE_PLAYER_JOINCHANNEL);
                            }
                        }
                    }

                    // The RTM room is entered for live and offline channels alike, so chat works
                    // without a stream.
                    rtmSetRoomId(mDefautlChannel.getChannelID());

                    // The channel heartbeat reports Audio or Video depending on the current
                    // streaming status.
                    boolean isStrAudio = GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio;
                    GSSLib.sendTickChannel(
                            mDefautlChannel.getChannelID(),
                            isStrAudio ? "Audio" : "Video");

                    // Also requests RTT from the RTM client before it posts
                    // JOIN_CHANNEL_MSG_SUCCESS.
                    sendJoinChannelSuccess();

                    Message message = new Message();
                    message.what = JOIN_LOTTERY_MESSAGE;
                    message.obj = dataBean.getLottery();
                    // After closeLive the handler is null. This return then also skips the game
                    // box setup below.
                    if (mHandler == null)
                        return;
                    mHandler.sendMessage(message);

                    // A non-null config list makes this user the game host. Each entry becomes an
                    // html5 button that uses its name for all three localized titles.
                    // setRTM(false) marks the bean as coming from the join reply, not from a push.
                    if (dataBean.getGameBoxConfig() != null) {
                        isGameHost = true;
                        List<GameBoxConfig> configList = dataBean.getGameBoxConfig();
                        RTMGameBoxBean gameBoxBean = new RTMGameBoxBean();
                        List<RTMGameBoxBean.Button> buttonList = new ArrayList<>();
                        for (GameBoxConfig gameBoxConfig : configList) {
                            // Button and LocalParams are inner classes, so each one is created
                            // through its outer instance.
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

                    // These three codes show the server's message as the player error text and the
                    // empty chat error.
                    if (channelBean.getCode() == 20001 || channelBean.getCode() == 20005 || channelBean.getCode() == 20012) {
                        mJoinChannelResult = false;
                        LogHelper.e(TAG, "error code: " + channelBean.getCode() + ", errormsg: " + channelBean.getMessage());
                        LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR code: " + channelBean.getCode() + ", msg : " + channelBean.getMessage());

                        sendJoinChannelErrorMsg(channelBean.getMessage());
                    } else if (channelBean.getCode() == 20008)
                    {
                        // Code 20008 shows the exit notice with the not-available text. The
                        // handler also leaves the player channel first.
                        mJoinChannelResult = false;
                        sendShowExitNoticeDialogMsg(getString("gss_res_exit_dialog_not_available"));
                    }
                    else if (channelBean.getCode() == 20022) { // 维护模式
                        // Code 20022 is treated as maintenance. The join counts as a result, so
                        // the RTM room is still entered, and any maintenance message already
                        // queued is replaced by this one.
                        if (mHandler == null) {
                            return;
                        }
                        mJoinChannelResult = true;
                        rtmSetRoomId(mDefautlChannel.getChannelID());
                        mHandler.removeMessages(REQ_MAINTENANCE_MODE);
                        Message message = mHandler.obtainMessage();
                        message.what = REQ_MAINTENANCE_MODE;
                        message.obj = channelBean.getMessage();
                        mHandler.sendMessage(message);
                    }
                    else if(channelBean.getCode() == 20023){
                        // Code 20023 carries a JSON message with button and content, which
                        // joinChannelError shows in the warning dialog.
                        mJoinChannelResult = false;
                        joinChannelError(channelBean);
                    }
                    else {
                        // Any other code shows the generic join error on the player.
                        mJoinChannelResult = false;
                        LogHelper.e(TAG, "error code: " + channelBean.getCode() + ", errormsg: " + channelBean.getMessage());
                        LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR code: " + channelBean.getCode() + ", msg : " + channelBean.getMessage());
                        sendJoinChannelErrorMsg("");
                    }
                }
            } else {
                // An HTTP error or an empty body also shows the generic join error.
                mJoinChannelResult = false;
                LogHelper.e(TAG, response.message());
                LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR: message = " + response.message());
                sendJoinChannelErrorMsg("");
            }

            // Round-trip time comes from the raw response's sent and received timestamps. For
            // example, sent at 1000 and received at 1200 logs 200 ms.
            LogHelper.i(TAG, "joinChannel Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
            LoganHelper.DataStoreModuleReport("JoinChannel", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));

        }

        @Override
        public void onFailure(Call<ChannelBean> call, Throwable t) {
            // A network failure, or a cancel from stopView, clears the published stream ID and
            // shows the generic join error.
            LogHelper.e(TAG, t.getMessage());
            mJoinChannelResult = false;
            //加入频道错误
            LoganHelper.DataStoreModuleReport("JoinChannel", "ERROR : message = " + t.getMessage());
            GSSLib.setStreamId("");
            sendJoinChannelErrorMsg("");
        }
    };

    /**
     * Used when joinChannel is called with audioAndVideo true, as exitAudioMode does. Its success
     * path only logs the timing; the channel record and the player are not updated from this
     * reply.
     */
    private final retrofit2.Callback<ChannelBean> fromAudio2VideoCallback = new retrofit2.Callback<ChannelBean>() {
        @Override
        public void onResponse(Call<ChannelBean> call, Response<ChannelBean> response) {
            LogHelper.i(TAG, "joinChannel Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
            LoganHelper.DataStoreModuleReport("JoinChannel", "fromAudio TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));
        }

        @Override
        public void onFailure(Call<ChannelBean> call, Throwable t) {
            LogHelper.e(TAG, t.getMessage());
            // A failure here only clears the join flag and logs. No error view is shown.
            mJoinChannelResult = false;
            //加入频道错误
            LoganHelper.DataStoreModuleReport("JoinChannel", "fromAudio ERROR : message = " + t.getMessage());
        }
    };

    /**
     * Set by setAuthed. Its channel ID and name seed the join in REQ_TASK_SUCCESS, and its
     * streamer ID is passed to gift list requests, or 0 while it is null.
     */
    private ChannelInfoBean channelInfoBean;
    /**
     * Flags carried in UPDATE_PLAYER's obj. 0 prepares a new data source, and any other value only
     * resumes or keeps paused. refreshChannel sends the literal 1.
     */
    private final int UPDATE_PLAYER_JOINCHANNEL = 0;

    private final int UPDATE_PLAYER_REFRESHCHANNEL = 1;


    /**
     * Create time of the newest game message handled. gameBoxMs drops messages with a non-zero
     * earlier time. A message with time 0 resets it to 0.
     */
    private long curTime = 0L;
    /**
     * True when the join reply carried a game box config. It is passed to showGameBoxView.
     */
    private boolean isGameHost = false;
    /**
     * Status read from type-54 game messages. The ranking and schedule pages receive it as
     * gameStatus.
     */
    private int gameStatus = 0;
    /**
     * Created on the first game tip push, on the game button group, and cleared when the streamer
     * leaves or the channel goes offline.
     */
    private GameTipView gameTipView;
    /**
     * Helper for greeting and guide-follow views and red-dot storage. It is built with mHandler,
     * and the handler has a case for its guide-follow message.
     */
    private final LiveViewHelper liveViewHelper;
    /**
     * Obtained lazily by getLiveViewModel from the global store, which also registers four
     * observers.
     */
    private LiveViewModel liveViewModel;
    /**
     * Banner list for gifts. loadGift adds to it, and cleanAnime clears it.
     */
    private GiftRootLayout giftRootLayout;
    /**
     * Taken from GSSLib.globalViewModelStore, so the cached gift list is shared beyond this view.
     */
    private GiftDialogViewModel giftDialogViewModel;
    /**
     * Set when an exit notice arrives outside video mode instead of showing it. exitAudioMode
     * shows the notice later, and hideExitNoticeDialog clears the flag.
     */
    boolean hasDialogInAudioMode = false;
    // 播放器、礼物动画相关布局
    private FrameLayout videoPlayLayout;
    private LinearGameBoxView mLinearGameBoxView;
    /**
     * Owns game buttons and game web pages. Game push messages and the join reply feed it through
     * the handler.
     */
    private GameBoxManager mGameBoxManager;
    //交互礼物动画
    GiftGrabPageView mGiftGrabContainer;
    // 宝箱弹窗
    private TreasureBoxDialog mTreasureBoxDialog; //宝箱红包弹窗
    /**
     * Created on the first mini streamer menu tap. A tap outside its web view dismisses it.
     */
    private LiveMiniStreamerDialog miniStreamerDialog;
    /**
     * Last game box message received, kept even while game messages are otherwise ignored. A
     * stream-state ON push resends it to the handler, and switchButtonsOff changes its buttons in
     * place.
     */
    public RTMGameBoxBean currentMessage;
    /**
     * Created on first use by showDealHistory. It is identified by web_view_deal_history_dialog
     * for parameters and closing.
     */
    private CommonH5Dialog mDealHistoryDialog;
    /**
     * Dialog for push pages. It shows one queued URL at a time.
     */
    private CommonH5Dialog mCommonH5Dialog; //WebView功能弹窗
    /**
     * Receives lottery data from the join reply and from pushes. This view is its listener for
     * opening details.
     */
    private LotteryView lotteryView;
    private WarningDialog warningDialog;
    /**
     * Created on the first failed payment that has a message, and reused after that.
     */
    PayerrorDialog mPayerrorDialog;

    /**
     * Chains to the two-argument constructor with no attributes.
     */
    public GSSLiveView(Context context) {
        this(context, null);
    }

    public GSSLiveView(Context context, AttributeSet attrs) {
        // Chains to the full constructor with -1 as defStyleAttr.
        this(context, attrs, -1);
    }

    /**
     * Builds the handler first, because LiveViewHelper takes it. It then inflates the layout,
     * finds the function panel containers, creates the channel record and calls initView. It must
     * run on a thread that has a Looper, normally the UI thread, or requireNonNull throws.
     */
    public GSSLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mHandler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Each code has one fixed obj type. Senders and this switch must agree on that
                // type, because each case casts msg.obj directly.
                switch (msg.what) {
                    case JOIN_CHANNEL_MSG_SUCCESS:
                        // Publishes the same record after it was changed. Observers read its
                        // current fields.
                        getLiveViewModel().getChannelInfoMutableLiveData().setValue(mDefautlChannel);

                        //加入频道成功会调用这段代码
                        resetRightInputBtnText();

                        // A return here leaves handleMessage for this message only. Until the
                        // pager exists, the tab handling below is skipped.
                        if (mTabViewPager == null) {
                            return;
                        }


                        // When the stream is off and the schedule page exists, the pager moves to
                        // index 1, which is the schedule page added right after chat. Otherwise
                        // the current page, if it is a web view, is asked to refresh its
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
                        // An empty text shows the generic join error on the player.
                        // toastShortDebugMode has no body, so only the player text is visible.
                        String msgError = (String) msg.obj;
                        String errorViewMsg;
                        if (TextUtils.isEmpty(msgError)) {
                            errorViewMsg = getString("gss_res_join_channel_error");
                            msgError = getString("gss_res_data_is_null");
                        } else {
                            errorViewMsg = msgError;
                        }
                        toastShortDebugMode(msgError);

                        mPlayerView.updatePlayerErrorStatus(errorViewMsg);
                        setChatPanelNullError();

                        // Clears the published stream ID after a failed join.
                        GSSLib.setStreamId("");
                        break;
                    case JOIN_CHANNEL_MSG_ANOCHOR_LEAVE:
                        // Stops the player, shows the streamer-left state, refreshes the ranking
                        // page and clears game tips.
                        stopPlayer();
                        mPlayerView.updatePlayerLeaveStatus();
                        refreshRankList();
                        if (gameTipView != null) {
                            gameTipView.clearInfoData();
                        }
                        break;
                    case SHOW_EXIT_NOTICE_DIALOG_MSG:
                        // Leaves the player channel before showing the notice, so no video keeps
                        // playing behind it.
                        String exitNotice = (String) msg.obj;
                        mPlayerView.leaveChannel();
                        showExitNoticeDialog(exitNotice);
                        break;
                    case UPDATE_PLAYER:
                        // obj is the Integer flag set by sendUpdatePlayerMsg. 0 prepares the
                        // source; any other value resumes, or keeps paused if the user had paused
                        // before the activity paused.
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
                        // Room entry is confirmed, so pushes are accepted again. The case returns
                        // early if the welcome already ran or chat is switched off. Otherwise it
                        // starts the chat view and danmakus, resets the list only for a new room
                        // ID, and builds the welcome line on the pool because its icons load with
                        // blocking calls.
                        mIsChangingRoom = false;
                        if (mIsReceivedWelcomeInfo) {
                            return;
                        }
                        AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(GSSLiveView.this.mContext);
                        if (!authCheckConfig.getChatSwitch() || !authCheckConfig.getChatFuncSwitch()) {
                            return;
                        }
                        mChatView.setLive(true);
                        mPlayerControlLayout.startDanmakus();
                        // obj is the room ID boxed by rtmSetRoomId. Comparing it with
                        // mLastChannelId keeps the existing chat when the same room is entered
                        // again.
                        if (mLastChannelId != ((Long) msg.obj).longValue()) {
                            updateChatMsg();
                            mLastChannelId = ((Long) msg.obj).longValue();
                        }
                        ThreadPool.runOnPool(() -> {
                            UserInfoBean userInfo = GSSLib.getUserInfo();
                            String nameString = getSelfName(userInfo);
                            setLabelBarrageList(userInfo.getTagsForUser(), nameString);
                        });
                        // Set before the pool task ends, so a second success message cannot queue
                        // a second welcome.
                        mIsReceivedWelcomeInfo = true;
                    }
                        break;
                    case JOIN_LOTTERY_MESSAGE:
                        // obj may be the null lottery of a join reply, which is passed on as it is
                        // together with the current channel ID.
                        Object lottery = msg.obj;
                        Long channelID = mDefautlChannel.getChannelID();
                        lotteryView.setLotteryData(lottery, channelID);
                        break;
                    case GAME_BOX_MESSAGE_SEND:
                        // The text is parsed as JSON and handed to the game page. Invalid JSON is
                        // only printed.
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
                        // A game box bean with an open URL can also change playback: on resumes,
                        // off pauses, and audio-only switches the player to audio.
                        if (msg.obj instanceof RTMGameBoxBean) {
                            RTMGameBoxBean gameBoxBean = (RTMGameBoxBean) msg.obj;
                            if (gameBoxBean != null && gameBoxBean.getOpenUrl() != null && !"".equals(gameBoxBean.getOpenUrl())) {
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

                        // The manager gets the raw obj, so a non-bean obj still reaches
                        // showGameBoxView.
                        if (mGameBoxManager != null) {
                            mGameBoxManager.showGameBoxView(mGameButtonGroup, msg.obj, mDefautlChannel.getChannelID(), isGameHost);
                        }
                        break;
                    // Cases 13 to 17 are the REQ_* codes and 4112 is LiveViewHelper's. New message
                    // constants must avoid these values as well as the named ones above.
                    case REQ_TASK_SUCCESS:
                        // Joins the channel only if setAuthed supplied channel info. The user
                        // settings below are logged in either case.
                        if (channelInfoBean != null) {
                            updateChannel(channelInfoBean);
                        }

                        boolean showDanmu = BehaviorControllerConfig.getInstance(getContext()).getShowDanmu();
                        String danmu = showDanmu ? "ON" : "OFF";
                        LoganHelper.UserConfigureModuleReport("Barrage", danmu);
                        AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(getContext());
                        LoganHelper.UserConfigureModuleReport("SilverGiftMessage",authCheckConfig.getGiftSliverEffect() ? "ON":"OFF");
                        LoganHelper.UserConfigureModuleReport("GiftAnimation",authCheckConfig.getGiftEffectSwitch() ? "OFF":"ON");
                        break;
                    case REQ_TASK_RTM_FAILED:
                        // Chat error first, then the end-state text on the player, each with the
                        // text for this failure.
                        setChatPanelNullError();
                        setAuthError(getString("gss_res_rtm_login_error"));
                        break;
                    case REQ_TASK_FETCHCHANNEL_FAILED:
                        setChatPanelNullError();
                        setAuthError(getString("gss_res_get_channel_error"));
                        break;
                    case REQ_TASK_BOTH_FAILED:
                        setChatPanelNullError();
                        setAuthError(getString("gss_res_get_live_error"));
                        break;
                    case REQ_MAINTENANCE_MODE: // 维护模式
                    {
                        // Tears the room down in this order: chat list, dialogs, resolution list,
                        // player, effects, then shows the end state and disables chat. The dialog
                        // appears only when the message has text, and its dismiss listener is
                        // registered only once.
                        String maintenanceMsg = (String) msg.obj;
                        clearChatMsg();
                        resetLivePage();
                        clearResolutionList();
                        stopPlayer();
                        cleanAnime();
                        mPlayerView.updatePlayerEndStatus(getString("gss_res_channel_off_hint"));
                        setChatPanelError();
                        if (!TextUtils.isEmpty(maintenanceMsg)) {
                            if (mMaintenanceDialog == null) {
                                mMaintenanceDialog = new MaintenanceDialog(getContext());
                                mMaintenanceDialog.setOnDismissListener(dialogInterface -> {
                                    if (mIsMaintenanceMode) {
                                        shutDownLive();
                                    }
                                });
                            }
                            mIsMaintenanceMode = true;
                            mMaintenanceDialog.show(getString("gss_maintenance_dlg_title"), maintenanceMsg);
                        }
                    }
                        break;
                    case RTM_ENTER_ROOM_FAILED:

                        setChatPanelError();
                        break;
                    case RTM_GIFT_INFO:

                        // The push callback has already merged the local gift list data into this
                        // bean.
                        RTMGiftInfoBean rtmGiftInfoBean = (RTMGiftInfoBean) msg.obj;
                        if (rtmGiftInfoBean == null) {
                            return;
                        }

                        RTMGiftInfoBean.GiftBean giftInfoBean = rtmGiftInfoBean.getGift();
                        UserInfoBean userInfoBean = rtmGiftInfoBean.getUserInfo();

                        if (giftInfoBean == null || userInfoBean == null) {
                            return;
                        }

                        // The user's own gifts ignore the effect switch and the silver rule below.
                        boolean isMYSelf = TextUtils.equals(userInfoBean.getUid(), GSSLib.getUserInfo().getUid());
                        // A silver gift from another user, while the silver-effect setting is on
                        // and silver is above 0, is neither written to chat nor animated here.
                        boolean isSilverAndEffectGift = !isMYSelf && AuthCheckConfig
                                .getInstance(getContext()).getGiftSliverEffect()
                                && giftInfoBean.getSilver() != null && giftInfoBean.getSilver() > 0;

                        if (giftInfoBean.isRecord() && !isSilverAndEffectGift) {
                            // The chat line is built on the pool, because the gift icon and the
                            // tag icons load with blocking Glide gets.
                            ThreadPool.runOnPool(() -> {

                                String nameString = getSelfName(userInfoBean);

                                BarrageEntity barrageEntity = new BarrageEntity(BarrageAdapter.TYPE_GIFT_MSG);
                                barrageEntity.url = giftInfoBean.getIcon();

                                // The combo count is shown as text; for example, a combo of 5
                                // becomes "x5".
                                barrageEntity.chatText = "x" + giftInfoBean.getCombo();

                                // Stage 3 later adds a combo badge in setAnchorMsgBarrageList.
                                barrageEntity.giftStage = giftInfoBean.getStage();

                                setAnchorMsgBarrageList(userInfoBean.getTagsForUser(), nameString, barrageEntity);
                            });
                        }


                        boolean giftEffectEnabled = isMYSelf ||
                                AuthCheckConfig.getInstance(getContext()).getGiftEffectSwitch();
                        // An effect needs all of these: the effect enabled, maintenance off, video
                        // mode, an animated gift, and not a silver-effect gift from another user.
                        if (giftEffectEnabled &&
                                !mIsMaintenanceMode && GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Video &&
                                giftInfoBean.isAnimation() && !isSilverAndEffectGift) {
                            Gift gift = new Gift();
                            gift.setUserName(userInfoBean.getNickname());
                            gift.setGiftImage(giftInfoBean.getIcon());
                            gift.setGiftAnimeImage(giftInfoBean.getAnimeicon());
                            gift.setGroup(giftInfoBean.getCombo().intValue());
                            // The sort key is the current time minus 25 days. 25*24*60*60*1000 =
                            // 2,160,000,000 ms, which is more than Integer.MAX_VALUE
                            // (2,147,483,647), so the first factor is cast to long before the
                            // multiply.
                            gift.setSortNum(System.currentTimeMillis() - (long) 25 * 24 * 60 * 60 * 1000);
                            gift.setGiftName(giftInfoBean.getName());
                            gift.setUserAvatar(userInfoBean.getAvatar());
                            GiftExtBean giftExtBean = giftInfoBean.getGiftExtBean();
                            if (giftExtBean != null && giftExtBean.getMana() > 0) {
                                gift.setManaNum(giftExtBean.getMana());
                            }

                            // The banner is shown whether or not an effect file exists below.
                            giftRootLayout.loadGift(gift);

                            // The effect file is looked up by the gift hash. A missing path or
                            // file means only the banner is shown.
                            String path = DownloadTaskManage.getInstance(mContext).getPath(rtmGiftInfoBean.getGift().getMd5());
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                final AnimeBundle animeBundle = new AnimeBundle();
                                animeBundle.animeFile = file;
                                animeBundle.localSwitch = giftEffectEnabled;
                                // The gift's current count becomes the loop count for its
                                // playback.
                                animeBundle.loop = giftInfoBean.getCurNum();
                                if (file.exists()) {
                                    // addFirst here with pollLast in MSG_GIFT_ANIME makes playback
                                    // first in, first out.
                                    mAnimFiles.addFirst(animeBundle);
                                    // Starts the queue only when the player is idle. A running
                                    // effect picks up the next file from onVideoComplete.
                                    if (!mAnimView.isRunning() && mHandler != null) {
                                        mHandler.sendEmptyMessageDelayed(MSG_GIFT_ANIME, 50);
                                    }
                                }
                            }
                        }


                        break;
                    case RTM_OTHER_VIEWER_ENTER_MSG:

                        // Greetings are shown on the chat tab, or on any tab while the right side
                        // is hidden, as in full screen. Effect greetings go to liveViewHelper.
                        // Plain ones also need the right side visible and are built on the pool.
                        final GreetMsgBean msgBean = (GreetMsgBean) msg.obj;
                        if (mTabViewPager != null) {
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
                                    // Long names are cut to 12 characters plus an ellipsis. For
                                    // example, "abcdefghijklmn" (14) becomes "abcdefghijkl...".
                                    if (nameString.length() > 12) {
                                        nameString = nameString.substring(0, 12) + "...";
                                    }
                                    SpannableStringBuilder spannableString = getLabelSpannableString(msgBean.userInfoBean.getTagsForUser(), nameString);
                                    // null means the welcome template has no "%1s", and nothing is
                                    // shown.
                                    if (spannableString == null) {
                                        return;
                                    }
                                    ThreadPool.runOnUi(() -> mChatView.startShowingLabel(spannableString));
                                });
                            }

                        }
                        break;
                    case MSG_GIFT_ANIME:
                        // Takes the oldest bundle. A bundle queued with effects disabled is
                        // dropped without playing. The view becomes visible before playback, and
                        // onVideoComplete hides it once the queue is empty.
                        if (!mAnimFiles.isEmpty()) {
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

                        // Every push builds a new dialog, and none is shown during maintenance.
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
                            // A TTL of 4 or less uses the short toast and anything above uses the
                            // long one: 3 is short, 5 is long. getTtl must be non-null for the
                            // unboxing.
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
                            // An INCOME page also makes the gift dialog refresh its balance.
                            if (!TextUtils.isEmpty(h5PageBean.getType()) && TextUtils.equals(h5PageBean.getType(), "INCOME") && mGiftListDialog != null) {
                                mGiftListDialog.updateBalance();
                            }
                            if (!TextUtils.isEmpty(h5PageBean.getUrl())) {
                                // The page is queued and shown through MSG_RTM_73_H5_SHOW_PAGE
                                // after 100 ms.
                                mH5Pages.addFirst(h5PageBean.getUrl());
                                mHandler.sendEmptyMessageDelayed(MSG_RTM_73_H5_SHOW_PAGE, 100);
                            }
                        }
                    }
                    break;
                case MSG_RTM_73_H5_SHOW_PAGE:
                    // Only one page at a time. While the dialog is showing the URL stays queued,
                    // and the dialog's dismiss listener tries again after 200 ms.
                    if (!mH5Pages.isEmpty() && !mCommonH5Dialog.isShowing() && !mIsMaintenanceMode) {
                        String url = mH5Pages.pollFirst();
                        mCommonH5Dialog.loadDelayedPage(url);
                    }
                    break;
                case MSG_RTM_75_SUBSCRIBE_NOTIFICATION:
                    // The text is the user's display name followed by the localized
                    // followed-streamer suffix.
                    RTMSubscribeNotificationBean subscribeNotificationBean = (RTMSubscribeNotificationBean) msg.obj;
                    UserInfoBean userInfo = subscribeNotificationBean.getUserInfo();
                    String userName = getUserNameString(userInfo);
                    String hintStr = getString("gss_res_followed_streamer");
                    userName = userName + hintStr;
                    addSubscribeNotification(userName, subscribeNotificationBean.getStreamerID());
                    break;
                case LiveViewHelper.HANDLER_MSG_SHOW_GUIDE_FOLLOW_VIEW:
                    // Shown only in video mode. The full-screen flag passed on is true for any tab
                    // other than chat.
                    if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
                        final String guideFollowStr = (String) msg.obj;
                        boolean isFullScreen = mTabViewPager.getCurrentItem() == 0 ? false : true;
                        mChatView.showGuideFollow(guideFollowStr, isFullScreen);
                    }
                }
            }
        };

        // Assigned after the handler is built. The handler reads it only when messages arrive,
        // after the constructor has finished.
        mContext = context;
        inflate(context, R.layout.gss_res_main_live_frame_layout, this);
        // LiveViewHelper takes the handler, so it is created only after the handler exists.
        liveViewHelper = new LiveViewHelper(getContext(), mHandler);
        mFunPanelSmallScreenContainer = findViewById(R.id.fun_panel_container);
        mFunPanel = findViewById(R.id.fun_panel);
        mFunPanelFullScreenContainer = findViewById(R.id.fun_panel_fs_container);

        mResources = mContext.getResources();
        mDefautlChannel = new ChannelInfo();
        // The state starts as resumed, so greetings are accepted until the first onActivityPaused.
        mActivityState = ActivityStatus.RESUMED;
        // initView reads mContext, mResources and liveViewHelper, so it runs last.
        initView(context);
    }

    /**
     * One queued gift effect: its file, its loop count, and whether effects were enabled when it
     * was queued.
     */
    private class AnimeBundle {
        public int loop;
        public File animeFile;
        public boolean localSwitch;
    }


    /**
     * Adds a follow notice to the chat list. streamerId is kept only while the user has not
     * subscribed to that streamer, and in that case clearSteamerId runs on the adapter before the
     * add. An empty streamerId is looked up as 0.
     */
    private void addSubscribeNotification(String name, String streamerId) {
        SpannableStringBuilder disclosureBuilder = new SpannableStringBuilder(name);
        disclosureBuilder.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(getContext(), R.color.gss_rescolor_E4D9BD)), 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        BarrageEntity entity = new BarrageEntity(disclosureBuilder, BarrageAdapter.TYPE_SUB);
        entity.streamerId = getLiveViewModel().getSubscribeData(TextUtils.isEmpty(streamerId) ? 0L : Long.parseLong(streamerId)) ? null : streamerId;
        // Trims the oldest entry once the list reaches 100, before the new one is added.
        removeExtraMessage();
        if (entity.streamerId != null && mBarrageAdapter != null) {
            mBarrageAdapter.clearSteamerId();
        }
        refreshBarrageRecyclerView(entity, false);
    }

    /**
     * True only when the locale equals Locale.ENGLISH, which is language en with no country, so
     * en_US does not match. It adds spaces between the hour, minute and second parts of ban times.
     */
    private boolean blankNeeded() {
        return LanguageUtils.getLocale().equals(Locale.ENGLISH);
    }

    /**
     * Stops all gift effects: banners, queued files, any pending MSG_GIFT_ANIME, and the running
     * effect. Removing the pending messages keeps a play that was already scheduled from starting
     * after the clear.
     */
    private void cleanAnime() {
        giftRootLayout.clearDate();
        mAnimFiles.clear();
        if (mHandler != null)
            mHandler.removeMessages(MSG_GIFT_ANIME);
        if (mAnimView.isRunning())
            mAnimView.stopPlay();
        mAnimView.setVisibility(GONE);
    }

    /**
     * clear Barrage Chat Msg
     */
    private void clearChatMsg() {
        // Empties the list the adapter shares, without a notify. It also lets the welcome run
        // again on the next room entry.
        if (mBarrageMsgList != null)
            mBarrageMsgList.clear();
        mIsReceivedWelcomeInfo = false;
    }

    /**
     * Clears chat labels, greeting views and the treasure box animation. Leaving the chat tab,
     * pausing and the audio and float modes all call it.
     */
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

    /**
     * The input box is cleared on the view's thread.
     */
    private void clearInput() {
        GSSLiveView.this.post(() -> {
            if (mInputBoxDialog != null)
                mInputBoxDialog.clearInput();
        });
    }

    /**
     * Resets the selected resolution to 0 and empties both lists.
     */
    private void clearResolutionList() {
        mResolutionListSelectedPosition = 0;
        if (mResolutions != null)
            mResolutions.clear();
        if (mExoPlayerMaxBitrates != null)
            mExoPlayerMaxBitrates.clear();
    }

    /**
     * The refresh button and maintenance OFF both rejoin the current channel through the normal
     * join path.
     */
    private void compatViewRefreshListener() {
        toastShortDebugMode("Refreshing ...");
        LoganHelper.IXPlayerModuleReport("JoinChannelRefreshBtnClick", "RefreshChannel");
        joinChannel(mDefautlChannel.getChannelID(), false);
    }

    /**
     * First stop for every push. It remembers the latest game box message. Then, only while the
     * game stream plays, it drops old and version-filtered messages and routes the game send, game
     * button and game box types. Button subtypes 1, 2 and 4 treat channel 0 as any channel;
     * subtype 3 needs an exact match.
     */
    private void gameBoxMs(final RTMStruct.RTMMessage message) {

        if (message.messageType == GssRTMClient.MESSAGE_TYPE_GAME_BOX_MESSAGE) {
            currentMessage = GsonUtils.json2Bean(message.attrs, RTMGameBoxBean.class);
        }

        // Everything below needs a playing game stream.
        if (!gameLiveIsPlay) {
            Log.e("aaa", "message::" + gameLiveIsPlay + "-" + message.messageType + "---" + message.attrs);
            return;
        }
        // Every message type is parsed as a game box bean here, only to read its create time and
        // version limits.
        RTMGameBoxBean bean = GsonUtils.json2Bean(message.attrs, RTMGameBoxBean.class);
        // A create time of 0 skips the age check. With curTime at 1000, a message stamped 900 is
        // dropped and one stamped 1000 is kept.
        if (bean != null && bean.getCreateTime() != 0 && bean.getCreateTime() < curTime)
            return;

        if (bean != null)
            curTime = bean.getCreateTime();

        // Messages whose version range excludes this SDK stop here.
        if (matchFilterVersionCode(bean))
            return;

        // Types equal to MESSAGE_TYPE_GAME_SEND_MESSAGE or 56 forward their getInfo text to the
        // game page through GAME_BOX_MESSAGE_SEND.
        if (message.messageType == GssRTMClient.MESSAGE_TYPE_GAME_SEND_MESSAGE || message.messageType == 56) {
            Message msg = new Message();
            msg.what = GAME_BOX_MESSAGE_SEND;
            msg.obj = message.getInfo();
            if (mHandler != null)
                mHandler.sendMessage(msg);
        }

        if (message.messageType == GssRTMClient.MESSAGE_TYPE_GAME_BUTTON_MESSAGE) {
            RTMGameAttrBean bean1 = GsonUtils.json2Bean(message.attrs, RTMGameAttrBean.class);
            if (bean1 != null) {
                Log.e("aaa", "MESSAGE_GAME_BUTTON_SUB_CACHE1");
                String m = bean1.getM();
                // An empty m returns from the whole method, so the game box branch further down is
                // skipped as well.
                if (TextUtils.isEmpty(m)) return;
                try {
                    // An exception from parsing any subtype is caught below, so a bad payload ends
                    // only this message.
                    switch (bean1.getSubtype()) {
                        case 1:
                            //缓存
                            Log.e("aaa", "MESSAGE_GAME_BUTTON_SUB_CACHE");
                            RTMGameCacheBean cacheBean = GsonUtils.json2Bean(m, RTMGameCacheBean.class);
                            // Channel 0 applies to every channel. Any other ID must match the
                            // current channel.
                            if (!(cacheBean.channelId == 0 || mDefautlChannel.getChannelID() == cacheBean.channelId)) {
                                return;
                            }
                            if (cacheBean.openUrl != null && !"".equals(cacheBean.openUrl) && mGameBoxManager != null) {
                                Log.e("aaa", "MESSAGE_GAME_BUTTON_SUB_CACHE:" + cacheBean.openUrl);
                                // Posted because the manager changes views.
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
                                GSSLiveView.this.post(() -> mGameBoxManager.clearViewsAndPages());
                            }
                            break;
                        case 3:
                            //游戏按钮提示
                            if (!TextUtils.isEmpty(m)) {
                                // Tips need an exact channel match; channel 0 is not treated as
                                // any channel here.
                                if (bean1.getChannelId() != mDefautlChannel.getChannelID().longValue()) {
                                    return;
                                }
                                // The TypeToken keeps the element type at runtime, so Gson builds
                                // GameTipBean items.
                                List<GameTipBean> list = (List<GameTipBean>) GsonUtils.json2Bean(m, new TypeToken<List<GameTipBean>>() {
                                }.getType());
                                GSSLiveView.this.post(() -> {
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

                            // Reloads the gift list. It passes 1 when the gift dialog is in game
                            // user mode and 0 otherwise.
                            if (null != giftDialogViewModel) {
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

        // Runs after the button branch. The newly parsed bean replaces currentMessage, is marked
        // as coming from a push, and goes to the handler.
        if (message.messageType == GssRTMClient.MESSAGE_TYPE_GAME_BOX_MESSAGE) {
            RTMGameBoxBean rtmGameBoxBean = GsonUtils.json2Bean(message.attrs, RTMGameBoxBean.class);
            if (rtmGameBoxBean != null) {
                currentMessage = rtmGameBoxBean;
                rtmGameBoxBean.setRTM(true);
                Message msg = new Message();
                msg.what = GAME_BOX_MESSAGE;
                msg.obj = rtmGameBoxBean;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        } else if (message.messageType == 54) {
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

    /**
     * Builds the ban notice. For type 1, exactly 5, 10, 30, 60 or 1440 minutes use fixed text; any
     * other duration is split into hours, minutes and seconds, with zero parts left out. Type 2
     * uses a fixed text and other types an empty time. The owner template is used when the banned
     * uid is this RTM user.
     */
    private String getBanMessage(RTMMChatBanBean rtmmChatBanBean) {
        String time = "";

        // Integer division: 330 seconds gives m = 5, so it is shown as 5 minutes and the extra 30
        // seconds are dropped.
        long m = rtmmChatBanBean.getDuration() / 60;
        long banType = rtmmChatBanBean.getBtype();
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
                // Example: 5430 seconds gives hour 1, minute 90 % 60 = 30 and second 30, shown in
                // English as "1h 30min 30s" with the unit texts.
                long hour = rtmmChatBanBean.getDuration() / 3600;
                long minute = rtmmChatBanBean.getDuration() / 60 % 60;
                long second = rtmmChatBanBean.getDuration() % 60;
                time = hour > 0 ? hour + getString("gss_res_ban_time_hour") : "";
                time += minute > 0 ? (blankNeeded() ? " " : "") + minute + getString("gss_res_ban_time_minute") : "";
                time += second > 0 ? (blankNeeded() ? " " : "") + second + getString("gss_res_ban_time_second") : "";
            }
        } else if (rtmmChatBanBean.getBtype() == 2) {
            time = getString("gss_res_ban_consist_message");
        }
        String message;
        String codeString = LanguageUtils.getBanReasonMessage(rtmmChatBanBean.getReasonCode());
        // Both sides are compared as Long with equals.
        if (rtmmChatBanBean.getUid().equals(Long.valueOf(GssRTMClient.getInstance().getSUid()))) {
            message = String.format(getString("gss_res_ban_owner_message"), getString(codeString), time);
        } else {
            message = String.format(getString("gss_res_ban_other_message"), rtmmChatBanBean.getNickname(), getString(codeString), time);
        }
        return message;
    }

    /**
     * Parameters for the game box web view: token, language and the SUid as text.
     */
    private JSONObject getGameBoxParameterJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("token", GSSLib.getAccessToken());
            object.put("language", GSSLib.geLanguage());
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
        // Finds where the name goes before formatting. Text before %1s is unchanged by format, so
        // the name starts at the same index afterwards, as long as no other specifier comes first.
        // Example: "Hi %1s!" has index 3; formatted with "Bob" it becomes "Hi Bob!", and 3..6 is
        // then replaced by the tag icons plus the coloured name.
        String label = getString("gss_res_welcome_other_user_enter_channel");
        int index = label.indexOf("%1s");
        if (index < 0) return null;

        SpannableStringBuilder localMessage = new SpannableStringBuilder(
                String.format(label, message));
        // The whole line is coloured first. Only the name part is then replaced by the richer
        // spannable.
        localMessage.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_restab_selected_text_color)),
                0, localMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder replace = getUserInfoSpannable(disclosures, message, false);

        localMessage.replace(index, index + message.length(), replace);
        return localMessage;
    }

    /**
     * Gets the shared LiveViewModel from the global store on first call and registers its four
     * observers only then. initData must set owner before the first call, because the observers
     * are bound to it.
     */
    private LiveViewModel getLiveViewModel() {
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
     * Parameters for the lottery page. It returns null until openLotteryDetails has stored a
     * lottery.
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

    /**
     * Calls refresh only to get the maintenance text. Code 20022 posts REQ_MAINTENANCE_MODE; any
     * other code, and any failure, is ignored.
     */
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
                            if (body.getCode() == 20022) {
                                //维护中
                                if (mHandler == null) {
                                    return;
                                }
                                mHandler.removeMessages(REQ_MAINTENANCE_MODE);
                                Message message = mHandler.obtainMessage();
                                message.what = REQ_MAINTENANCE_MODE;
                                message.obj = body.getMessage();
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                });
    }

    /**
     * Parameters for the ranking page. Missing user info gives an empty name and avatar.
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

    /**
     * Parameters for the schedule page, including whether short videos are enabled.
     */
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
     * Display name for any user: the world or normal rich name, then the nickname. As a last step
     * it falls back to this client's RTM SUid, where getUserNameString falls back to the given
     * user's uid. A null bean also gives the SUid.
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

    /**
     * All UI text comes from LanguageUtils keys, not from Android string resources.
     */
    private String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    /**
     * Parameters for the silver task and deal history pages: the token only.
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
     * Returns the cached gift list data only if the last load succeeded. Otherwise it starts a
     * request and returns null, so callers must handle null and try again later.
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
        giftDialogViewModel.requestGiftList(getContext(), channelInfoBean != null ? channelInfoBean.getStreamerID() : 0L);
        return null;
    }

    /**
     * Builds tag icons and texts followed by the coloured name. Type 2 puts an image on a
     * one-space placeholder, clickable when it has a click value. Type 1 is coloured text. Type 3
     * draws an image behind the score name. Other types are skipped. Image loads block on Glide
     * futures, which must not be waited on from the main thread.
     */
    private SpannableStringBuilder getUserInfoSpannable(List<JsonElement> userInfoList, String defaultInfo, boolean needSuffix) {
        // The target height is 14 dp converted to pixels for this display.
        final int targetSize = Utils.dp2px(getContext(), 14.0F);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (userInfoList != null && !userInfoList.isEmpty()) {
            for (JsonElement element : userInfoList) {
                JsonObject ele = element.getAsJsonObject();
                // Every element needs a type field. get returns null for a missing one, and
                // getAsString on that null throws.
                String infoType = ele.get("type").getAsString();
                String value = "";
                String click = null;
                if (TextUtils.equals(infoType, "2")) {  //插入图片
                    if (ele.has("value")) {
                        value = ele.get("value").getAsString();
                    }
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // A space is appended first. The image span is then set over that
                            // single character.
                            spannable.append(" ");
                            FutureTarget<Bitmap> futureTarget = Glide.with(this)
                                    .asBitmap()
                                    .load(value)
                                    .submit(0, targetSize);
                            Bitmap bitmap = futureTarget.get();
                            if (bitmap == null || bitmap.isRecycled()) {
                                // A missing bitmap leaves the plain space in place.
                                continue;
                            }
                            LogHelper.i(TAG, "flag bitmap size ,with =" + bitmap.getWidth() + ",height ="
                                    + bitmap.getHeight() + ", target height =" + targetSize);
                            // The span covers the last character, which is the space just
                            // appended.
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
                                        // The link colour is kept and the underline removed, so
                                        // the tag looks like an icon.
                                        ds.setColor(ds.linkColor);
                                        ds.setUnderlineText(false);
                                    }
                                }, spannable.length() - 1, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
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
                    if (!TextUtils.isEmpty(colorValue) && !TextUtils.isEmpty(text)) {
                        spannable.append(text);
                        int textColor = ColorUtils.parseColor(colorValue);
                        // The span covers exactly the text just appended. For example, with 5
                        // characters before it, "VIP" spans 5..8.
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
                            // The score name is appended, and the image is set as a background
                            // span over exactly its characters.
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
        // needSuffix adds ": " so that a message can follow the name. Gift and system lines pass
        // false.
        if (needSuffix) {
            defaultInfo = defaultInfo + ": ";
        }
        spannable.append(defaultInfo);
        // Only the name and its suffix get the author colour. Tag colours set earlier are kept.
        spannable.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_self_author_text_color)),
                spannable.length() - defaultInfo.length(), spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * userInfo must not be null. The last fallback is the user's own uid as text.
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
        // The bar is fetched from mChatView if it has not been set up yet.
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
        // shutDownLive runs only when the dialog is still showing at the time of the call. A close
        // that has already hidden the dialog just clears the flag and logs.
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
        // Hidden independently of the full-screen state. refreshFullScreenGift decides when it
        // shows.
        mFullScreenGift.setVisibility(GONE);
    }

    /**
     * 隐藏设置弹窗
     */
    private void hideSettingsDialog() {
        // Logs on every call, including calls from its own dismiss listener. The dismiss itself is
        // posted and guarded by isShowing.
        LoganHelper.IXPlayerModuleReport("SettingsMenuClick", "HideSettingsMenu");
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
        // Logs even when the dialog was not showing.
        if (mTreasureBoxDialog != null && mTreasureBoxDialog.isShowing()) {
            mTreasureBoxDialog.dismiss();
        }
        LoganHelper.IXPlayerModuleReport("RewardDialog", "Hide");
    }

    /**
     * 初始化追最新按钮
     */
    private void initChatScrollBtn() {
        // A click scrolls to the last item and hides the bar 100 ms later. Taps also close any
        // open control popup first.
        mChatScrollBtn = mChatView.getSmoothBar();
        mChatScrollBtn.setText(getString("gss_res_back_to_the_latest"));
        mChatScrollBtn.setOnClickListener(v -> {
            mPlayerControlLayout.functionalDismiss();
            if (mHandler == null) return;
            mBarrageRecycler.smoothScrollToPosition(mLinearLayoutManager.getItemCount() - 1);
            mHandler.postDelayed(this::hideChatScrollBtn, 100);
        });
    }

    /**
     * 初始化web通用dialog
     */
    private void initCommonH5Dialg(final Context context) {
        // Creates the page queue together with the dialog. When the dialog closes and pages
        // remain, the next one is tried after 200 ms.
        mH5Pages = new ArrayDeque<>();
        mCommonH5Dialog = new CommonH5Dialog(context);
        mCommonH5Dialog.setWebViewInfoInterface(this);
        mCommonH5Dialog.setWebViewId(R.id.web_view_rtm_dialog);
        mCommonH5Dialog.setOnDismissListener(dialog -> {
            if (!mH5Pages.isEmpty()) {
                if (mHandler == null) return;
                mHandler.sendEmptyMessageDelayed(MSG_RTM_73_H5_SHOW_PAGE, 200);
            }
        });
    }

    /**
     * 初始化退出弹窗
     */
    private void initExitNoticeDialog() {
        // Built once. The cancel, dismiss, back key and exit paths all lead to
        // hideExitNoticeDialog.
        if (mExitNoticeDialog == null) {
            mExitNoticeDialog = new ExitNoticeDialog(mContext);
            mExitNoticeDialog.setOnCancelListener(dialog -> {
                hideExitNoticeDialog();
            });
            mExitNoticeDialog.setOnDismissListener(dialog -> {
                hideExitNoticeDialog();
            });
            mExitNoticeDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Back is handled on key up and consumed, so the key does not reach the activity.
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

    /**
     * The gift dialog is a view in the layout, not a separate window. Its silver task link opens
     * the task page in the shared right-side dialog.
     */
    private void initGiftDialog() {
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
     * Wires the gift buttons, their configured images, the input button and the report menu
     * button.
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
        // A configured entry image replaces the default gift icon. WebpDrawableTransformation
        // applies the same fit-center to animated WebP images as to plain bitmaps.
        if (!TextUtils.isEmpty(giftIcon)) {

            FitCenter fitCenter = new FitCenter();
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
            // A second tap closes the menu. The menu opens only while the controller panel is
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
        // Needs the tip switch; otherwise the tab is hidden and mRankView stays null. The page is
        // appended last and the adapter is notified, which matters when refreshRankList calls this
        // after setup.
        if (!AuthCheckConfig.getInstance(mContext).getTipFuncSwitch()) {
            mRankingTabBtn.setVisibility(GONE);
            return;
        }
        mRankView = new CompatWebView(mContext);
        mRankView.setId(R.id.web_view_rank_id);
        mRankView.setWebViewInfoInterface(this);
        String url = GSSLib.H5_BASE_URL + "/gameLive/ranklist";
        mRankView.loadPage(url);
        mTabViews.add(mTabViews.size(), mRankView);
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        mRankingTabBtn.setVisibility(VISIBLE);
    }

    /**
     * 赛程页面
     */
    private void initScheduleView() {
        // Runs before the adapter exists, so adding to mTabViews is enough and no notify is
        // needed. The page is inserted right after chat, so it becomes index 1.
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


    /**
     * Builds the chat page, its list and scroll tracking, adds the optional schedule and ranking
     * pages, then the pager adapter and the tab buttons. The page order here fixes the indices
     * that the tab buttons and the handler rely on.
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
        // The adapter shares mBarrageMsgList, so removeExtraMessage and clearChatMsg change its
        // data directly.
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
                // Set when leaving for another tab. The first scroll after that returns the list
                // once to the last position seen.
                if (mIsRankingTabBtnClicked) {
                    mIsRankingTabBtnClicked = false;
                    // 点击排行榜 tab 后恢复到上一次最后可见的位置
                    if (mLastVisibleItemPosition >= 0 && mLastVisibleItemPosition <= mLinearLayoutManager.getItemCount() - 1) {
                        mBarrageRecycler.smoothScrollToPosition(mLastVisibleItemPosition);
                    }
                }
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                LogHelper.e(TAG, "onScrolled: lastVisibleItemPosition = " + lastVisibleItemPosition);
                LogHelper.e(TAG, "onScrolled: itemCount = " + totalItemCount);
                mLastVisibleItemPosition = lastVisibleItemPosition;
                // Any scroll that leaves the last item out of view shows the bar. With 20 items,
                // item 15 as the last visible one shows it, and item 19 hides it.
                if (lastVisibleItemPosition < totalItemCount - 1) {
                    showChatScrollBtn();
                } else {
                    hideChatScrollBtn();
                }
            }
        });

        initChatScrollBtn();
        mBarrageRecycler.setVisibility(GONE);

        mTabViews.add(mChatView);
        initScheduleView();
        initRankView();

        // Pages are the views in mTabViews themselves. instantiateItem adds the view to the pager
        // and destroyItem removes it, so each view must have no other parent at that time.
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mTabViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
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
                // Page 0 is chat, the schedule page is found by its id, and anything else is
                // treated as ranking.
                if (position == 0) {
                    // Page 0 restores chat controls and the scroll bar.
                    updateLiveTabContainer();
                } else if (mTabViews.get(position).getId() == R.id.web_view_schedule_id) {
                    updateScheduleTabContainer();
                } else {
                    updateRankingTabContainer();
                }
                // Leaving chat clears greetings, the treasure box animation and labels.
                if (position != 0) {
                    clearGreetMessage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 2 keeps all three pages attached, so the web pages are not rebuilt when tabs
        // change.
        mTabViewPager.setOffscreenPageLimit(2);
        mLiveTabBtn.setText(getString("gss_res_tag_live"));
        // The buttons use fixed indices. The schedule button is hidden when its page is absent.
        mLiveTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(0));
        mScheduleTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(1));
        mRankingTabBtn.setOnClickListener(v -> setTabViewPagerCurrentItem(2));
        // The tab buttons are clickable only when a second page exists. Otherwise the live button
        // becomes a plain label with a chat icon.
        refreshTabBtn(mTabViews.size() > 1);
    }

    private void initTextView() {
        mRankingTabBtn.setText(getString("gss_res_tag_ranking"));
        mScheduleTabBtn.setText(getString("gss_res_tag_schedule"));
    }

    /**
     * Built once and preloaded with the reward page and the auth headers. showTreasureBoxDialog
     * then only changes the reward and channel IDs.
     */
    private void initTreasureBoxDialog() {
        if (mTreasureBoxDialog == null) {
            mTreasureBoxDialog = new TreasureBoxDialog(mContext);
            String treasureBoxUrl = GSSLib.H5_BASE_URL + "/gameLive/reward";
            LogHelper.e(TAG, "webview url =" + treasureBoxUrl);
            mTreasureBoxDialog.loadPage(treasureBoxUrl, JWTInterceptor.getAdditionalHttpHeaders(mContext));
            mTreasureBoxDialog.setOnCancelListener(dialog -> hideTreasureBoxDialog());
            mTreasureBoxDialog.setOnDismissListener(dialog -> hideTreasureBoxDialog());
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
     * Finds the views, wires the player, effect, game box and grab container listeners, builds the
     * tab pages, sets the input state from the chat switches, then creates the dialogs that are
     * prepared in advance.
     */
    private void initView(Context context) {

        // A tap on the bare root dismisses any open control popup.
        setOnClickListener(v -> mPlayerControlLayout.functionalDismiss());

        mChatLiveLayout = findViewById(R.id.rl_chat_live_layout);
        reportRedDotView = findViewById(R.id.view_report_red_dot);
        mPlayerView = findViewById(R.id.video_player_view);
        mPlayerView.setPlayerViewInterface(this);
        // The refresh action rejoins the channel. The resume action goes through pauseCompatView,
        // which chooses between rejoin, re-prepare and resume.
        mPlayerView.setRefreshListener(v -> compatViewRefreshListener());
        mPlayerView.setResumeListener(v -> pauseCompatView());
        mPauseBtn = findViewById(R.id.play_pause_btn);
        mPauseBtn.setOnClickListener(v -> {
            LoganHelper.IXPlayerModuleReport("StopBtnClick", "SuspendLive");
            mPlayerView.pause(true);
        });
        mPlayerControlLayout = findViewById(R.id.pcl_player_control_layout);
        videoPlayLayout = findViewById(R.id.fl_video_play_layout);
        videoPlayLayout.setOnClickListener(doubleClickListener);
        mLiveTabBtn = findViewById(R.id.live_tab_btn);
        mRankingTabBtn = findViewById(R.id.ranking_tab_btn);
        mScheduleTabBtn = findViewById(R.id.schedule_tab_btn);
        mTabViewPager = findViewById(R.id.live_extra_panel);
        mGameButtonGroup = findViewById(R.id.game_button_layout);
        mPlayerControlLayout.setPlayerControlListener(this);
        mAnimView = findViewById(R.id.gift_anim);
        // Effects fill the view and are cropped.
        mAnimView.setScaleType(ScaleType.CENTER_CROP);

        mAnimFiles = new ArrayDeque<>();

        mAnimView.setAnimListener(new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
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
                    // Stops explicitly, then schedules the next file after 50 ms through the
                    // handler.
                    mAnimView.stopPlay();
                    mHandler.sendEmptyMessageDelayed(MSG_GIFT_ANIME, 50L);
                } else {
                    // The visibility change is moved to the UI thread.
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
        LinearLayout gold_toast = findViewById(R.id.gold_toast);
        // The manager hosts game buttons in mLinearGameBoxView and game pages in mTopWebLayout.
        mGameBoxManager = new GameBoxManager(mContext, mLinearGameBoxView, mTopWebLayout);
        mGameBoxManager.setGameMSCallBack(new GameMSCallBack() {
            @Override
            public void openGiftListModule(String json) {
                // Expects paymentEnable and customQuantitiesEnable as ints, where 1 enables each.
                // The dialog opens raised above the game layer. A parse error is reported as alarm
                // 2004.
                post(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int paymentEnable = jsonObject.getInt("paymentEnable");
                        int customQuantitiesEnable = jsonObject.getInt("customQuantitiesEnable");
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
            public void switchButtonsOff(String chatTextEn, String chatTextZhCn, String chatTextZhTw) {
                // Turns every button of the last game box message off and sets its three localized
                // titles. Null buttons are skipped.
                if (currentMessage != null) {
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
                        localParams.setZh_CN(chatTextZhCn);
                        localParams.setZh_TW(chatTextZhTw);
                        button.setLocal_title(localParams);
                    }
                }
            }

            @Override
            public void postCoinError(String message) {
                // Shows the shared gold toast in error form, with the image and without the coin
                // row, and hides it after 2 s.
                StrokeTextView text = findViewById(R.id.gold_toast_text);
                LinearLayout gold_toast_layout = findViewById(R.id.gold_toast_lin);
                ImageView gold_toast_img = findViewById(R.id.gold_toast_img2);
                gold_toast_layout.setVisibility(View.GONE);
                gold_toast_img.setVisibility(View.VISIBLE);
                text.setText(message + "");
                gold_toast.setVisibility(View.VISIBLE);
                // getHandler is null while the view is not attached, so the hide is scheduled only
                // when it is attached.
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
                // The game text goes to danmaku as a gift line and to chat as a game line built on
                // the pool.
                sendDanmu(true, text, null);
                UserInfoBean userInfo = GSSLib.getUserInfo();
                if (userInfo != null) {
                    final String nickName = getSelfName(userInfo);
                    final List tags = userInfo.getTagsForUser();
                    final BarrageEntity barrageEntity = new BarrageEntity(BarrageAdapter.TYPE_GAME);
                    barrageEntity.chatText = text;
                    ThreadPool.runOnPool(() -> setAnchorMsgBarrageList(tags, nickName, barrageEntity));
                }
            }

            @Override
            public void receiveRTM(String msg, String extra) {
                try {
                    // Relays a game page's message. A toId above 0 is sent peer to peer, anything
                    // else to the room. messageType is narrowed to a byte, so 200 becomes -56.
                    JSONObject data = new JSONObject(msg);

                    int messageType = data.optInt("messageType");
                    int toId = data.optInt("toId");
                    String attrs = data.optString("attrs");


                    // Send results are not used.
                    GssRTMClient.SendRTMMessageCallback callback = result -> {
                    };
                    if (toId > 0) {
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

                // Shows the gold toast with coin count and text and without the error image, then
                // hides it after 2 s.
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
        // A claim in the grab container opens the treasure box dialog. Toasts are centred on the
        // video area.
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
        initTabLayout();
        // Chat is usable only when both the chat switch and the chat function switch are on.
        boolean auth = AuthCheckConfig.getInstance(mContext).getChatSwitch() && AuthCheckConfig.getInstance(mContext).getChatFuncSwitch();
        refreshEditBoxText(auth);
        refreshRightInputBtnText(auth);
        initListener();

        initTextView();
        initTreasureBoxDialog();
        initExitNoticeDialog();
        initCommonH5Dialg(context);
        // Greetings start at the top of the right side. zoomPlayer moves them.
        liveViewHelper.switchGreetRootView(mRightTabContainer, "TOP");
    }

    private boolean isLiveOn() {
        return mDefautlChannel != null && mDefautlChannel.isLive() && mDefautlChannel.getStreamStatus();
    }

    /**
     * 是否正在直播中
     */
    private boolean isInLiveMode() {
        // Only audio and video count. Float, closed and other states do not.
        return (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio)
                || (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video);
    }

    /**
     * The report menu and the settings dialog both count as an open popup for onSinglePlayerClick.
     */
    private boolean isPopupMenuShow() {
        // 举报菜单或设置对话框是否正在显示
        if (mReportMenu != null && mReportMenu.isShow()) {
            return true;
        } else if (mSettingsDialog != null && mSettingsDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Only the profile protocol opens anything. The access token is added as a query parameter.
     */
    private void openUserCentreWeb(String protocol) {
        if (userCentreLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!TextUtils.equals("gss://user/profile", protocol)) {
            return;
        }
        String baseUrl = GSSLib.H5_BASE_URL + "/gameLive/userCenter";
        userCentreLayout.setVisibility(VISIBLE);
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendQueryParameter("token", GSSLib.getAccessToken());
        String url = uriBuilder.build().toString();
        userCentreWebLayout.loadPage(url);
    }

    /**
     * Records the target, clears the chat error flag and sends the join. A normal join first
     * clears the channel live data on the view's thread and handles the reply in
     * channelInitCallback. An audio-to-video join uses fromAudio2VideoCallback. A null ID does
     * nothing.
     */
    private void joinChannel(Long channelId, boolean audioAndVideo) {
        if (channelId == null) {
            return;
        }
        selectChannelId = channelId;
        mIsChatError = false;

        JoinChannelBody body = new JoinChannelBody();
        body.channelID = channelId;
        joinChannelRequst = RequestClient
                .getApi(AuthApi.class, mContext)
                .joinChannel(body);
        if (audioAndVideo) {
            joinChannelRequst.enqueue(fromAudio2VideoCallback);
        } else {
            // Observers see null until the new reply fills the record and JOIN_CHANNEL_MSG_SUCCESS
            // publishes it.
            post(() -> getLiveViewModel().getChannelInfoMutableLiveData().setValue(null));
            joinChannelRequst.enqueue(channelInitCallback);
        }
    }

    /**
     * The message must be JSON with button and content; otherwise only the stack trace is printed.
     * button is passed as the dialog's second argument.
     */
    private void joinChannelError(ChannelBean errorInfo) {
        String param = errorInfo.getMessage();
        try {
            JSONObject jsonObject = new JSONObject(param);
            String button = jsonObject.getString("button");
            String content = jsonObject.getString("content");
            post(() -> showWarningDialog(content, button));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the game box views and the join flag at once, before the server replies. Only a
     * successful reply clears the published stream ID.
     */
    private void leaveChannel(Long channelId) {
        // 清除游戏盒子视图
        if (mGameBoxManager != null) {
            mGameBoxManager.clearViews();
        }
        JoinChannelBody body = new JoinChannelBody();
        body.channelID = channelId;
        mJoinChannelResult = false;
        RequestClient
                .getApi(AuthApi.class, mContext)
                .leaveChannel(GSSLib.getAccessToken(), body)
                .enqueue(new Callback<BaseModel<Object>>() {
                    @Override
                    public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                        LogHelper.e(TAG, t.getMessage());
                        LoganHelper.DataStoreModuleReport("LeaveChannel", "NetworkError: message =" + t.getMessage());
                        toastShortDebugMode(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            BaseModel<Object> result = response.body();
                            if (result.isSuccess()) {
                                GSSLib.setStreamId("");
                                LoganHelper.DataStoreModuleReport("LeaveChannel", "SUCCESS: " + response.toString());
                            } else {
                                LogHelper.e(TAG, result.getMessage());
                                LoganHelper.DataStoreModuleReport("LeaveChannel", "ERROR: message =" + result.getMessage());
                            }
                        } else {
                            LogHelper.e(TAG, response.message());
                            LoganHelper.DataStoreModuleReport("LeaveChannel", "ERROR: message =" + response.message());
                            toastShortDebugMode(response.message());
                        }
                    }
                });
    }

    /**
     * 直播下线后重置播放器、游戏盒子、弹幕、榜单、输入按钮和提示信息
     */
    private void liveVideoOfflineStatue() {
        // The whole reset is posted, so callers on any thread can use it.
        post(() -> {
            if (mPlayerView != null) {
                mPlayerView.updatePlayerOfflineStatus();
            }
            if (mGameBoxManager != null) {
                mGameBoxManager.clearViews();
            }
            if (mBarrageAdapter != null) {
                mBarrageAdapter.clearSteamerId();
                mBarrageAdapter.notifyDataSetChanged();
            }
            refreshRankList();
            resetRightInputBtnText();
            if (gameTipView != null) {
                gameTipView.clearInfoData();
            }
        });
    }

    /**
     * Updates the reward and channel IDs and registers the page's event callback.
     */
    private void loadWebViewData(String rewardJoinUrl, Long selectChannelId) {
        if (mTreasureBoxDialog != null) {
            mTreasureBoxDialog.updateRewardId(rewardJoinUrl);
            mTreasureBoxDialog.updateChannelId(selectChannelId);
            mTreasureBoxDialog.addEventListenerCallback();
        }
    }

    /**
     * SDK 版本低于最低版本或高于最高版本时返回 true
     */
    private boolean matchFilterVersionCode(RTMGameBoxBean bean) {
        // Returns true when this SDK's code is outside the message's Android range. Code 120 with
        // min 100 and max 110 is filtered. A missing bound is ignored. An unparsable bound counts
        // as 0, so a bad max filters every code above 0.
        boolean isFiltered = false;
        if (bean != null) {
            int sdkVersionCode = DeviceUtils.getSDKversionCode();
            int minVersion = 0, maxVersion = 0;
            if (bean.getMinVersion() != null && !TextUtils.isEmpty(bean.getMinVersion().getAndroid())) {
                try {
                    minVersion = Integer.parseInt(bean.getMinVersion().getAndroid());
                } catch (NumberFormatException exp) {
                    exp.printStackTrace();
                }
                if (minVersion > sdkVersionCode) {
                    isFiltered = true;
                } else {
                    isFiltered = false;
                }
            }
            if (bean.getMaxVersion() != null && !TextUtils.isEmpty(bean.getMaxVersion().getAndroid())) {
                try {
                    maxVersion = Integer.parseInt(bean.getMaxVersion().getAndroid());
                } catch (NumberFormatException exp) {
                    exp.printStackTrace();
                }
                if (maxVersion < sdkVersionCode) {
                    isFiltered = true;
                }
            }
        }
        return isFiltered;
    }

    // Decodes an RTM complex message by the subtype in its attrs and updates channel, chat and UI state.
    private void parseRTMComplexMessage(RTMStruct.RTMMessage message) {
        Log.e("aaa", "=======");
        // Every subtype needs a subtype and an m payload. m is parsed again for each subtype into
        // its own bean, and a syntax error in any of these parses lands in the catch at the end.
        try {
            RTMAttrBean rtmAttrBean = GsonUtils.json2Bean(message.attrs, RTMAttrBean.class);
            if (rtmAttrBean == null || rtmAttrBean.getSubtype() == null) {
                LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MALFORM_MSG messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                return;
            }
            if (rtmAttrBean.getM() == null) {
                LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_ERROR: MISSING_M messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                return;
            }
            int subtype = rtmAttrBean.getSubtype();

            if (subtype == JsonMap.RTM_MSG_KEY_M_SUBTYPE_1_ENTER_ROOM) {
                // Greetings are skipped while the activity is paused or in audio mode.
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
                Message msg = mHandler.obtainMessage();
                msg.what = RTM_OTHER_VIEWER_ENTER_MSG;
                msg.obj = greetMsgBean;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_2_POPUP_BANNER) {
                // Parsed and shown on the view's thread. The banner view is created once, on the
                // game button group.
                post(() -> {
                    PopupBannerBean pBanBean = GsonUtils.json2Bean(rtmAttrBean.getM(), PopupBannerBean.class);
                    if (popupBannerView == null) {
                        popupBannerView = new PopupBannerView(mGameButtonGroup);
                    }
                    popupBannerView.addPopupBannerData(pBanBean);
                });
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_4_SYN_UP) {
                // Applies only to the current channel. It updates name and viewers, publishes, and
                // if the live flag changed it rejoins when live now, or stops the player and shows
                // offline when not.
                RTMMChannelBean channelBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMChannelBean.class);
                Long channelID = channelBean.getChannelID();
                if (channelID == null || !channelID.equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                String view = channelBean.getViewers();
                Boolean isLive = channelBean.getLive();
                String channelName = channelBean.getChannelName();

                boolean isNoChange = true;
                mDefautlChannel.setChannelName(channelName);
                mDefautlChannel.setView(view);
                // A null live flag counts as no change and is not stored.
                if (isLive != null && !isLive.equals(mDefautlChannel.isLive())) {
                    isNoChange = false;
                }
                if (isLive != null) {
                    mDefautlChannel.setLive(isLive);
                }
                post(() -> getLiveViewModel().getChannelInfoMutableLiveData().setValue(mDefautlChannel));
                if (isNoChange) {
                    return;
                }
                // isLive cannot be null here, because isNoChange became false only for a non-null
                // value.
                if (isLive) {
                    LogHelper.i(TAG, "joinChannel");
                    joinChannel(mDefautlChannel.getChannelID(), false);
                } else {
                    ThreadPool.runOnUi(() -> {
                        stopPlayer();
                        liveVideoOfflineStatue();
                    });
                }
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_5_ANCHOR_SWITCH) {
                RTMMAnchorShiftBean anchorShiftBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMAnchorShiftBean.class);
                Long channelID = anchorShiftBean.getChannelID();
                String streamID = anchorShiftBean.getStreamID();
                String streamUrl = anchorShiftBean.getStreamUrl();
                String streamState = anchorShiftBean.getStreamState();
                String streamerAvatar = anchorShiftBean.getStreamerAvatar();
                String streamerName = anchorShiftBean.getStreamerName();
                // Pushes for other channels are ignored after parsing.
                if (channelID == null || !channelID.equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                mDefautlChannel.setStreamID(streamID);
                mDefautlChannel.setStreamState(streamState);
                mDefautlChannel.setLiveUrl(streamUrl);
                mDefautlChannel.setOwnerAvatar(streamerAvatar);
                mDefautlChannel.setOwnerName(streamerName);
                post(() -> getLiveViewModel().getChannelInfoMutableLiveData().setValue(mDefautlChannel));
                if (!mDefautlChannel.isLive()) {
                    liveVideoOfflineStatue();
                } else {
                    // An empty stream ID, an empty URL or state OFF each count as the streamer
                    // gone. Otherwise the new stream ID is published if it changed and the channel
                    // is joined again.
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
                    } else if ("OFF".equals(streamState)) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else {
                        if (!TextUtils.equals(GSSLib.getStreamId(), streamID)) {
                            GSSIsLivingListener isLivingListener = GSSLib.getIsLiveListener();
                            GSSLib.setStreamId(streamID);
                            if (isLivingListener != null) {
                                String streamIdCopy = GSSLib.getLatestStreamId();
                                String latestStreamId = TextUtils.isEmpty(streamID) ? null : streamIdCopy;
                                post(() -> isLivingListener.isLiving(GSSLib.getRegionId(), mDefautlChannel.getOwnerAvatar(), GSSLib.getIsLive(), latestStreamId));
                                LoganHelper.w("FE_ISLIVING_CALLBACK [RTM]: regionID=" + GSSLib.getRegionId() + ", streamID=" + latestStreamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                            }
                        }
                        Log.e("aaa", "playerConnectionStatus6");
                        joinChannel(mDefautlChannel.getChannelID(), false);
                    }
                }
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_6_STATE_SWITCH) {
                // The ON handling of currentMessage runs before the channel filter below, so it
                // fires for a state shift on any channel; there is none before a type-52 message.
                RTMMStateShiftBean stateShiftBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMStateShiftBean.class);
                Log.e("aaa", "stateShiftBean::" + stateShiftBean.getStreamState());
                if ("ON".equals(stateShiftBean.getStreamState()) && currentMessage != null) {
                    Log.e("aaa", "stateShiftBean2::" + stateShiftBean.getStreamState());
                    currentMessage.setRTM(true);
                    Message msg = new Message();
                    msg.what = GAME_BOX_MESSAGE;
                    msg.obj = currentMessage;
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
                // Unlike the step above, the rest of this subtype applies only to the current
                // channel.
                Long channelID = stateShiftBean.getChannelID();
                String streamID = stateShiftBean.getStreamID();
                String streamState = stateShiftBean.getStreamState();
                if (channelID == null || !channelID.equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                if (!TextUtils.equals(GSSLib.getStreamId(), streamID)) {
                    GSSIsLivingListener isLivingListener = GSSLib.getIsLiveListener();
                    GSSLib.setStreamId(streamID);
                    if (isLivingListener != null) {
                        String streamIdCopy = GSSLib.getLatestStreamId();
                        String latestStreamId = TextUtils.isEmpty(streamID) ? null : streamIdCopy;
                        post(() -> isLivingListener.isLiving(GSSLib.getRegionId(), GSSLib.getAvatarUrl(), GSSLib.getIsLive(), latestStreamId));
                        LoganHelper.w("FE_ISLIVING_CALLBACK [RTM]: regionID=" + GSSLib.getRegionId() + ", streamID=" + latestStreamId + ", avatar=" + GSSLib.getAvatarUrl() + ", isLive=" + GSSLib.getIsLive());
                    }
                }
                // ON with an empty stored URL shows the streamer gone. ON after a stored OFF marks
                // it ON and rejoins. ON while already ON does nothing more. OFF stores OFF and
                // shows the streamer gone.
                if ("ON".equals(streamState)) {
                    if (TextUtils.isEmpty(mDefautlChannel.getLiveUrl())) {
                        if (mHandler == null) {
                            return;
                        }
                        sendJoinChannelAnchorLeave();
                    } else {
                        if ("OFF".equals(mDefautlChannel.getStreamState())) {
                            mDefautlChannel.setStreamState("ON");
                            if (mHandler == null) {
                                return;
                            }
                            Log.e("aaa", "playerConnectionStatus5");
                            joinChannel(mDefautlChannel.getChannelID(), false);
                        }
                    }
                } else if ("OFF".equals(streamState)) {
                    mDefautlChannel.setStreamState("OFF");
                    sendJoinChannelAnchorLeave();
                }
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_7_CHAT_BAN) {
                RTMMChatBanBean chatBanBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMChatBanBean.class);
                // Only bans in the current channel are shown, as a label line.
                if (!chatBanBean.getChannelID().equals(mDefautlChannel.getChannelID())) {
                    return;
                }
                String banMessage = getBanMessage(chatBanBean);
                setBanMsgBarrageList(banMessage);
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_20_TREASURE_BOX) {
                // The treasure box parse has its own checks and drops.
                parseRTMSubType20Message(rtmAttrBean.getM(), message);
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_41_CHANNEL_OFF) {
                RTMMChannelShutBean rtmmChannelShutBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMChannelShutBean.class);
                if (rtmmChannelShutBean.getChannelID() == null) {
                    LoganHelper.w("IX_RTM_PUSH_MESSAGE_99_SUB41_ERROR: CHANNELID messageId: " + message.messageId + ", mType: " + message.messageType + ", message: " + message.stringMessage);
                    return;
                }
                // A shutdown with any non-null channel ID tears down this room. It leaves, clears
                // chat and dialogs, stops the player and effects, sends a heartbeat with no
                // channel, shows the end state and disables chat.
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
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_40_LIVE_CONF) {
                // All four fields are required. The three switches are stored before the game and
                // region checks, so they change even for a message aimed at another game or
                // region; only the UI work after those checks is gated.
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
                AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
                authCheckConfig.setAllFuncSwitch(allFunctionOnoff);
                authCheckConfig.setChatFuncSwitch(chatFunctionOnoff);
                authCheckConfig.setTipFuncSwitch(tipsFunctionOnoff);
                boolean isIntCorrectGameId = gameID == LiveCheckConfig.getInstance().getGameId();
                // The region matches when it is empty, equal to this region ignoring case, or
                // ALL_REGIONS.
                boolean isCorrectRegionId = TextUtils.isEmpty(regionID) || (!TextUtils.isEmpty(regionID) && regionID.equalsIgnoreCase(GSSLib.getRegionId())) || TextUtils.equals(regionID, "ALL_REGIONS");
                if (!isIntCorrectGameId || !isCorrectRegionId) {
                    return;
                }
                // With all functions on, chat follows its switch. With them off, the user gets the
                // exit notice.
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
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_42_MAINTENANCE_MODE) {
                RTMMaintenanceBean rtmmMaintenanceBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMaintenanceBean.class);
                if (mHandler == null || rtmmMaintenanceBean == null) {
                    return;
                }
                // ON fetches the maintenance text through refresh. OFF rejoins through the refresh
                // path.
                if (rtmmMaintenanceBean.getStatus().equals("ON")) {
                    getMaintenanceMessage();
                } else if (rtmmMaintenanceBean.getStatus().equals("OFF")) {
                    compatViewRefreshListener();
                }
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_71_DIALOG) {
                if (mHandler == null) {
                    return;
                }
                RTMDialogBean rtmDialogBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMDialogBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = rtmDialogBean;
                msg.what = MSG_RTM_71_DIALOG_REQ;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_72_TOAST) {
                RTMToastBean rtmToastBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMToastBean.class);
                // Toast and page pushes are handed straight to the handler.
                Message msg = mHandler.obtainMessage();
                msg.obj = rtmToastBean;
                msg.what = MSG_RTM_72_TOAST_REQ;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_73_H5_PAGE) {
                RTMH5PageBean pageBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMH5PageBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = pageBean;
                msg.what = MSG_RTM_73_H5_REQ;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_30_SUBSCRIBE_NOTIFICATION) {
                if (mHandler == null) {
                    return;
                }
                RTMSubscribeNotificationBean rtmSubscribeNotificationBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMSubscribeNotificationBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = rtmSubscribeNotificationBean;
                msg.what = MSG_RTM_75_SUBSCRIBE_NOTIFICATION;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_70_PM) {
                if (mHandler == null) {
                    return;
                }
                RTMPmBean rtmPmBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMPmBean.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = rtmPmBean.getContent();
                msg.what = MSG_RTM_70_PM_REQ;
                mHandler.sendMessage(msg);
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_80_USER_INFO) {
                // Replaces the user info in the stored login result, then shows unlock tips.
                // Unlock code 5 also sets the privilege red dot and saves it.
                RTMMEnterMsgBean rtmmEnterMsgBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMMEnterMsgBean.class);
                if (rtmmEnterMsgBean == null || rtmmEnterMsgBean.getUserInfo() == null) {
                    return;
                }
                post(() -> {
                    HomeViewModel homeViewModel = RequestUtils.getHomeViewModel();
                    @SuppressWarnings("unchecked")
                    BaseModel<AuthBean> authBeanBaseModel = (BaseModel<AuthBean>) homeViewModel.getLoginAuthLiveData().getValue();
                    if (authBeanBaseModel.isSuccess() && authBeanBaseModel.getData() != null) {
                        AuthBean authBean = authBeanBaseModel.getData();
                        authBean.setUserInfo(rtmmEnterMsgBean.getUserInfo());
                        homeViewModel.getLoginAuthLiveData().setValue(authBeanBaseModel);
                    }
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
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_81_SYSTEM_INFO) {
                RTMSystemMsgBean rtmSystemMsgBean = GsonUtils.json2Bean(rtmAttrBean.getM(), RTMSystemMsgBean.class);
                if (rtmSystemMsgBean != null && rtmSystemMsgBean.getNotifier() != null && rtmSystemMsgBean.getUserInfo() != null) {
                    UserInfoBean userInfoBean = rtmSystemMsgBean.getUserInfo();
                    UserInfoBean notifierInfo = rtmSystemMsgBean.getNotifier();
                    String userName = getSelfName(userInfoBean);
                    Log.e("aaa", "========RTM_MSG_KEY_M_SUBTYPE_81_SYSTEM_INFO");
                    BarrageEntity barrageEntity = new BarrageEntity(BarrageAdapter.TYPE_SYSTEM_MSG);
                    // The level-up text is formatted with the upgraded user's name and VIP level,
                    // and shown under the notifier's name and tags.
                    barrageEntity.chatText = String.format(LanguageUtils.getInstance().getString("gss_res_rtm_system_user_upgrade_string"), userName, userInfoBean.getIgsVipLevel());
                    setAnchorMsgBarrageList(notifierInfo.getTagsForUser(), notifierInfo.getNickname(), barrageEntity);
                }
            } else if (rtmAttrBean.getSubtype() == JsonMap.RTM_MSG_KEY_M_SUBTYPE_90_FRAGMENT) {
                // Only with the mini streamer function on. It sets and saves that red dot and
                // shows the menu dot directly.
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
     * Drops boxes while chat is in error or the room is changing, and needs a reward ID, a delay
     * and a valid time. With the right side visible the box animates in the chat area; otherwise
     * it goes to the grab container with 0 remaining time.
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
        if(treasureBean.getRewardIcon() != null) icon = treasureBean.getRewardIcon();
        final String finalIcon = icon;

        ThreadPool.runOnUi(() -> {
            RewardBean rewardBean = new RewardBean(rewardId,"",finalIcon,delay,valid,mDefautlChannel.getChannelID().longValue());

            if (mRightTabContainer!=null && mRightTabContainer.getVisibility()==View.VISIBLE){
                if (giftBoxAnimationView == null){
                    giftBoxAnimationView = new GiftBoxAnimationView(this.getContext());
                    giftBoxAnimationView.setRootView(mChatLiveLayout);
                    giftBoxAnimationView.setGiftBoxAnimationInterface(new GiftBoxAnimationInterface() {
                        @Override
                        public void onGiftGreetViewHidden(BaseAnimationView gView) {
                            // Cleared so the next box builds a new view.
                            giftBoxAnimationView = null;
                        }

                        @Override
                        public void giftBoxListener(RewardBean rewardBean, long residualTime) {
                            // A box that leaves the animation, or is handed over on entering full
                            // screen, goes on in the grab container with its remaining time.
                            mGiftGrabContainer.appendRewardBean(rewardBean, residualTime);
                        }

                        @Override
                        public void giftBoxOnClick(RewardBean rewardBean, boolean isGreet) {
                            // isGreet carries the box's close flag: only a claim opens the reward.
                            if (!isGreet) {
                                showTreasureBoxDialog(rewardBean.getRewardID(), rewardBean.getChannelId());
                            }
                        }
                    });
                }
                giftBoxAnimationView.addGreetView(rewardBean);
            }else {
                mGiftGrabContainer.appendRewardBean(rewardBean,0);
            }
        });
    }

    /**
     * Resume button. A network error rejoins, a player error counts a retry and prepares the
     * source again, and anything else simply resumes.
     */
    private void pauseCompatView(){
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

    /**
     * When z is true, the gift dialog is raised above the effect and game layers by elevation, or
     * by view order before Lollipop. When false, all three get elevation 0 and layout order
     * decides.
     */
    private void popupGiftListDialog(boolean z,boolean showPrivilege,boolean showGiftList){
        if (mGiftListDialog == null) return;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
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

    /**
     * Built once with four close paths, all through hideSettingsDialog. A second open while
     * showing does nothing.
     */
    private void popupSettingsDialog() {
        if (mSettingsDialog != null && mSettingsDialog.isShowing()) return;
        if (mSettingsDialog == null) {
            mSettingsDialog = new SettingsDialog(mContext);
            mSettingsDialog.setOnCancelListener(dialog -> {
                hideSettingsDialog();
            });
            mSettingsDialog.setOnDismissListener(dialog -> {
                hideSettingsDialog();
            });
            mSettingsDialog.setOnKeyListener((dialog, keyCode, event) -> {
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

    /**
     * Hands the stored channel credentials to the player.
     */
    private void preparePlayerDataSource() {
        String uid = mDefautlChannel.getAgoraUid();
        mPlayerView.preparePlayerDataSource(uid, mDefautlChannel.getAgoraStreamerID(), mDefautlChannel.getAgoraToken(), mDefautlChannel.getAgoraChannelName());
    }

    /**
     * On a successful privilege response, the unlock view plays its end animation.
     */
    private void privilegeData(BaseModel<PrivilegeBean> response) {
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            if (privilegeDialogView != null) {
                privilegeDialogView.onAnimationEnd();
            }
        }
    }

    /**
     * Any true flag shows the dot: {a:false, b:true} shows it, and an empty map hides it.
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

    /**
     * Adds the entity, then after 50 ms scrolls to the last item unless the scroll-to-latest bar
     * is visible, which leaves a user reading older lines where they are.
     */
    private void refreshBarrageRecyclerView(BarrageEntity entity, boolean isLocal) {
        if (mBarrageAdapter != null) {
            mBarrageAdapter.addData(entity, isLocal);
        }
        postDelayed(() -> {
            if (mChatScrollBtn.getVisibility() != VISIBLE && mBarrageRecycler != null && mLinearLayoutManager != null) {
                int size = mLinearLayoutManager.getItemCount();
                int index = size - 1;
                if (index >= 0) {
                    mBarrageRecycler.smoothScrollToPosition(index);
                }
            }
        }, 50);
    }

    /**
     * Refreshes the current channel, as on resume. For the same channel while live and ON, it
     * copies the stream fields, prepares the player again only when the channel name changed and a
     * token and name exist, stores the new values, then sends UPDATE_PLAYER with flag 1.
     */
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
                            // A reply for a different or missing channel ID is ignored.
                            LoganHelper.DataStoreModuleReport("UpdateChannel","RESULT: CHANNEL ID NOT SAME");
                            return;
                        }

                        mDefautlChannel.setLive(channelBean.getData().isLive());
                        if (!channelBean.getData().isLive()) {
                            liveVideoOfflineStatue();
                            LoganHelper.DataStoreModuleReport("UpdateChannel","RESULT: ISLIVE FALSE");
                            return;
                        }

                        // State OFF shows the streamer gone, without touching the player
                        // credentials.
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
                        String agoraToken = dataBean.getAgoraToken();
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
                        // Code 20013 leads to a full rejoin.
                        Log.e("aaa","playerConnectionStatus4");
                        joinChannel(mDefautlChannel.getChannelID(), false);
                        LoganHelper.DataStoreModuleReport("UpdateChannel","ERROR: NOT IN A CHANNEL code. -- "+channelBean.getCode() +", msg : "+ channelBean.getMessage());
                    } else if (channelBean.getCode() == 20022) {
                        if (mHandler == null) {
                            return;
                        }
                        mHandler.removeMessages(REQ_MAINTENANCE_MODE);
                        Message message = mHandler.obtainMessage();
                        message.what = REQ_MAINTENANCE_MODE;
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
                    LogHelper.e(TAG, response.message());
                    LoganHelper.DataStoreModuleReport("UpdateChannel","ERROR: message = "+response.message());
                    sendJoinChannelErrorMsg("");
                }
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

    /**
     * Normal edit box text when chat works; the error text otherwise.
     */
    private void refreshEditBoxText(boolean isSendSuccess) {
        if (isSendSuccess) {
            mPlayerControlLayout.resetEditBoxText();
        } else {
            mPlayerControlLayout.updateEditBoxTextWhenNotAvailable(getString("gss_res_error"));
        }
    }

    /**
     * Visible only when tips are enabled and the view is in full screen.
     */
    private void refreshFullScreenGift(boolean isFullScreen) {
        if (isFullScreen && mIsFullScreen) {
            mFullScreenGift.setVisibility(VISIBLE);
        } else {
            hideFullScreenGift();
        }
    }

    /**
     * Tries to create the ranking page if it is missing, then asks it to reload its parameters.
     */
    private void refreshRankList() {
        if (mRankView == null) {
            initRankView();
        }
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

    /**
     * Finds the schedule page by its ID, since its index depends on the switches.
     */
    private void refreshScheduleView() {
        if (mTabViews.size() > 1) {
            for (View view : mTabViews) {
                if(view.getId() == R.id.web_view_schedule_id){
                    CompatWebView scheduleWebView = (CompatWebView) view;
                    scheduleWebView.getParameterCallback();
                }
            }
        }
    }

    /**
     * Selected and centred when there are several tabs. Otherwise it is unselectable, with a chat
     * icon and left alignment.
     */
    private void refreshTabBtn(boolean isShowClickableTabBtn) {
        if (isShowClickableTabBtn) {
            updateLiveTabBtn(true);
            mLiveTabBtn.setClickable(true);
            mLiveTabBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mLiveTabBtn.setCompoundDrawablePadding(0);
            mLiveTabBtn.setGravity(Gravity.CENTER);
        } else {
            mLiveTabBtn.setSelected(false);
            mLiveTabBtn.setClickable(false);
            Drawable drawable = ResourcesCompat.getDrawable(mResources, R.drawable.gss_resicon_live_chat, null);
            mLiveTabBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mLiveTabBtn.setCompoundDrawablePadding(Utils.dp2px(getContext(), 2));
            mLiveTabBtn.setPadding(Utils.dp2px(getContext(), 7), 0, 0, 0);
            mLiveTabBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    /**
     * Releases every web page in the tabs.
     */
    private void releaseWebView() {
        for (View view : mTabViews) {
            if(view instanceof CompatWebView){
                CompatWebView webView = (CompatWebView) view;
                webView.release();
            }
        }
    }

    /**
     * Caps the list before an add. At 100 or more entries it removes the first one, so 100 drops
     * to 99 and the add makes 100 again. The loop matches on its first pass and returns right
     * after the removal, before the iterator is used again.
     */
    private void removeExtraMessage() {
        if (mBarrageMsgList.size() >= 100) {
            for (BarrageEntity entity : mBarrageMsgList) {
                if (entity == mBarrageMsgList.get(0)) {
                    mBarrageMsgList.remove(entity);
                    return;
                }
            }
        }
    }

    /**
     * Dismisses after 150 ms. This is also the menu's own dismiss listener.
     */
    private void reportMenuDismiss() {
        postDelayed(() -> {
            if (mReportMenu != null) mReportMenu.dismiss();
        }, 150);
    }

    /**
     * Resets both the edit box and the side button on the view's thread.
     */
    private void resetEditContainer() {
        post(() -> {
            mPlayerControlLayout.resetEditBoxText();
            resetRightInputBtnText();
        });
    }

    // 关闭直播页的所有弹窗
    private void resetLivePage() {
        // Closes every dialog and menu the room can open, plus the shared helper's dialogs.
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

        DialogHelperInstance.getInstance().dialogDismiss();
    }

    // 底部Input - 右侧按钮
    private void resetRightInputBtnText() {
        // 更新底部右侧按钮
        mRightInputBtn.setTextColor(mResources.getColor(R.color.gss_rescolor_ff7b7b7b));
        mRightInputBtn.setEnabled(true);

        // Live with a stream ON shows the chat hint if the user has already spoken in this stream,
        // else the channel's comment tips. Not live shows a common hint. With no record it stays
        // write-a-comment.
        String rightBtnDesc = getString("gss_res_write_a_comment");
        if (mDefautlChannel != null) {
            if (mDefautlChannel.isLive() && mDefautlChannel.getStreamStatus()) {
                // A stream ID that was never recorded gives null, which counts as not spoken.
                Boolean chatRecordStatus = chatRecordMap.get(mDefautlChannel.getStreamID());
                rightBtnDesc = (chatRecordStatus != null && chatRecordStatus) ? getString("gss_res_chat_interaction_default_string") : mDefautlChannel.getCommentTips();
            } else {
                rightBtnDesc = getString("gss_res_chat_interaction_common_string");
            }
        }
        mRightInputBtn.setText(rightBtnDesc);
    }

    /**
     * Only the player shows the reason; chat is handled by the callers.
     */
    private void setAuthError(String reason) {
        mPlayerView.updatePlayerEndStatus(reason);
    }

    /**
     * Generic error text on both the chat panel and the input.
     */
    private void setChatPanelError() {
        setChatPanelError(getString("gss_res_error"), getString("gss_res_error"));
        mPlayerControlLayout.danmakusHide();
    }

    private void setChatPanelError(String errDesc, String rightBtnDesc) {
        // Sets mIsChatError, which blocks treasure boxes until the next joinChannel clears it.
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
        // Empty chat error text, with the normal comment hint as the disabled button text.
        setChatPanelError("", getString("gss_res_write_a_comment"));
    }

    /**************************************************************************************
     ** Adapter数据处理 -- 标签消息
     **************************************************************************************/
    private void setLabelBarrageList(List<JsonElement> tagList, final String labelName) {
        // Called on the pool, because the label loads tag icons with blocking calls. The add
        // itself runs on the UI thread.
        final SpannableStringBuilder labelSpannable = getLabelSpannableString(tagList, labelName);
        if (labelSpannable == null) return;

        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            refreshBarrageRecyclerView(new BarrageEntity(labelSpannable, BarrageAdapter.TYPE_LABEL), false);
        });
    }

    /**
     * Plain text label in the tab colour, for subtype 70 content.
     */
    private void setLabelRtmBarrageList(String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_restab_selected_text_color)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            refreshBarrageRecyclerView(new BarrageEntity(ssb, BarrageAdapter.TYPE_LABEL), false);
        });
    }

    // 禁言房间消息处理
    private void setBanMsgBarrageList(String content) {
        // Ban notice in the author colour, added as a label line.
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_self_author_text_color)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            refreshBarrageRecyclerView(new BarrageEntity(ssb, BarrageAdapter.TYPE_LABEL), false);
        });
    }

    //送礼物 / 刷礼物弹幕 / 普通弹幕
    private void sendGiftClick() {
        // Blocked during maintenance. Without tips it only shows a toast.
        if (mIsMaintenanceMode) return;
        if (AuthCheckConfig.getInstance(mContext).getTipFuncSwitch()) {
            popupGiftListDialog();
        } else {
            toastShort(getString("gss_res_send_gift_module"));
        }
    }

    /**
     * Builds a chat line's full text: tags and name, then either the message, a gift icon with
     * count and combo badge, or system text, and adds it on the UI thread. Chat with a bubble
     * style becomes TYPE_MSG_BUBBLE, and its text colour goes into the bubble instead of a span.
     * It blocks on image loads, so it runs off the UI thread.
     */
    private void setAnchorMsgBarrageList(List<JsonElement> userInfoElements, String userName, BarrageEntity barrageEntity) {
        SpannableStringBuilder userInfoAndMsg = getUserInfoSpannable(userInfoElements, userName, (barrageEntity.type != BarrageAdapter.TYPE_GIFT_MSG && barrageEntity.type != BarrageAdapter.TYPE_SYSTEM_MSG));

        if (barrageEntity.type == BarrageAdapter.TYPE_MSG) {
            String sourceContent = barrageEntity.chatText;
            if (barrageEntity.style != null) {
                RTMChatAttrBean.BubbleStyleBean bubbleStyleBean = barrageEntity.style.getBubble();
                if (bubbleStyleBean == null) {
                    // 系统背景
                    userInfoAndMsg.append(sourceContent);
                    // Without a bubble, only the message part gets the style colour.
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
                    barrageEntity.style.setBubble(bean);
                    barrageEntity.type = BarrageAdapter.TYPE_MSG_BUBBLE;
                }
            } else {
                userInfoAndMsg.append(sourceContent);
            }
        } else if (barrageEntity.type == BarrageAdapter.TYPE_GIFT_MSG) {
            // Two spaces surround the send text. The last space is then covered by the gift icon
            // span.
            userInfoAndMsg.append("  ").append(getString("gss_res_send_out_string")).append("  ");
            // 图片Span
            if (!TextUtils.isEmpty(barrageEntity.url)) {
                try {
                    int size = Utils.dp2px(getContext(), 16);
                    // The icon is loaded at 16 dp square with a blocking get.
                    Bitmap bitmap = Glide.with(this).asBitmap().load(barrageEntity.url).submit(size, size).get();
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
            // The count text such as "x5" follows in the author colour.
            userInfoAndMsg.append(barrageEntity.chatText);
            //礼物弹幕内容颜色
            userInfoAndMsg.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.gss_resbarrage_regular_self_author_text_color)),
                    (userInfoAndMsg.length() - barrageEntity.chatText.length()),
                    userInfoAndMsg.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Stage 3 adds a 34 by 14 dp combo badge drawn over the appended "*".
            if (barrageEntity.giftStage == 3) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.gss_res_pic_chat_combo);
                if (drawable != null) {
                    userInfoAndMsg.append(" *");
                    drawable.setBounds(0, 0, Utils.dp2px(getContext(), 34), Utils.dp2px(getContext(), 14));
                    userInfoAndMsg.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                            userInfoAndMsg.length() - 1,
                            userInfoAndMsg.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else if (barrageEntity.type == BarrageAdapter.TYPE_SYSTEM_MSG) {
            // System lines append their text after the notifier's name, without the colon suffix.
            userInfoAndMsg.append(barrageEntity.chatText);
        }

        barrageEntity.text = userInfoAndMsg;

        ThreadPool.runOnUi(() -> {
            removeExtraMessage();
            // Plain and bubble chat lines go through repetitionChatMsg before they are added.
            if (mBarrageAdapter != null && (barrageEntity.type == BarrageAdapter.TYPE_MSG || barrageEntity.type == BarrageAdapter.TYPE_MSG_BUBBLE)) {
                mBarrageAdapter.repetitionChatMsg(barrageEntity);
            }
            refreshBarrageRecyclerView(barrageEntity, false);
        });

    }

    /**
     * Replaces any pending error message, so only the latest text is shown.
     */
    private void sendJoinChannelErrorMsg(String errorCode) {
        if (mHandler == null) return;
        mHandler.removeMessages(JOIN_CHANNEL_MSG_ERROR_VIEW);
        Message msg = mHandler.obtainMessage();
        msg.what = JOIN_CHANNEL_MSG_ERROR_VIEW;
        msg.obj = errorCode;
        mHandler.sendMessage(msg);
    }

    /**
     * Requests RTT even when the handler is gone, then replaces any pending success message.
     */
    private void sendJoinChannelSuccess() {
        GssRTMClient.getInstance().requestRTT(5);
        if (mHandler == null) return;
        mHandler.removeMessages(JOIN_CHANNEL_MSG_SUCCESS);
        mHandler.sendEmptyMessage(JOIN_CHANNEL_MSG_SUCCESS);
    }

    /**
     * Replaces any pending leave message, so a burst of signals shows the state once.
     */
    private void sendJoinChannelAnchorLeave() {
        if (mHandler == null) return;
        mHandler.removeMessages(JOIN_CHANNEL_MSG_ANOCHOR_LEAVE);
        Message msg = mHandler.obtainMessage();
        msg.what = JOIN_CHANNEL_MSG_ANOCHOR_LEAVE;
        mHandler.sendMessage(msg);
    }

    /**
     * Replaces any pending notice, so only the latest text is shown.
     */
    private void sendShowExitNoticeDialogMsg(String noticeStr) {
        if (mHandler == null) return;
        mHandler.removeMessages(SHOW_EXIT_NOTICE_DIALOG_MSG);
        Message msg = mHandler.obtainMessage();
        msg.what = SHOW_EXIT_NOTICE_DIALOG_MSG;
        msg.obj = noticeStr;
        mHandler.sendMessage(msg);
    }

    /**
     * If the dialog is showing, only its text changes. In video mode it shows; otherwise it waits
     * with hasDialogInAudioMode until exitAudioMode.
     */
    private void showExitNoticeDialog(String noticeStr) {
        if (mExitNoticeDialog != null && mExitNoticeDialog.isShowing()) {
            mExitNoticeDialog.updateNotAvailableText(noticeStr);
            LoganHelper.w("IX_EXITNOTICEDIALOG_SHOW: " + noticeStr);
            return;
        }
        initExitNoticeDialog();
        mExitNoticeDialog.updateNotAvailableText(noticeStr);
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
            mExitNoticeDialog.show();
        } else {
            hasDialogInAudioMode = true;
        }

        LoganHelper.w("IX_EXITNOTICEDIALOG_SHOW: " + noticeStr);
    }

    /**
     * Created once. Each call reloads the URL and shows the dialog if it is hidden.
     */
    private void showDealHistory(String url) {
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

    /**
     * delay carries the start flag, not a time: 0 prepares the source and anything else resumes.
     * Any pending update is replaced.
     */
    private void sendUpdatePlayerMsg(int delay) {
        if (mHandler == null) return;
        mHandler.removeMessages(UPDATE_PLAYER);
        Message msg = mHandler.obtainMessage();
        msg.what = UPDATE_PLAYER;
        msg.obj = delay;
        mHandler.sendMessage(msg);
    }

    /**
     * Tab功能跳转
     */
    private void setTabViewPagerCurrentItem(int tabIndex) {
        // Closes any control popup, then moves to the tab with animation.
        mPlayerControlLayout.functionalDismiss();
        if (mTabViewPager != null) {
            mTabViewPager.setCurrentItem(tabIndex, true);
        }
    }

    //处理弹幕消息
    private void sendDanmu(boolean isGift, String msg, RTMChatAttrBean.StyleBean styleBean) {
        // Posted because the danmaku layer changes views.
        post(() -> mPlayerControlLayout.addDanmaku(isGift, msg, styleBean));
    }

    /**
     * Enters the RTM room. The answer is ignored if the handler is gone or the join no longer
     * counts. Success or failure reaches the handler 50 ms later, replacing any pending message of
     * the same kind.
     */
    private void rtmSetRoomId(long roomId) {
        GssRTMClient.getInstance().setRoomId(roomId, baseAnswer -> {
            if (mHandler == null || !mJoinChannelResult)
                return;
            if (baseAnswer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                mHandler.removeMessages(RTM_ENTER_ROOM_SUCCESS);
                Message msg = mHandler.obtainMessage();
                msg.what = RTM_ENTER_ROOM_SUCCESS;
                msg.obj = roomId;
                mHandler.sendMessageDelayed(msg, 50);
                LogHelper.i(TAG, "updateChannel - RTM true");
            } else {
                mHandler.removeMessages(RTM_ENTER_ROOM_FAILED);
                Message msg = mHandler.obtainMessage();
                msg.what = RTM_ENTER_ROOM_FAILED;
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
        // Sends through HTTP. On code 0 it marks this stream as spoken, shows the user's own line
        // locally, clears the input and resets the edit state. Code 20014 shows the server text.
        // Other codes in a successful reply show nothing.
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
                                // Marking the stream as spoken changes the input hint that
                                // resetRightInputBtnText picks.
                                chatRecordMap.put(mDefautlChannel.getStreamID(), true);
                                String userName = getSelfName(GSSLib.getUserInfo());
                                if (userType == GssRTMClient.MESSAGE_TYPE_STICKER_MESSAGE) {
                                    //表情 静态展示
                                    RTMStickerBean rtmStickerBean = GsonUtils.json2Bean(attr, RTMStickerBean.class);
                                    List<JsonElement> tagsForUser = rtmStickerBean.getUserInfo().getTagsForUser();
                                    BarrageEntity barrageEntity = new BarrageEntity(BarrageAdapter.TYPE_EMOJI);
                                    barrageEntity.url = rtmStickerBean.getS2();
                                    ThreadPool.runOnPool(() -> setAnchorMsgBarrageList(tagsForUser, userName, barrageEntity));
                                } else {
                                    //普通文本发送
                                    RTMChatAttrBean chatAttrBean = GsonUtils.json2Bean(attr, RTMChatAttrBean.class);
                                    // Text lines use the message returned by the server, which
                                    // goes to danmaku and chat.
                                    String chatMsg = response.body().getData().getMessage();
                                    RTMChatAttrBean.StyleBean stylebean = chatAttrBean.getStyle();
                                    sendDanmu(true, chatMsg, stylebean);
                                    List<JsonElement> tagsForUser = chatAttrBean.getUserInfo().getTagsForUser();
                                    BarrageEntity barrageEntity = new BarrageEntity(BarrageAdapter.TYPE_MSG);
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

    /**
     * Shows the bar and remembers it for the next return to the chat tab.
     */
    private void showChatScrollBtn() {
        if (mChatScrollBtn == null) {
            initChatScrollBtn();
        }
        mChatScrollBtn.setVisibility(View.VISIBLE);
        mIsChatScrollBtnLastShow = true;

    }

    /**
     * Rebuilds the menu on every open. A click is matched by its localized title. With mini
     * streamer off, its stale red dot is cleared and saved. The menu is centred under the button
     * and is not modal.
     */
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
        // -1 means no item is selected.
        adapter.updateSelectedPosition(-1);
        adapter.setOnItemClickListener((title, pos) -> {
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
                if (miniStreamerDialog == null) {
                    miniStreamerDialog = new LiveMiniStreamerDialog(getContext());
                    miniStreamerDialog.setWebViewInfoInterface(this);

                    miniStreamerDialog.setFrameLayoutClickListener((CompatWebView v) -> {
                        if (miniStreamerDialog != null) {
                            miniStreamerDialog.dismiss();
                        }
                    });
                }
                miniStreamerDialog.show(GSSLib.H5_BASE_URL + "/gameLive/ministreamer?token=" + GSSLib.getAccessToken());
            }
        });
        // The width comes from the adapter's measurement of its widest item.
        int maxWidth = adapter.getMeasureView();
        mReportMenu.setAdapter(adapter);

        if (liveViewModel.getRedDotDataCache().getValue() != null) {
            for (String k : liveViewModel.getRedDotDataCache().getValue().keySet()) {
                Log.e("aaa", "k" + k + "-" + liveViewModel.getRedDotDataCache().getValue().get(k));
            }
        }
        mReportMenu.setWidth(maxWidth);
        mReportMenu.setAnchorView(view);
        // Centres the menu on the anchor. A 300 px menu under a 100 px button gets offset -(300 -
        // 100) / 2 = -100.
        int offsetX = -(maxWidth - view.getWidth()) / 2;
        mReportMenu.setHorizontalOffset(offsetX);
        mReportMenu.setModal(false);
        mReportMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mReportMenu.setOnDismissListener(this::reportMenuDismiss);
        mReportMenu.show();

        LoganHelper.IXPlayerModuleReport("ReportMenuClick", "ShowReportMenu");
    }

    /**
     * Created once. Closing it keeps the draft: empty text resets the edit box and button, and
     * non-empty text is copied into both.
     */
    private void showInputBoxDialog() {
        if (null != mInputBoxDialog && mInputBoxDialog.isShowing()) {
            return;
        }

        if (null == mInputBoxDialog) {
            mInputBoxDialog = new InputBoxDialog(mContext);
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
                // Without a network it only toasts and closes the keyboard.
                if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
                    toastShort(getString("gss_res_network_error"));
                    hideKeyboard();
                    return;
                }
                LoganHelper.IXPlayerModuleReport("BottomSendBtnClick", "SendMessageSuccessfully");
                sendChatMessage(mInputBoxDialog.getInputText(), "", "");
            });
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

    /**
     * Full-screen gift visibility follows the tip switch and the full-screen state.
     */
    private void showOrHideFullScreenGift() {
        AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
        refreshFullScreenGift(authCheckConfig.getTipFuncSwitch());
    }

    /**
     * Right-side gift visibility follows the tip switch.
     */
    private void showOrHideRightPartGift() {
        AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
        refreshRightPartGift(authCheckConfig.getTipFuncSwitch());
    }

    /**
     * One dialog is reused. The web view ID is set before each show, so later callbacks know which
     * page is open.
     */
    private void showRightPartDialog(String url, int webViewId) {
        if (null == gameRankDlg) {
            gameRankDlg = new GameRankDialog(getContext());
            gameRankDlg.setWebViewInfoInterface(this);

            gameRankDlg.setFrameLayoutClickListener((CompatWebView v) -> {
                // Tapping outside the silver task page also closes the gift dialog.
                if (v.getId() == R.id.web_view_sliver_task_dialog_id) {
                    if (mGiftListDialog != null) {
                        mGiftListDialog.dismiss();
                    }
                }
            });
        }
        gameRankDlg.setWebViewId(webViewId);
        gameRankDlg.show(url);
    }

    final void showTreasureBoxDialog(String url, Long id) {
        // Already visible: only reload its content
        if (mTreasureBoxDialog != null && mTreasureBoxDialog.isShowing()) {
            loadWebViewData(url, id);
            LoganHelper.IXPlayerModuleReport("RewardDialog_reShow", "Show");
            return;
        }
        // Otherwise it builds the dialog if needed, shows it, then loads the IDs into it.
        initTreasureBoxDialog();
        mTreasureBoxDialog.show();
        loadWebViewData(url, id);
        LoganHelper.IXPlayerModuleReport("RewardDialog", "Show");
    }

    /**
     * Created once. Its warning action closes streaming, and a second call while it is showing
     * does nothing.
     */
    private void showWarningDialog(String tip, String streamerName) {
        if (null == warningDialog) {
            warningDialog = new WarningDialog(getContext());
            warningDialog.setWarningListener(this::shutDownLive);
        }
        if (!warningDialog.isShowing()) {
            warningDialog.showDialog(tip, streamerName);
        }
    }

    /**
     * Closes streaming through GSSLib.
     */
    private void shutDownLive() {
        GSSLib.closeGameStreaming();
    }

    /**
     * The panel becomes visible when the slide-in starts.
     */
    private void startControllerPanelAnimationIn() {
        if (null == mControllerPanelAnimationIn){
            mControllerPanelAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_in_from_top);
            mControllerPanelAnimationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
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

    /**
     * Visible while sliding out and gone when the animation ends.
     */
    private void startControllerPanelAnimationOut() {
        if (null == mControllerPanelAnimationOut) {
            mControllerPanelAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_out_to_top);
            mControllerPanelAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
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

    /**
     * Leaving the player channel stops playback.
     */
    private void stopPlayer() {
        mPlayerView.leaveChannel();
    }

    /**
     * Observer of the subscribe cache. It removes follow buttons from chat lines whose streamer is
     * now followed, then tells every web page the current stream's follow status, false when
     * unknown.
     */
    private void subscribeState(HashMap<Long, Boolean> map) {
        if (map == null) {
            return;
        }
        if (mBarrageAdapter != null) {
            boolean isChange = false;
            List<BarrageEntity> mBarrageEntityList = mBarrageAdapter.getDataList();
            for (int position = 0; position < mBarrageEntityList.size(); position++) {
                BarrageEntity barrageEntity = mBarrageEntityList.get(position);
                if (!TextUtils.isEmpty(barrageEntity.streamerId)) {
                    long streamerId = Long.parseLong(barrageEntity.streamerId);
                    if (map.containsKey(streamerId)) {
                        Boolean status = map.get(streamerId);
                        if (status != null && status) {
                            barrageEntity.streamerId = null;
                            isChange = true;
                        }
                    }
                }
            }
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
                object.put("status", (isSubscribe != null) ? isSubscribe : false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (View view : mTabViews) {
                if (view instanceof CompatWebView) {
                    ((CompatWebView) view).eventExecute("Subscribe_Status_Change", object);
                }
            }
        }
    }

    /**
     * The toast is centred on the video area and posted to the view's thread.
     */
    final void toastShort(final String text) {
        post(() -> ToastUtils.toastVideoCenter(getContext(), videoPlayLayout, text));
    }

    private void toastShortDebugMode(String text) {
    }

    /**
     * Starts a session: reports the analytics events, sets the channel ID and name, stores the ID,
     * joins, and clears old danmakus.
     */
    private void updateChannel(ChannelInfoBean channelInfoBean) {
        LogHelper.i(TAG, "updateChannel");
        BIEventHelper.getInstance().updateChannel();
        BIEventHelper.getInstance().reportEvent("session_start");
        mDefautlChannel.setChannelID(channelInfoBean.getChannelID());
        mDefautlChannel.setChannelName(channelInfoBean.getChannelName());

        BehaviorControllerConfig.getInstance(mContext).setChannelId(channelInfoBean.getChannelID());

        LogHelper.i(TAG, "joinChannel");
        joinChannel(channelInfoBean.getChannelID(), false);

        mPlayerControlLayout.removeAllDanmakus(true);
    }

    /**
     * Clears the list, then adds the configured system message as a local entry.
     */
    private void updateChatMsg() {
        clearChatMsg();
        AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
        String sysMsg = authCheckConfig.getSystemMsg();
        if (!TextUtils.isEmpty(sysMsg)) {
            refreshBarrageRecyclerView(new BarrageEntity(new SpannableStringBuilder(sysMsg), BarrageAdapter.TYPE_INFOR), true);
        }
    }

    /**
     * Copies the draft into the edit box and the side button.
     */
    private void updateEditContainer(String content) {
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

    /**
     * Restores the bar to its last state. INVISIBLE keeps its space in the layout.
     */
    private void updateLiveTabContainer() {
        LoganHelper.w("IX_LiveTagBtn_Click");
        mRightPartContainer.setVisibility(VISIBLE);
        if (mIsChatScrollBtnLastShow) {
            mChatScrollBtn.setVisibility(VISIBLE);
        } else {
            mChatScrollBtn.setVisibility(INVISIBLE);
        }
        mChatView.refreshView();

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

    /**
     * Refreshes ranking, hides the chat controls and arms the one-time scroll restore.
     */
    private void updateRankingTabContainer() {
        refreshRankList();

        LoganHelper.w("IX_RankingTagBtn_Click");
        updateLiveTabBtn(false);
        updateRankingTabBtn(true);
        updateScheduleTabBtn(false);
        mRightPartContainer.setVisibility(GONE);
        mChatScrollBtn.setVisibility(INVISIBLE);

        mIsRankingTabBtnClicked = true;
    }

    /**
     * Draft text in white, and the button stays enabled.
     */
    private void updateRightInputBtnText(String content) {
        mRightInputBtn.setText(content);
        mRightInputBtn.setTextColor(mResources.getColor(android.R.color.white));
        mRightInputBtn.setEnabled(true);
    }

    /**
     * Grey text, and the button is disabled.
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

    /**
     * Hides the chat controls, arms the scroll restore and refreshes the schedule page.
     */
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
        // Closes the dialog that owns this web view, chosen by its ID.
        int id = webView.getId();
        if (id == R.id.web_view_common_dialog_id || id == R.id.web_view_sliver_task_dialog_id) {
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
     * Final teardown. It releases the game box, grab container, gift dialog, dialogs, danmaku and
     * web views, removes all pending handler messages and sets the handler to null, which the null
     * checks elsewhere rely on.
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
        // Acts only from video or auth-fail. Auth-fail keeps its status but still switches the
        // player to audio and clears effects and popups.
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
     * Stops the player and clears effects and popups.
     */
    public void enterLiveFloatMode() {
        if (mPlayerView != null) {
            mPlayerView.stopLivePlayer();
        }
        cleanAnime();
        clearGreetMessage();
        DialogManager.getInstance().hide();
    }

    /**
     * Acts only when the status is already video. It shows a deferred exit notice, resumes the
     * player, restores the guide-follow prompt and rejoins with the audio-to-video callback.
     */
    public void exitAudioMode() {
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
        // Restarts the player after float mode.
        if (mPlayerView != null) {
            mPlayerView.startLivePlayer();
        }
    }

    /**
     * null when there is no player.
     */
    public PlayerStatus getLiveViewStatus() {
        if (mPlayerView != null) {
            return mPlayerView.getPlaybackState();
        }
        return null;
    }

    @Override
    public JSONObject getParameterJson(CompatWebView webView, String url) {
        // Chooses parameters by web view ID. Unknown IDs get null.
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
        // Turning the effect on restarts a waiting queue. Turning it off clears everything.
        if (isEnable) {
            if (!mAnimFiles.isEmpty()) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_GIFT_ANIME, 50);
                }
            }
        } else {
            cleanAnime();
        }
    }

    @Override
    public void hideKeyboard() {
        // Closes the input box on the view's thread.
        post(() -> {
            if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                mInputBoxDialog.dismiss();
            }
        });
    }

    /**
     * Stores the owner first, because getLiveViewModel binds its observers to it.
     */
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
     * Clears effects, dialogs and greetings every time. In live mode it pauses a playing, loading
     * or ended player and records whether the user had already paused it.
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

    /**
     * In live mode, a paused, loading or ended player triggers refreshChannel, which leads to
     * UPDATE_PLAYER with flag 1.
     */
    public void onActivityResumed() {
        mActivityState = ActivityStatus.RESUMED;
        LogHelper.i(TAG, "gss-attached activity has been resumed.");
        LoganHelper.w("FE_ACTIVITY_STATUS: Resumed");
        if (!isInLiveMode()) {
            return;
        }
        PlayerStatus status = mPlayerView.getPlaybackState();

        if (status == PlayerStatus.PAUSING || status == PlayerStatus.LOADING ||
                status == PlayerStatus.END) {
            refreshChannel();
            LoganHelper.IXPlayerModuleReport("StopBtnClick", "SuspendLive - ActivityResumed");
        }
    }

    @Override
    public void onAgoraUserJoin() {
        // When the streamer joins while the activity is paused, the paused state is shown and
        // playback stays paused; otherwise it resumes.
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
        // Sticker fields are empty, so the message is sent as text.
        sendChatMessage(message, "", "");
    }

    @Override
    public boolean onSinglePlayerClick(boolean isPlayOrPause) {
        // Returns false while a popup is open. In small screen it returns true without animating.
        // In full screen it slides the panel in or out.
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
        // Subscribes to the schedule item and toasts the result on the video.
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
        // Stores the lottery for the page parameters, then opens its result page in the shared
        // dialog.
        if (lotteryBean == null) {
            return;
        }
        this.lotteryBean = lotteryBean;
        showRightPartDialog(lotteryBean.getResultUrl(), R.id.web_view_common_dialog_id);
    }

    @Override
    public void openModuleView(int tabPage, String json) {
        // Only tab 4 is handled: it opens the video page for the streamer given in the JSON.
        post(() -> {
            switch (tabPage){
                case 4:
                       try {
                           JSONObject js = new JSONObject(json);
                           OpenVideoDetails details = new OpenVideoDetails();
                           details.setStreamerId(js.getString("streamerId"));
                           details.setStreamerName(js.getString("streamerName"));
                           GSSLib.openPage(BasePage.GSS_PAGE_VIDEO_FLAG,details);
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                    break;
            }
        });
    }

    @Override
    public void openModuleView(String url) {
        // The JSON's url is passed on as a protocol; only the profile protocol opens anything.
        try {
            JSONObject jsonObject = new JSONObject(url);
            url = jsonObject.getString("url");
            String finalUrl = url;
           post(() -> openUserCentreWeb(finalUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void playerStatusChange(AgoraVideoView playerView, PlayerStatus playerStatus, int errorCode,
                                   String errorMsg) {
        // The pause button shows only while playing. END clears game views and marks the game
        // stream as not playing.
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
        // Works only after the welcome. It shows the input box if chat is on and a coming-soon
        // toast otherwise.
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
        // Checks run in order: non-empty text, RTM logged in, then the send interval.
        if (TextUtils.isEmpty(message)) {
            toastShort(getString("gss_res_can_not_send_blank_message"));
            LoganHelper.IXPlayerModuleReport("SendBtnClick", "CanNotSendBlankMessage");
            return;
        }

        if (!GssRTMClient.getInstance().isLogin()) {
            LogHelper.e(TAG, "RTM login failure, can not send danmu, please relogin");
            toastShort(getString("gss_res_can_not_send_danmu_tip"));
            hideKeyboard();
            LoganHelper.IXPlayerModuleReport("SendBtnClick", "CanNotSendBarrageWhenLoginFailure");
            return;
        }

        // The interval is in seconds. With 3, a send 2500 ms after the last one is rejected and
        // one at 3001 ms passes.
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
        // && binds tighter than ||, so both sticker values present, or the text "Sticker", make
        // type 67. Anything else is text type 66 with the selected style.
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

    /**
     * Entry point after auth. It prepares the player engine if auth data exists, sets video
     * status, primes the gift list, binds the gift dialog, posts REQ_TASK_SUCCESS to join, loads
     * red dots, and subscribes to pushes.
     */
    public void setAuthed(ChannelInfoBean channelInfoBean) {
        this.channelInfoBean = channelInfoBean;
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
            message.what = REQ_TASK_SUCCESS;
            mHandler.sendMessage(message);
        }
        if (liveViewHelper != null) {
            liveViewHelper.initRedDotData();
        }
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
        // Non-zero codes are logged and alarmed. A message shows the error dialog unless the code
        // is -10000; code "3" with message "x" shows "x(3)".
        if (!TextUtils.equals(code, "0")) {
            if (!TextUtils.equals(code, "-10000")) {
                if (!TextUtils.isEmpty(msg)) {
                    if (mGiftListDialog != null) {
                        mGiftListDialog.dismiss();
                    }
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
        // The user's choice goes back to the page's JS callback.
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

    /**
     * Leaves the room. It clears greetings and chat, unsubscribes from pushes, forgets spoken
     * streams, stops and releases the player, and clears effects. It leaves on the server only in
     * live mode after a successful join, then cancels any pending join and closes dialogs.
     */
    public void stopView() {
        clearGreetMessage();
        updateChatMsg();
        mPlayerControlLayout.functionalDismiss();
        GssRTMClient.getInstance().leaveRtmRoom();
        if (GssRTMClient.getInstance().getRTMQuestProcessor() != null) {
            GssRTMClient.getInstance().getRTMQuestProcessor().removeCallback(mRtmMessageCallback);
        }
        chatRecordMap.clear();

        stopPlayer();

        mPlayerView.release();
        LoganHelper.w("FE_Player_Stop");
        cleanAnime();
        mAnimView.removeAllViews();
        if (isInLiveMode() && mJoinChannelResult) {
            leaveChannel(mDefautlChannel.getChannelID());
        }
        if (joinChannelRequst != null) {
            joinChannelRequst.cancel();
        }
        resetLivePage();
    }

    @Override
    public void switchScreenStatus() {
        // Flips the flag, then lays out this view and the control layout for the new state.
        mIsFullScreen = !mIsFullScreen;
        zoomPlayer(mIsFullScreen);
        if (mPlayerControlLayout != null) {
            mPlayerControlLayout.zoomPlayer( mIsFullScreen);
        }
    }

    public void updateChannelForPlayer() {
        // Prepares the source only in video, audio or float mode. Closed and any other state do
        // nothing.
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
        // Full screen hides the channel controls, background, right side and panel, moves the
        // function panel, removes the video and top margins, moves greetings to the video bottom,
        // and passes live treasure boxes on.
        if (isFullScreen) {
            mControlChannelLayout.setVisibility(View.GONE);
            mControllerPanelBg.setVisibility(GONE);
            mControllerTitleLayout.setBackgroundResource(R.drawable.gss_res_live_title_bg);
            mRightTabContainer.setVisibility(View.GONE);
            mControllerPanel.clearAnimation();
            mControllerPanel.setVisibility(GONE);
            mFunPanelSmallScreenContainer.removeView(mFunPanel);
            mFunPanelFullScreenContainer.addView(mFunPanel);
            showOrHideFullScreenGift();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)videoPlayLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            videoPlayLayout.setLayoutParams(layoutParams);
            LayoutParams lp1 = (LayoutParams) mLiveContextLayout.getLayoutParams();
            lp1.topMargin = 0;
            mLiveContextLayout.setLayoutParams(lp1);
            LoganHelper.IXPlayerModuleReport("WindowModeBtnClick", "overlay");
            liveViewHelper.switchGreetRootView(videoPlayLayout, "BOTTOM");
            if (giftBoxAnimationView != null) {
                giftBoxAnimationView.getListData();
            }
        } else {
            // Small screen restores everything, with 5 dp side margins and a 40 dp top margin, and
            // greetings back at the top of the right side.
            mControlChannelLayout.setVisibility(View.VISIBLE);
            mControllerPanelBg.setVisibility(View.VISIBLE);

            mControllerTitleLayout.setBackground(null);
            mRightTabContainer.setVisibility(View.VISIBLE);
            mControllerPanel.clearAnimation();
            mControllerPanel.setVisibility(View.VISIBLE);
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
