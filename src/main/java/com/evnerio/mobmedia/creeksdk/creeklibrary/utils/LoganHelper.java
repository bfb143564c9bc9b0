/*
 * Wraps the Logan logging library for the SDK: init sets where encrypted log files go, w writes
 * each line and flushes after every twentieth write, and upload sends the log to the collection
 * server and records a successful upload time. The module report methods build tagged lines of the
 * form category_module_event[_details] plus a fixed bracketed suffix and hand them through
 * reportLoganMessage to w, except the IX player report, which goes to BIEventHelper instead. The
 * static write counter and init flag are shared by every caller, and init is meant to run before
 * writing or uploading.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dianping.logan.SendLogCallback;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logan封装. <p/>
 */
public class LoganHelper {

    /**
     * Public event names are passed as the eventName argument of the module report methods and
     * become the third underscore-separated segment of each reported line.
     */
    public final static String EVENT_GAME_VIDEO_STREAMING = "GameVideoStreaming";

    /**
     * Category prefix used only by the deprecated ixReportLoganMessage; the IX player report path
     * does not add it.
     */
    private final static String IX_CATEGORY = "IX";

    /**
     * Appended to GSSLib.LOGAN_URL in upload to form the endpoint that Logan.s posts to.
     */
    private static final String LOGAN_JSON_PATH = "/logan/logan/upload.json";
    private static final int MAX_APPEND_LOG_COUNT = 20; // 超过这个数量就执行一次 flush 操作

    /**
     * Both strings are turned into bytes with getBytes() in init and handed to the Logan config as
     * encryption key and IV.
     */
    private static final String sEncryptKey16 = "YOUR_KEY_16BYTES"; // 加密密钥16位
    private static final String sEncryptIV16 = "YOUR_IV_16_BYTES"; // 加密向量16位

    private static final String TAG = LoganHelper.class.getSimpleName();


    /**
     * Counts writes since the last automatic flush; w resets it to 0 when it reaches
     * MAX_APPEND_LOG_COUNT.
     */
    private static int sAppendLogCount = 0;
    /**
     * Set only by init and never cleared; isLogaInited exposes it so callers can check before
     * writing.
     */
    private static boolean sLoganInited = false;

    /**
     * 初始化, 文件缓存路径优先使用外部路径<br>
     * GSSLIB的LOGAN_URL需要指向日志收集服务器
     */
    public static void init(Context context) {
        // Logs go into a logan_v1 folder under app-specific external storage when it is available,
        // otherwise under the internal files dir; the Logan cache path below is always the
        // internal files dir either way.
        File directory = context.getApplicationContext().getExternalFilesDir(null);
        if (directory == null) {
            // 申请不到外部存储时, 文件存储到内部存储路径
            directory = context.getApplicationContext().getFilesDir();
            LogHelper.e(TAG, "logan path: " + directory.getAbsolutePath() + File.separator + "logan_v1");
        } else {
            LogHelper.e(TAG, "logan path: " + context.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "logan_v1");
        }

        Logan.init(new LoganConfig.Builder()
                .setCachePath(context.getApplicationContext().getFilesDir().getAbsolutePath())
                .setPath(directory.getAbsolutePath() + File.separator + "logan_v1")
                .setEncryptKey16(sEncryptKey16.getBytes())
                .setEncryptIV16(sEncryptIV16.getBytes())
                .build());
        // Set only after Logan.init returns, so an exception thrown while building the config
        // leaves isLogaInited false.
        sLoganInited = true;
    }

    public static boolean isLogaInited() {
        return sLoganInited;
    }


    /**
     * 上传日志. 日志上传到日志收集服务器
     */
    public static void upload(final Context context) {
        String path = GSSLib.LOGAN_URL + LOGAN_JSON_PATH;
        String deviceBrand = DeviceUtils.getDeviceBrand();
        String systemModel = DeviceUtils.getSystemModel();
        String androidId = DeviceUtils.getAndroidId(context);
        // Brand and model X and Y give Android-X-systemModel:Y-androidId: followed by the id; the
        // Android ID is also passed to Logan.s as its own argument.
        String deviceName = "Android-" + deviceBrand + "-systemModel:" + systemModel + "-androidId:" + androidId;
        // The date comes from loganTodaysDate in the default time zone; package, device and
        // version details go along, and the server reply comes back in the callback.
        Logan.s(path, loganTodaysDate(), DeviceUtils.getPackageInfo(context), deviceName, androidId,
                DeviceUtils.getVersionCode(context), DeviceUtils.getVersionName(context), new SendLogCallback() {
                    @Override
                    public void onLogSendCompleted(int code, byte[] result) {
                        // A null reply body is logged as an empty string rather than failing.
                        String strResult = result != null ? new String(result) : "";
                        Log.d(TAG, "upload result, httpCode: " + code + ", details: " + strResult);
                        // Only status 200 stores the current time as the latest upload time in
                        // AuthCheckConfig; any other code, including other 2xx codes, is only
                        // logged.
                        if (code == 200) { // 上传成功
                            AuthCheckConfig.getInstance(context).setLatestUploadTime(System.currentTimeMillis());
                        }
                    }
                });
    }


