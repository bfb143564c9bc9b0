/*
 * A FrameLayout that hosts a stack of pages (home, live, video) in a content area and forwards
 * back-key, activity lifecycle and audio/float mode changes to the page on top. It also runs two
 * main-thread timers on one handler: a repeating channel heartbeat request and a timeout that
 * hides a blinking warning overlay. Attaching to a window registers lifecycle callbacks and opens
 * the home page. Detaching, or destruction of an activity of the same class as the view's context,
 * calls shutDownLive. That cancels both timers, releases every page and the shared video, dialog,
 * download and messaging resources, and unregisters the callbacks.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSGameStoreRequestListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.TickChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.WarningBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogHelperInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameLiveView extends FrameLayout {

    private static final String TAG = GameLiveView.class.getName();

    /**
     * What-codes for the two delayed messages on mHandler; removeMessages uses them so each timer
     * keeps at most one pending message.
     */
    private final int TICK_CHANNEL_MSG = 0x1100;
    private final int TICK_WARNING_TIME_MSG = 0x1200;

    /**
     * Bound to the main looper, so the heartbeat and the warning timeout both run on the UI thread
     * and may touch views.
     */
    private final Handler mHandler;

    /**
     * Mode names for the heartbeat body; the mode actually sent is whatever tickChannelMsg last
     * received.
     */
    public static final String MODE_TICK_CHANNEL_VIDEO = "Video";
    public static final String MODE_TICK_CHANNEL_AUDIO = "Audio";
    public static final String MODE_TICK_CHANNEL_PREVIEW = "Preview";
    public static final String MODE_TICK_CHANNEL_LAYER = "Layer";

    /**
     * Last values given to tickChannelMsg; a null channelId ends the heartbeat loop at its next
     * message.
     */
    private String mode;
    private Long channelId;

    enum ActivityStatus {
        RESUMED,
        PAUSED,
    }

    /**
     * Pages in open order; the last element is the one onBack pops. openPage only creates a page
     * when no page with that id is present, so each id appears at most once.
     */
    private final LinkedList<BasePage> innLinkList = new LinkedList<>();
    private FrameLayout rootPageView;//主内容View
    private View gameWarningImage;// 游戏告警图标
    private View gameWarningButton;// 游戏告警button

    /**
     * The page currently shown in rootPageView; null after shutDownLive.
     */
    private BasePage currentPage;    //当前显示的View
    /**
     * Id of the previously shown page, passed to onStartView; reset to 0 by shutDownLive.
     */
    private int oldPageFlag;

    public GameLiveView(Context context) {
        this(context, null);
    }

    public GameLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // After default dispatch, a heartbeat message is skipped while offline but still
                // rescheduled, so an outage skips beats without ending the loop.
                if (msg.what == TICK_CHANNEL_MSG) {
                    if (channelId == null) {
                        return;
                    }
                    if (NetworkUtils.isNetworkAvaialble(getContext())) {
                        tickChannel(channelId, mode);
                    }
                    sendTickChannelMsg();
                } else if (msg.what == TICK_WARNING_TIME_MSG) {
                    if (gameWarningButton != null) {
                        gameWarningButton.setVisibility(View.GONE);
                    }
                    if (gameWarningImage != null) {
                        gameWarningImage.clearAnimation();
                        gameWarningImage.setVisibility(View.GONE);
                    }
                }
            }
        };

        initView();
    }

    /**
     * Linear scan by page id; null means that page has not been opened or was already popped.
     */
    private BasePage getInnLink(int pageFlag) {

        for (BasePage page : innLinkList) {
            if (page.getPageId() == pageFlag) {
                return page;
            }
        }
        return null;
    }

    // 256: home, 257: live, 258: video
    private BasePage newInstance(int pageFlag) {
        // Any other flag yields null, which openPage treats as a no-op.
        if (pageFlag == BasePage.GSS_PAGE_HOME_FLAG) {
            return new HomePage(getContext());
        } else if (pageFlag == BasePage.GSS_PAGE_LIVE_FLAG) {
            return new LivePage(getContext());
        } else if (pageFlag == BasePage.GSS_PAGE_VIDEO_FLAG) {
            return new VideoPage(getContext());
        }
        return null;
    }

    private void initView() {
        // Inflates the layout directly into this view, so the findViewById calls below must come
        // after it.
        inflate(getContext(), R.layout.gss_res_live_root_view, this);
        // 主要内容区域。
        rootPageView = findViewById(R.id.fl_root_page_view);
        gameWarningImage = findViewById(R.id.view_game_warning_image);
        gameWarningButton = findViewById(R.id.iv_game_warning_button);
        // Clicks do nothing until showGameWarning installs a listener bound to the current
        // warning.
        gameWarningButton.setOnClickListener(v -> {
        });
        // Taking focus lets the key listener receive BACK. Only ACTION_UP triggers onBack, and the
        // down event returns false.
        setFocusableInTouchMode(true);
        requestFocus();
        setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return onBack();
                }
            }
            return false;
        });
    }

    /**
     * The old page is stopped and its id recorded before the content is replaced; the new page is
     * then shown, made current and started with that id. Example: home (256) to live (257) gives
     * home.onStopView, oldPageFlag = 256, live.show, live.onStartView(256).
     */
    private void nextPageView(BasePage nextPage) {
        if (currentPage != null) {
            currentPage.onStopView();
            oldPageFlag = currentPage.getPageId();
        }

        rootPageView.removeAllViews();
        nextPage.show(rootPageView);
        currentPage = nextPage;
        currentPage.onStartView(oldPageFlag);
    }

    /**
     * 跳转页面
     *
     * @param pageFlag 页面标记
     */
    public void openPage(int pageFlag, Object extentObject) {
        // extentObject is applied only when the page is newly created. Reopening an existing page
        // ignores it and leaves the page at its current place in the list.
        BasePage nextPage = getInnLink(pageFlag);
        if (nextPage == null) {
            nextPage = newInstance(pageFlag);
            if (nextPage == null) {
                return;
            }
            nextPage.onCreateView();
            nextPage.setExtentObject(extentObject);
            innLinkList.add(nextPage);
        }
        nextPageView(nextPage);
    }

    /**
     * Returns false only when the list is empty, e.g. after shutDownLive. Example: [home, live]
     * pops live, hands live's backObject to home and shows it, returning true. With [home] alone,
     * home is destroyed, streaming is closed, and it still returns true.
     */
    public boolean onBack() {
        if (innLinkList.size() > 0) {
            BasePage backPage = innLinkList.pollLast();
            if (backPage != null) {
                backPage.onStopView();
                backPage.onDestroy();
                oldPageFlag = currentPage.getPageId();
                // Clearing currentPage first keeps nextPageView from calling onStopView again on
                // the popped page, while oldPageFlag keeps the id set just above.
                currentPage = null;
                BasePage nextPage = innLinkList.peekLast();
                if (nextPage != null) {
                    nextPage.setBackObject(backPage.backObject);
                    nextPageView(nextPage);
                    return true;
                }
            }
            GSSLib.closeGameStreaming();
            return true;
        }
        return false;
    }

    public void enterAudioMode() {
        // Already in audio mode means nothing to do. The status switches to audio only from video;
        // any other status is left unchanged.
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio) {
            return;
        }
        if (currentPage != null) {
            currentPage.enterAudioMode();
        }
        if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) {
            GSSLib.setStreamingStatus(GSSLib.StreamingStatus.GSS_StreamingStatus_Audio);
        }

        // Shrinks from this view's bounds toward GSSLib.mEntryPos while fading out over 200 ms,
        // then hides the view.
        ScaleAnimation curAnim = Utils.scaleAnim(true, new Rect(getLeft(), getTop(), getRight(), getBottom()), GSSLib.mEntryPos);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(curAnim);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(200);
        setAnimation(animationSet);
        setVisibility(GONE);
    }


    public void exitAudioMode() {
        if (currentPage != null) {
            currentPage.exitAudioMode();
        }

        // Mirror of enterAudioMode: grows from the entry position while fading in, then shows the
        // view. The streaming status is not changed here.
        ScaleAnimation curAnim = Utils.scaleAnim(false, GSSLib.mEntryPos, new Rect(getLeft(), getTop(), getRight(), getBottom()));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(curAnim);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(200);
        setAnimation(animationSet);
        setVisibility(VISIBLE);
    }


    public void exitLiveFloatMode() {
        if (currentPage != null) {
            currentPage.exitLiveFloatMode();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callbacks go on the Application because a view gets no activity lifecycle events
        // itself. Since detaching clears the page list, each attach starts fresh on the home page.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }

        // home page
        openPage(BasePage.GSS_PAGE_HOME_FLAG, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases pages and timers before the superclass finishes detaching.
        shutDownLive();
        super.onDetachedFromWindow();
    }

    /**
     * Asynchronous request carrying the access token. Both callbacks only log and report, and
     * rescheduling is done by the handler, so a failed tick does not stop the loop.
     */
    private void tickChannel(Long channelID, String mode) {
        TickChannelBody body = new TickChannelBody();
        body.channelID = channelID;
        body.mode = mode;

        Call<Void> call = RequestClient.getApi(AuthApi.class, getContext()).tickChannel(GSSLib.getAccessToken(), body);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                LogHelper.e(TAG, t.getMessage());
                LoganHelper.DataStoreModuleReport("TickChannel", "ResponseError: message =" + t.getMessage());
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    LogHelper.e(TAG, response.message());
                    LoganHelper.DataStoreModuleReport("TickChannel", "Error: message =" + response.message());
                } else {
                    LoganHelper.DataStoreModuleReport("TickChannel", "Success: " + new Gson().toJson(response.body()));
                }
                // TotalCost is the milliseconds between request sent and response received. The
                // x-cost and x-logid headers fall back to "0" and "" when absent.
                LoganHelper.DataStoreModuleReport("TickChannel", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) +
                        ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));
            }
        });
    }

    /**
     * These callbacks fire for every activity in the application. Resume and pause are forwarded
     * to the current page regardless of which activity changed.
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogHelper.i(TAG, "gss-attached activity has been created.");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogHelper.i(TAG, "gss-attached activity has been started.");
            LoganHelper.w("FE_ACTIVITY_STATUS: Started");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (currentPage != null) {
                currentPage.onActivityResumed();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (currentPage != null) {
                currentPage.onActivityPaused();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogHelper.i(TAG, "gss-attached activity has been stopped.");
            LoganHelper.w("FE_ACTIVITY_STATUS: Stopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            Context context = getContext();

            // Compares classes, not instances, so destroying any instance of the host activity's
            // class triggers shutdown.
            if (context instanceof Activity && ((Activity) context).getClass().equals(activity.getClass())) {
                LogHelper.i(TAG, "gss-attached activity has been destroyed.");
                LoganHelper.w("FE_ACTIVITY_STATUS: Destroyed");
                // 释放资源
                shutDownLive();
            }
        }
    };

    private void sendTickChannelMsg() {
        if (mHandler == null) {
            return;
        }
        // Clears any pending tick first so repeated calls never run two loops. The interval is in
        // seconds, e.g. 30 gives a 30000 ms delay, and an interval of 0 or less schedules nothing,
        // ending the loop.
        mHandler.removeMessages(TICK_CHANNEL_MSG);
        long interval = AuthCheckConfig.getInstance(getContext()).getChannelTickInterval();
        if (interval > 0) {
            mHandler.sendEmptyMessageDelayed(TICK_CHANNEL_MSG, interval * 1000);
        }
    }

    /**
     * The first heartbeat fires after one interval, not immediately.
     */
    public void tickChannelMsg(Long channelID, String mode) {
        this.channelId = channelID;
        this.mode = mode;

        sendTickChannelMsg();
    }

    public void showGameWarning(WarningBean warningBean) {
        // A null bean hides the overlay and cancels its timeout.
        if (warningBean == null) {
            gameWarningImage.clearAnimation();
            gameWarningImage.setVisibility(View.GONE);
            gameWarningButton.setVisibility(View.GONE);
            if (mHandler != null) {
                mHandler.removeMessages(TICK_WARNING_TIME_MSG);
            }
        } else {
            GSSLib.StreamingStatus status = GSSLib.getCurrentStreamingStatus();
            // Warnings are ignored in float or audio mode, when the configured maximum is 0 or
            // less, or when the event switch is off.
            if (status == GSSLib.StreamingStatus.GSS_StreamingStatus_Float
                    || status == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio) {
                return;
            }

            int maxDuration = LiveCheckConfig.getInstance().getGameWarningMaxDuration();
            if (maxDuration <= 0) {
                return;
            }
            if (!BehaviorControllerConfig.getInstance(getContext()).getGameEventUpdateSwitch()) {
                return;
            }

            gameWarningImage.setVisibility(View.VISIBLE);
            gameWarningButton.setVisibility(View.VISIBLE);
            Animation warningAnimation = getWarningAnimation();
            gameWarningImage.setAnimation(warningAnimation);
            warningAnimation.start();

            int duration = warningBean.getDuration();
            int delayedTime = 0;
            // Seconds from the bean, capped by the maximum. With max 10: 0 gives 5000 ms, 3 gives
            // 3000, and 12 or -1 gives 10000. Zero always gives 5 s, even when the maximum is
            // smaller, e.g. max 2 still gives 5000.
            if (duration == 0) {
                delayedTime = 5 * 1000;
            } else if (duration > 0 && duration < maxDuration) {
                delayedTime = duration * 1000;
            } else {
                delayedTime = maxDuration * 1000;
            }
            sendWarningTimeMsg(delayedTime);

            // Acts only when the warning has a path. It hides the warning, then drops to audio
            // mode if video is playing on the live page, otherwise closes streaming, and finally
            // asks the gamestore listener to navigate to the path.
            gameWarningButton.setOnClickListener(v -> {
                String path = warningBean.getPath();
                if (!TextUtils.isEmpty(path)) {
                    showGameWarning(null);

                    // 257: live page
                    if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video && currentPage != null && currentPage.getPageId() == BasePage.GSS_PAGE_LIVE_FLAG) {
                        enterAudioMode();
                    } else {
                        GSSLib.closeGameStreaming();
                    }

                    GSSGameStoreRequestListener gamestoreListener = GSSLib.getGamestoreListener();
                    if (gamestoreListener != null) {
                        gamestoreListener.OnNavigateTo(path);
                    }
                }
            });

        }
    }

    private Animation getWarningAnimation() {
        // Fades between full and 10% opacity, reversing each second, so it blinks on a 2 s cycle
        // until clearAnimation is called.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        return alphaAnimation;
    }

    private void sendWarningTimeMsg(long delayedTime) {
        if (mHandler == null) {
            return;
        }
        // Replacing the pending timeout means the newest warning's duration decides when the
        // overlay hides.
        mHandler.removeMessages(TICK_WARNING_TIME_MSG);
        mHandler.sendEmptyMessageDelayed(TICK_WARNING_TIME_MSG, delayedTime);
    }

    /**
     * Can run twice, on activity destruction and again on detach; the second pass finds an empty
     * page list. removeCallbacksAndMessages(null) cancels both timers at once.
     */
    private void shutDownLive() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (gameWarningImage != null) {
            gameWarningImage.clearAnimation();
        }
        for (BasePage basePage : innLinkList) {
            basePage.releaseView();
        }
        innLinkList.clear();
        currentPage = null;
        oldPageFlag = 0;

        AgoraVideoInstance.getInstance().engineRelease();
        DialogHelperInstance.getInstance().dialogRelease();
        DownloadTaskManage.getInstance(getContext()).release();
        bye();

        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    /**
     * Logs the bye event before telling the RTM client to leave.
     */
    private void bye() {
        LoganHelper.w("FE_RTM_BYE");
        GssRTMClient.getInstance().bye();
    }
}
