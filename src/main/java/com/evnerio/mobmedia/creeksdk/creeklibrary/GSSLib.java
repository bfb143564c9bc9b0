/*
 * Holds the SDK's process-wide static state and the operations on it. GSSDK writes into it:
 * endpoints and key through setLiveData, the game's user settings through init, the game's
 * listeners, the product list, and requests to open or close the streaming UI. The pages read that
 * state back through the getters and drive the single GameLiveView through openPage, onBackPage,
 * enterAudioMode and sendTickChannel, which do nothing while no view is open. init starts an auth
 * check and then a live-status loop on the main looper, which asks the server again after each
 * configured interval. setContext must run before init and checkLiveStatus, because the requests
 * and the interval lookup use the stored context.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelStore;

import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.LiveBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSIsLivingListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.BillBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.InitBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.LiveDataBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.OpenBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.OpenVideoMethod;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.ProductBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.WarningBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page.GameLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.video.SinglePlayerWithJumpView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's state and the calls GSSDK and the pages make: endpoints, the game's user and region,
 * language, the game's listeners and products, and the streaming UI (one GameLiveView on the
 * game's activity).
 */
public class GSSLib {

    /**
     * The endpoints stay null until setLiveData sets them.
     */
    public static String BASE_URL;
    public static String H5_BASE_URL;
    public static String DATA_URL;
    public static String LOGAN_URL;
    /**
     * Public key of the API server (LiveDataBean PUBKEY), read by the request signature.
     */
    public static String PUBKEY;

    /**
     * The pages change this through setStreamingStatus; openGameStreaming checks it for audio
     * mode, and closeGameStreaming sets it back to Closed.
     */
    public enum StreamingStatus {
        GSS_StreamingStatus_Closed,
        GSS_StreamingStatus_Authed,
        GSS_StreamingStatus_Auth_Fail,
        GSS_StreamingStatus_Video,
        GSS_StreamingStatus_Audio,
        GSS_StreamingStatus_Float,
    }

    /**
     * Starts as Closed, before any open call.
     */
    public static StreamingStatus sCurrentStreamingStatus = StreamingStatus.GSS_StreamingStatus_Closed;

    /**
     * View models shared by the pages; cleared when the streaming UI closes.
     */
    public static ViewModelStore globalViewModelStore = new ViewModelStore();

    /**
     * Where the game's entry button sits: audio mode shrinks the UI toward it.
     */
    public static Rect mEntryPos = new Rect();

    /**
     * Route given with the open call ("4000" shows the recharge guide once).
     */
    public static String path;

    /**
     * Used both when init gets no language and as the video language for anything that is not
     * Chinese.
     */
    private static final String DEFAULT_LANGUAGE = "en";

    /**
     * Holds the application context rather than the Activity, so this static field does not keep
     * an Activity alive.
     */
    private static Context sContext;
    /**
     * init turns a null app key into "", so getBundleID does not return null once init has run.
     */
    private static String sAppKey = "";
    /**
     * The game's token and region are kept exactly as given and may be null; the live-status
     * request sends them unchanged.
     */
    private static String sGameAccessToken;
    private static String sRegionId;
    private static String sLanguage = DEFAULT_LANGUAGE;
    private static String sPkgChannel = "";

    /**
     * The live state is written both by the server poll in checkLiveStatus and by the pages
     * through setStreamId.
     */
    private static String sStreamId;
    private static String sLatestStreamId;
    private static String sAvatarUrl;
    /**
     * 1 means live and 0 means not live.
     */
    private static int sIsLive;

    private static GSSIsLivingListener sIsLiveListener;
    private static GSSBillingListener sBillingListener;
    private static GSSGameStoreRequestListener sGamestoreListener;
    /**
     * Keyed by product id; setProducts replaces it wholesale, and among duplicate ids the last one
     * wins.
     */
    private static final HashMap<String, ProductBean> sProductMap = new HashMap<>();

    /**
     * There is at most one view at a time; it is null while the streaming UI is closed.
     */
    private static GameLiveView sGameLiveView;
    /**
     * Bound to the main looper, so delayed live checks run on the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can find the pending one; a new method
     * reference each time would not match it.
     */
    private static final Runnable sCheckLiveTask = GSSLib::checkLiveStatus;

    // ---- set by GSSDK ----