    /**
     * Forwards to Logan.f; w calls it on its own every MAX_APPEND_LOG_COUNT writes, and callers
     * can also call it directly.
     */
    public static void f() {
        Logan.f();
    }


    // 日志写到本地
    public static void w(String msgLog) {
        // 打印日志
        LogHelper.i(TAG, msgLog);

        // Every line is written with Logan type 1 << 4, which is 16.
        Logan.w(msgLog, 1 << 4);
        sAppendLogCount++;
        // With the limit of 20, calls 1 to 19 only append; the 20th resets the counter to 0 and
        // flushes, so one flush happens per 20 writes.
        if (sAppendLogCount >= MAX_APPEND_LOG_COUNT) {
            sAppendLogCount = 0;
            f();
        }
    }

    public final static String EVENT_CHECK_LIVE_STATUS = "CheckLiveStatus";

    private final static String FE_CATEGORY = "FE";
    private final static String FE_MODULE_NAME_RTM = "RTM";
    private final static String FE_MODULE_NAME_DATA_STORE = "DataStore";
    private final static String FE_MODULE_NAME_GSS = "GSS";

    private final static String IX_MODULE_NAME_PLAYER = "Player";

    private final static String UI_CATEGORY = "UI";

    public final static String EVENT_RTM_INIT = "Init";
    public final static String EVENT_RTM_SEND_MESSAGE = "SendMessage";
    public final static String EVENT_RECEIVE_BROADCAST_MSG = "RecieveBroadcastMsg";
    public final static String EVENT_RECEIVE_P2P_MSG = "RecieveP2PMsg";
    public final static String EVENT_INIT_STATUS_CHANGED = "InitStatusChanged";
    public final static String EVENT_INIT_WITH_KEY = "InitWithKey";

    public final static String EVENT_RESOLUTION_BTN_CLICK = "ResolutionMenuBtnClick";
    public final static String EVENT_AUDIO_BTN_CLICK = "AudioBtnClick";
    public final static String EVENT_WINDOW_MODE_BTN_CLICK = "WindowModeBtnClick";
    public final static String EVENT_PLAY_BTN_CLICK = "PlayBtnClick";
    public static final String EVENT_PLAY_BTN_WITH_NET_ERROR_CLICK = "PlayBtnWithNetErrorClick";
    public final static String EVENT_CLOSE_BTN_CLICK = "CloseBtnClick";
    public final static String EVENT_SWITCH_AUDIO_TO_VIDEO_BTN_CLICK = "SwitchAudioToVideoBtnClick";
    public final static String EVENT_SETTING_MENU_CLICK = "SettingsMenuClick";
    public final static String EVENT_STREAMING_STATUS_CHANGED = "StreamingStatusChanged";


    public final static String EVENT_JOIN_CHANNEL = "JoinChannel";
    public final static String EVENT_LEAVE_CHANNEL = "LeaveChannel";
    public final static String EVENT_UPDATE_CHANNEL = "UpdateChannel";
    public final static String EVENT_TICK_CHANNEL = "TickChannel";
    public static final String EVENT_CHANNELS_BTN_CLICK = "ChannelsBtnClick";
    public static final String EVENT_CHAT_INPUT_TAP = "ChatRoomInputTap";
    public static final String EVENT_SEND_BTN_CLICK = "SendBtnClick";
    public static final String EVENT_OVERLAY_DOUBLE_TAP = "OverlayViewDoubleTap";
    public static final String EVENT_OVERLAY_SINGLE_TAP = "OverlayViewSingleTap";

    public final static String EVENT_LOGIN = "Login";
    public final static String EVENT_SENDROOMMESSAGE = "SendRoomMessage";
    public static final String EVENT_BOTTOM_BAR_INPUT_TAP = "BottomBarInputTap";
    public static final String EVENT_BOTTOM_SEND_BTN_CLICK = "BottomSendBtnClick";

    public static final String EVENT_GET_CHANNEL_LIST = "GetChannelList";
    public static final String EVENT_REFRESH_TOKEN = "RefreshToken";

    public static final String EVENT_AGORA_PLAYER = "Agora_Player";
    public final static String EVENT_STOP_BTN_CLICK = "StopBtnClick";
    public final static String EVENT_CLOSE_STREAMING_BACK_BTN_CLICK = "CloseStreamingBackBtnClick";
    public final static String EVENT_CLOSE_GAME_STREAMING = "CloseGameStreaming";
    public final static String EVENT_OPEN_GAME_STREAMING = "OpenGameStreaming";

    public static final String EVENT_REVIEW_TEXT = "ReviewText";
    public static final String EVENT_REPORT_FEED_BACK = "ReportFeedback";

    public final static String EVENT_AUTH_CHECK = "AuthCheck";

    public final static String EVENT_SUBSCRIBE_API = "subscribe_api";
    public final static String EVENT_FOLLOW_API = "follow_api";
    public final static String EVENT_UN_SUBSCRIBE_API = "un_subscribe_api";
    public final static String EVENT_SHORT_VIDEO_API = "Short_Video_Api";

