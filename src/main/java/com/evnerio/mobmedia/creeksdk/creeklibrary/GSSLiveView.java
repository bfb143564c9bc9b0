package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameBoxBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.RTMQuestProcessor;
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
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog.WarningDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.GiftRootLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DoubleClickListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveViewHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftDialogViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.LiveViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.GameBoxManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.LinearGameBoxView;
import com.tencent.qgame.animplayer.AnimView;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class GSSLiveView extends FrameLayout implements PlayerControlListener, WebViewInfoInterface, LotteryView.LotteryListener, BarrageAdapter.BarrageOnclickListener, AgoraVideoView.PlayerViewInterface {
    public static final int AGORA_INIT_STREAM_ID = -10000 ;

    private final String TAG = GSSLiveView.class.getSimpleName();

    long mLastChannelId;

    private final Context mContext;

    private final Resources mResources;

    private final ChannelInfo mDefautlChannel;

    //聊天模块
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Starts at 0, the first position in the list.
     */
    private int mLastVisibleItemPosition = 0;

    //存储ChatView 中的聊天弹幕数据以方法优化时使用
    private List<BarrageEntity> mBarrageMsgList;

    /**
     * ArrayDeque rejects null elements, so a null page path must be filtered out before it is
     * queued.
     */
    private ArrayDeque<String> mH5Pages;

    /**
     * Like mH5Pages, this queue rejects null, so each queued bundle must be non-null.
     */
    private ArrayDeque<AnimeBundle> mAnimFiles;

    AnimView mAnimView;

    //h5 services
    private final String H5_RANK_PATH;
    private final String H5_SCHEDULE_PATH;
    private final String H5_REWARD_PATH;
    /**
     * Fixed module paths shared by all instances, unlike the rank, schedule and reward paths,
     * which are final instance fields set during construction.
     */
    private final static String H5_USER_CENTRE_MODULE = "/gameLive/userCenter";
    private final static String H5_SLIVER_TASK_LIST_MODULE = "/gameLive/task";
    private final static String H5_DEAL_HISTORY_MODULE = "/gameLive/flowList";
    private final String PAY_ACCOUNT_NOT_BUND_ERROR_MAGIC_CODE;
    private final String PAY_ACCOUNT_NOT_BUND_SUCCESS_MAGIC_CODE;

    private LifecycleOwner owner;
    private ImageView fullScrIcon;

    enum ActivityStatus {
        RESUMED, PAUSED
    }
    /**
     * These final codes have no initializer, so construction must assign each exactly once; they
     * are instance fields, so every view carries its own set.
     */
    private final int UPDATE_PLAYER;
    private final int JOIN_CHANNEL_MSG_SUCCESS;
    private final int JOIN_LOTTERY_MESSAGE;
    private final int GAME_BOX_MESSAGE;
    private final int GAME_BOX_MESSAGE_SEND;
    private final int JOIN_CHANNEL_MSG_ERROR_VIEW;
    private final int JOIN_CHANNEL_MSG_ANOCHOR_LEAVE;
    private final int SHOW_EXIT_NOTICE_DIALOG_MSG;
    private final int RTM_ENTER_ROOM_SUCCESS;
    private final int RTM_ENTER_ROOM_FAILED;
    private final int RTM_GIFT_INFO;
    private final int RTM_OTHER_VIEWER_ENTER_MSG;
    private final int MSG_GIFT_ANIME;
    private final int MSG_RTM_70_PM_REQ;
    private final int MSG_RTM_71_DIALOG_REQ;
    private final int MSG_RTM_72_TOAST_REQ;
    private final int MSG_RTM_73_H5_REQ;
    private final int MSG_RTM_73_H5_SHOW_PAGE;
    private final int MSG_RTM_75_SUBSCRIBE_NOTIFICATION;
    private final int CHAT_MESSAGE_DISPLAY_MAX_COUNT;
    /**
     * Fixed outcome codes 13 to 17; keep them distinct from one another so a receiver can tell the
     * outcomes apart.
     */
    private final static int REQ_TASK_SUCCESS = 13;
    private final static int REQ_TASK_RTM_FAILED = 14;
    private final static int REQ_TASK_FETCHCHANNEL_FAILED = 15;
    private final static int REQ_TASK_BOTH_FAILED = 16;
    private final static int REQ_MAINTENANCE_MODE = 17;

    private boolean mIsReceivedWelcomeInfo;

    /**
     * Null until first assigned, so a check against RESUMED or PAUSED fails before then.
     */
    private ActivityStatus mActivityState;

    /**
     * Starts at 0, so any real timestamp is later than it.
     */
    private long mSendBtnClickLastTime;

    /**
     * A key that was never put returns null from get, and unboxing that null to boolean throws, so
     * look it up with a default or a null check.
     */
    private final HashMap<String, Boolean> chatRecordMap;

    private Handler mHandler;

    /*
     * ############### Chat View ###############
     */

    private View mControlChannelLayout;

    private TextView mRightInputBtn;

    private RelativeLayout mChatLiveLayout;

    private RecyclerView mBarrageRecycler;


    private FrameLayout mTopWebLayout;


    private BarrageAdapter mBarrageAdapter;

    private TextView mRankingTabBtn;

    private FrameLayout mFullScreenGift;

    private RelativeLayout mRightPartContainer;

    private ImageView mRightPartGift;

    private TextView mScheduleTabBtn;

    private CompatWebView mRankView;

    private CompatChatView mChatView;

    private InputBoxDialog mInputBoxDialog;

    //竖屏和全屏的功能按钮容器
    private final LinearLayout mFunPanel;
    /**
     * An Android view has only one parent, so mFunPanel must be removed from one container before
     * it is added to the other.
     */
    private final LinearLayout mFunPanelFullScreenContainer;
    private final LinearLayout mFunPanelSmallScreenContainer;

    private ImageView mPauseBtn;
    private boolean mIsFullScreen;
    private FrameLayout mGameButtonGroup;

    private TextView mLiveTabBtn;

    private ViewPager mTabViewPager;

    private PagerAdapter mPagerAdapter;

    private List<View> mTabViews;

    private boolean mIsRankingTabBtnClicked;

    private FrameLayout mRightTabContainer;

    private LinearLayout mLiveContextLayout;

    private TextView mChatScrollBtn;

    private boolean mIsChatScrollBtnLastShow;

    private boolean mIsChatError;

    private boolean mIsChangingRoom;

    private View mControllerTitleLayout;

    private GSSPlayerControlLayout mPlayerControlLayout;

    private View mControllerPanelBg;

    private Animation mControllerPanelAnimationIn;

    private Animation mControllerPanelAnimationOut;

    private List<String> mResolutions;

    private List<Integer> mExoPlayerMaxBitrates;

    private SettingsDialog mSettingsDialog;

    private GiftListDialog mGiftListDialog;

    private RTMLotteryBean lotteryBean;

    private GSSListPopupWindow mReportMenu;

    private View reportRedDotView;

    private ExitNoticeDialog mExitNoticeDialog;

    private ReportDialog mReportDialog;

    private int mResolutionListSelectedPosition;


    private MaintenanceDialog mMaintenanceDialog;


    //公告弹窗
    private PopupBannerView popupBannerView;
    private GameRankDialog gameRankDlg;
    private GiftBoxAnimationView giftBoxAnimationView;
    private AgoraVideoView mPlayerView;
    private CompatWebView userCentreWebLayout;
    private PrivilegeDialogView privilegeDialogView;
    private View userCentreLayout;
    private ViewGroup mControllerPanel;
    boolean mIsMaintenanceMode;

    /*
     * ############### Chat View End ###############
     */

    boolean mIsJoiningAgoraChannel;

    /**
     * Defaults to 0, not AGORA_INIT_STREAM_ID, until code assigns it.
     */
    private int mAgoraStreamId;

    private boolean mIsPausedBeforeAcitivityPaused;

    boolean mJoinChannelResult;

    public boolean gameLiveIsPlay;

    private long selectChannelId;

    private final RTMQuestProcessor.Callback mRtmMessageCallback;

    /**
     * A Retrofit Call runs only once, so a retry needs a clone or a new request; keeping it in a
     * field lets a pending join be cancelled.
     */
    Call<ChannelBean> joinChannelRequst;

    private final DoubleClickListener doubleClickListener;

    private final retrofit2.Callback<ChannelBean> channelInitCallback;

    private final retrofit2.Callback<ChannelBean> fromAudio2VideoCallback;

    private ChannelInfoBean channelInfoBean;
    private final int UPDATE_PLAYER_JOINCHANNEL;

    private final int UPDATE_PLAYER_REFRESHCHANNEL;


    private long curTime;
    private boolean isGameHost;
    private int gameStatus;
    private GameTipView gameTipView;
    private final LiveViewHelper liveViewHelper;
    private LiveViewModel liveViewModel;
    private GiftRootLayout giftRootLayout;
    private GiftDialogViewModel giftDialogViewModel;
    boolean hasDialogInAudioMode;
    private FrameLayout videoPlayLayout;
    private LinearGameBoxView mLinearGameBoxView;
    private GameBoxManager mGameBoxManager;
    //交互礼物动画
    GiftGrabPageView mGiftGrabContainer;
    private TreasureBoxDialog mTreasureBoxDialog;
    private LiveMiniStreamerDialog miniStreamerDialog;
    public RTMGameBoxBean currentMessage;
    private CommonH5Dialog mDealHistoryDialog;
    private CommonH5Dialog mCommonH5Dialog;
    private LotteryView lotteryView;
    private WarningDialog warningDialog;
    PayerrorDialog mPayerrorDialog;

    public GSSLiveView(Context context) {
        // Delegates with null attributes, so the view gets the same setup as one built without
        // XML.
        this(context, null);
    }

    public GSSLiveView(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute, so all setup happens in the three-argument
        // constructor.
        this(context, attrs, -1);
    }

    /**
     * Non-static inner class, so every queued bundle keeps a reference to this view until it
     * leaves mAnimFiles.
     */
    private class AnimeBundle {
        public int loop;
        public File animeFile;
        public boolean localSwitch;
    }

}