    public static void setContext(Context context) {
        // Every GSSDK call refreshes this with the current activity's application context.
        sContext = context.getApplicationContext();
    }

    /**
     * Keeps the game's user settings, then runs the auth check (the server's switches and
     * settings) and the first live-status check, which goes ahead with the stored settings if the
     * check fails.
     */
    public static void init(InitBean initBean) {
        sAppKey = initBean.getAppKey() == null ? "" : initBean.getAppKey();
        sGameAccessToken = initBean.getGameToken();
        sRegionId = initBean.getRegionID();
        // Both null and empty languages fall back to "en".
        sLanguage = TextUtils.isEmpty(initBean.getLanguage()) ? DEFAULT_LANGUAGE : initBean.getLanguage();
        sPkgChannel = initBean.getPkgChannel() == null ? "" : initBean.getPkgChannel();
        LoganHelper.GssModuleReport(LoganHelper.EVENT_INIT_WITH_KEY, sAppKey);

        // Uses sContext, so setContext must run first; GSSDK.onResponse does that before
        // dispatching. Both outcomes end in checkLiveStatus, so the live loop starts either way.
        RequestUtils.requestAuthCheck(sContext, new RequestUtils.StateInterface() {
            @Override
            public void onSuccess() {
                LoganHelper.GssModuleReport(LoganHelper.EVENT_INIT_STATUS_CHANGED, "Inited");
                checkLiveStatus();
            }

            @Override
            public void onFailure(String errorMsg) {
                LoganHelper.GssModuleReport(LoganHelper.EVENT_INIT_STATUS_CHANGED, "Fail: " + errorMsg);
                checkLiveStatus();
            }
        });
    }

    /**
     * Each call overwrites all five values, including with null for fields the bean lacks.
     */
    public static void setLiveData(LiveDataBean liveDataBean) {
        BASE_URL = liveDataBean.getBASE_URL();
        H5_BASE_URL = liveDataBean.getH5_BASE_URL();
        DATA_URL = liveDataBean.getDATA_URL();
        LOGAN_URL = liveDataBean.getLOGAN_URL();
        PUBKEY = liveDataBean.getPubKey();
    }