    /**************礼物相关埋点****************/
    public final static String EVENT_GET_BALANCE = "GetBalance";
    public final static String EVENT_EXCHANGE = "ExChange";
    public final static String EVENT_GET_GIFT = "GetGifts";// 获取B币礼物
    public final static String EVENT_GET_SUBS= "GetSubs";//获取字幕礼物
    public final static String EVENT_GET_PORPERTIES = "GetProperties";
    public final static String EVENT_SEND_GIFT = "SendGift";
    public final static String EVENT_SEND_GIFT_BAG = "SendGiftBag";
    public static final String EVENT_GIFT_ANIMATION = "GiftAnimation";
    public static final String EVENT_RECEIVE_GAME_MSG = "ReceiveGameMsg";
    public static final String EVENT_SILVER_GIFT_MESSAGE = "SilverGiftMessage"; // 字幕礼物消息提示
    public static final String EVENT_UI_GIFT_PAGE_RECHARGE_PAGE = "RechargeList"; // 充值界面
    public static final String EVENT_UI_GIFT_PAGE_GIFTS = "GiftListGifts"; // B币礼物列表
    public static final String EVENT_UI_GIFT_PAGE_PROPERTY = "GiftListBag"; // 数字藏品
    public static final String EVENT_RECHARGE_LIST = "rechargeList";

    public final static String EVENT_BARRAGE_CONFIG = "Barrage";


    // 业务模块(FE)日志上报类型
    public static void AgoraModuleReport(String eventName, String param) {
        // Every FE module report shares this path: peReportMessage adds the FE category and
        // reportLoganMessage writes through w, so the module name becomes the second segment of
        // the line.
        peReportMessage(FE_MODULE_AGORA, eventName, param);
    }

    public static void DataStoreModuleReport(String eventName, String param) {
        peReportMessage(FE_MODULE_NAME_DATA_STORE, eventName, param);
    }

    public static void GssModuleReport(String eventName, String param) {
        peReportMessage(FE_MODULE_NAME_GSS, eventName, param);
    }

    public static void RTMModuleReport(String eventName, String param) {
        peReportMessage(FE_MODULE_NAME_RTM, eventName, param);
    }

    public static void UserConfigureModuleReport(String eventName, String param) {
        peReportMessage(FE_MODULE_USER_CONFIGURE, eventName, param);
    }

    private final static String FE_MODULE_DOWNLOAD_FILE = "DownloadFile";
    private final static String FE_MODULE_USER_CONFIGURE = "UserConfigure";
    private final static String FE_MODULE_AGORA = "Agora";

    public static void DownloadFileModuleReport(String eventName, String param) {
        peReportMessage(FE_MODULE_DOWNLOAD_FILE, eventName, param);
    }

    // FE 业务上报. 格式: FE_模块名_事件名_事件附加内容
    private static void peReportMessage(String moduleName, String eventName, String details) {
        reportLoganMessage(FE_CATEGORY, moduleName, eventName, details);
    }


    public static void IXPlayerModuleReport(String eventName, String param) {
        ixReportMessage(IX_MODULE_NAME_PLAYER, eventName, param);
    }

    // IX上报事件. 格式: 模块名_事件名_事件附加内容
    private static void ixReportMessage(String moduleName, String eventName, String details) {
        // Unlike the FE path this does not write to Logan; the string moduleName_eventName_details
        // goes to BIEventHelper, and a null details becomes the text null through string
        // concatenation.
        BIEventHelper.getInstance().reportEvent(moduleName + "_" + eventName + "_" + details);
    }

    /**
     * FE, IX 等业务日志打点写入, 格式: $日志等级<FE/IX>_$模块名_$事件名[_$事件附加内容][$GSS版本]
     *
     * @param logLevel      日志等级, FE/IX
     * @param moduleName    模块名
     * @param eventName     事件名
     * @param eventExtended 事件附加内容
     */
    public static void reportLoganMessage(String logLevel, String moduleName, String eventName, String eventExtended) {
        StringBuilder builder = new StringBuilder();
        builder.append(logLevel).append("_")
                .append(moduleName).append("_")
                .append(eventName);
        // For example FE, RTM, Init, ok gives FE_RTM_Init_ok followed by the bracketed suffix; a
        // null or empty eventExtended drops both the underscore and the details.
        if (!TextUtils.isEmpty(eventExtended)) {
            builder.append("_")
                    .append(eventExtended);
        }
        // Every line ends with this fixed suffix, placed after the optional details.
        builder.append("[GSS2.0.41612]");
        w(builder.toString());
    }

    /**
     * 当前日期
     */
    private static String loganTodaysDate() {
        Date d = new Date();
        // A new formatter is made per call, so no SimpleDateFormat, which is not thread-safe, is
        // shared between threads.
        SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd");
        return dateF.format(d);
    }

    /**
     * 当前时间
     */
    private static String nowFormatTime() {
        Date d = new Date();
        SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
        return dateF.format(d);
    }


    @Deprecated
    public static void ixReportLoganMessage(String moduleName, String eventName) {
        // Writes an IX-category line with no details through the same Logan path as the FE
        // reports.
        reportLoganMessage(IX_CATEGORY, moduleName, eventName, null);
    }


}