    /**
     * Asks the server whether the game's streamer is live, tells the live-status listener, and
     * asks again after the auth check's interval (seconds; 0 stops).
     */
    public static void checkLiveStatus() {
        // Drops any pending delayed check, so a direct call replaces the waiting one instead of
        // adding a second.
        sHandler.removeCallbacks(sCheckLiveTask);
        RequestUtils.requestIsLive(sContext, sGameAccessToken, sRegionId, new RequestUtils.DataStateInterface() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // The response data is expected to be a LiveBean; when it is null, nothing is
                // stored or reported, but the next check is still scheduled.
                LiveBean liveBean = (LiveBean) baseModel.getData();
                if (liveBean != null) {
                    sIsLive = liveBean.isLive() ? 1 : 0;
                    sLatestStreamId = liveBean.getLatestStreamID();
                    sAvatarUrl = liveBean.getStreamerAvatar();
                    if (sIsLiveListener != null) {
                        // An empty latest stream id is handed to the listener as null.
                        sIsLiveListener.isLiving(sRegionId, sAvatarUrl, sIsLive,
                                TextUtils.isEmpty(sLatestStreamId) ? null : sLatestStreamId);
                    }
                }
                scheduleLiveCheck();
            }

            @Override
            public void onFailure(String msg) {
                LoganHelper.GssModuleReport(LoganHelper.EVENT_CHECK_LIVE_STATUS, "Fail: " + msg);
                scheduleLiveCheck();
            }
        });
    }

    private static void scheduleLiveCheck() {
        // The interval is in seconds: 30 gives a delay of 30000 ms. Zero or less posts nothing, so
        // polling stops until checkLiveStatus is called again.
        long interval = AuthCheckConfig.getInstance(sContext).getCheckLiveStatusInterval();
        if (interval > 0) {
            sHandler.postDelayed(sCheckLiveTask, interval * 1000);
        }
    }

    /**
     * Opens the streaming UI on the activity, or brings it back from audio mode.
     */
    public static void openGameStreaming(Activity activity, OpenBean openBean) {
        // The path is replaced on every open, even when the new one is null.
        path = openBean.getPath();
        // The entry rectangle changes only when all four values are given; otherwise the previous
        // one stays. For example, x=10, y=20, width=100 and height=50 give Rect(10, 20, 110, 70).
        if (openBean.getEntryX() != null && openBean.getEntryY() != null
                && openBean.getEntryWidth() != null && openBean.getEntryHeight() != null) {
            int x = openBean.getEntryX().intValue();
            int y = openBean.getEntryY().intValue();
            mEntryPos = new Rect(x, y, x + openBean.getEntryWidth().intValue(), y + openBean.getEntryHeight().intValue());
        }
        LoganHelper.GssModuleReport(LoganHelper.EVENT_OPEN_GAME_STREAMING, "path=" + path);
        // The first open adds a full-size view over the activity's content. A later open only
        // leaves audio mode, and in any other state it does nothing.
        if (sGameLiveView == null) {
            sGameLiveView = new GameLiveView(activity);
            activity.addContentView(sGameLiveView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (sCurrentStreamingStatus == StreamingStatus.GSS_StreamingStatus_Audio) {
            sGameLiveView.exitAudioMode();
        }
    }

    public static void setBillResult(BillBean billBean) {
        // LiveData.setValue must run on the main thread, so this and showGameWarning must be
        // called there.
        RequestUtils.getLiveViewModel().getBillBeanMutableLiveData().setValue(billBean);
    }

    public static void setProducts(List<ProductBean> products) {
        // Clearing first drops products that are missing from the new list.
        sProductMap.clear();
        for (ProductBean productBean : products) {
            sProductMap.put(productBean.getProductId(), productBean);
        }
    }

    public static void showGameWarning(WarningBean warningBean) {
        // The warning always goes to the view model; it reaches the view only while the UI is
        // open.
        RequestUtils.getLiveViewModel().getWarningBeanMutableLiveData().setValue(warningBean);
        if (sGameLiveView != null) {
            sGameLiveView.showGameWarning(warningBean);
        }
    }

    /**
     * Plays one video over the activity; the view is removed when it closes.
     */
    public static void openVideo(Activity activity, OpenVideoMethod method, SinglePlayerWithJumpView.OnPlayCallback callback) {
        // Each call adds a new player, so overlapping calls stack several players.
        SinglePlayerWithJumpView playerView = new SinglePlayerWithJumpView(activity);
        activity.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the value 1 turns close-enable and auto-close on; any other value turns them off.
        playerView.showAndPlay(method.getUrl(), method.getCloseEnable() == 1, method.getAutoClose() == 1,
                (type, errorCode, errorMessage) -> {
                    // The player removes itself before the callback runs; the null check covers a
                    // player that was already taken out of its parent.
                    ViewGroup parent = (ViewGroup) playerView.getParent();
                    if (parent != null) {
                        parent.removeView(playerView);
                    }
                    callback.onClose(type, errorCode, errorMessage);
                });
    }

    /**
     * Each setter replaces the previous listener, and passing null clears it.
     */
    public static void setIsLiveListener(GSSIsLivingListener listener) {
        sIsLiveListener = listener;
    }

    public static void setBillingListener(GSSBillingListener listener) {
        sBillingListener = listener;
    }

    public static void setGamestoreListener(GSSGameStoreRequestListener listener) {
        sGamestoreListener = listener;
    }

    // ---- read by the pages ----

    public static StreamingStatus getCurrentStreamingStatus() {
        return sCurrentStreamingStatus;
    }

    /**
     * Every change of status is also reported to the log module.
     */
    public static void setStreamingStatus(StreamingStatus status) {
        sCurrentStreamingStatus = status;
        LoganHelper.GssModuleReport(LoganHelper.EVENT_STREAMING_STATUS_CHANGED, status.name());
    }

    /**
     * The login answer kept by the home view model; null before login or when it failed.
     */
    public static AuthBean getAuthBean() {
        // The value is null before any login, and a failed login also yields null.
        BaseModel<AuthBean> baseModel = RequestUtils.getHomeViewModel().getLoginAuthLiveData().getValue();
        if (baseModel == null || !baseModel.isSuccess()) {
            return null;
        }
        return baseModel.getData();
    }

    public static String getAccessToken() {
        AuthBean authBean = getAuthBean();
        return authBean == null ? null : authBean.getToken();
    }

    public static UserInfoBean getUserInfo() {
        AuthBean authBean = getAuthBean();
        return authBean == null ? null : authBean.getUserInfo();
    }

    /**
     * Returns 0 when there is no logged-in user.
     */
    public static long getsSUid() {
        UserInfoBean userInfo = getUserInfo();
        return userInfo == null ? 0 : userInfo.getSuid();
    }

    public static String getGameAccessToken() {
        return sGameAccessToken;
    }

    public static String getRegionId() {
        return sRegionId;
    }

    /**
     * Sent as X-AppId: the app key the game was given.
     */
    public static String getBundleID() {
        return sAppKey;
    }

    public static String getPkgChannel() {
        return sPkgChannel;
    }

    public static String getLanguage() {
        return sLanguage;
    }

    /**
     * Returns the same value as getLanguage.
     */
    public static String geLanguage() {
        return getLanguage();
    }

    public static Locale getLocale() {
        return Locale.forLanguageTag(sLanguage);
    }

    /**
     * Videos come in English and Chinese: zh-CN / zh-TW for Chinese, en for the rest.
     */
    public static String getVideoSupportLanguage() {
        Locale locale = getLocale();
        // For example, zh-TW gives "zh-TW", while zh-HK or plain zh give "zh-CN", and fr gives
        // "en".
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return locale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry()) ? "zh-TW" : "zh-CN";
        }
        return DEFAULT_LANGUAGE;
    }

    public static String getStreamId() {
        return sStreamId;
    }

    /**
     * A non-empty id is a live stream: it becomes the latest stream id and the streamer counts as
     * live; an empty one means the streamer left.
     */
    public static void setStreamId(String streamId) {
        // For example, setStreamId("s1") sets sIsLive to 1 and the latest id to s1;
        // setStreamId("") then sets sIsLive to 0 and keeps s1 as the latest id.
        sStreamId = streamId;
        if (TextUtils.isEmpty(streamId)) {
            sIsLive = 0;
        } else {
            sIsLive = 1;
            sLatestStreamId = streamId;
        }
    }

    public static String getLatestStreamId() {
        return sLatestStreamId;
    }

    public static String getAvatarUrl() {
        return sAvatarUrl;
    }

    /**
     * The int is boxed, so the result is never null.
     */
    public static Integer getIsLive() {
        return sIsLive;
    }

    public static GSSIsLivingListener getIsLiveListener() {
        return sIsLiveListener;
    }

    public static GSSBillingListener getBillingListener() {
        return sBillingListener;
    }

    public static GSSGameStoreRequestListener getGamestoreListener() {
        return sGamestoreListener;
    }

    public static ProductBean getProductMap(String payId) {
        // Returns null for an id that the last setProducts did not include.
        return sProductMap.get(payId);
    }

    public static ChannelInfo getCurrentChannelInfo() {
        return RequestUtils.getLiveViewModel().getChannelInfoMutableLiveData().getValue();
    }

    // ---- the streaming UI ----

    public static void openPage(int pageFlag, Object extentObject) {
        // These UI calls do nothing while the streaming UI is closed.
        if (sGameLiveView != null) {
            sGameLiveView.openPage(pageFlag, extentObject);
        }
    }

    public static void onBackPage() {
        if (sGameLiveView != null) {
            sGameLiveView.onBack();
        }
    }

    public static void enterAudioMode() {
        if (sGameLiveView != null) {
            sGameLiveView.enterAudioMode();
        }
    }

    public static void sendTickChannel(Long channelId, String mode) {
        if (sGameLiveView != null) {
            sGameLiveView.tickChannelMsg(channelId, mode);
        }
    }

    /**
     * Removes the UI (its detach shuts the pages, player and RTM down) and forgets the session's
     * view models, so the next open logs in again.
     */
    public static void closeGameStreaming() {
        GameLiveView gameLiveView = sGameLiveView;
        // The field is cleared before removal, so any GSSLib call made while the view is being
        // removed finds no view, and the next open builds a fresh one.
        sGameLiveView = null;
        if (gameLiveView != null) {
            ViewGroup parent = (ViewGroup) gameLiveView.getParent();
            if (parent != null) {
                parent.removeView(gameLiveView);
            }
        }
        setStreamingStatus(StreamingStatus.GSS_StreamingStatus_Closed);
        // Cleared after the view is gone, so the pages' view models are dropped and the next
        // session starts with a new login.
        globalViewModelStore.clear();
        LoganHelper.GssModuleReport(LoganHelper.EVENT_CLOSE_GAME_STREAMING, "");
    }
}
