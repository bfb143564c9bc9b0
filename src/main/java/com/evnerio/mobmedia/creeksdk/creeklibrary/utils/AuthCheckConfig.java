/*
 * Keeps feature switches, display names, icon URLs, intervals and barrage JSON in key-value
 * storage through the get and put helpers of BaseConfigSharedPrefs, behind one shared instance
 * obtained from getInstance. Each stored entry is named by a private key constant and read by a
 * getter that supplies its own default when nothing has been stored, so that default decides
 * behaviour before any setter runs. Setters write one key per call, and nothing here validates
 * values or keeps keys consistent with each other. Switch defaults differ per key, and string
 * getters default either to null or to the empty string, which callers must tell apart.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;

public class AuthCheckConfig extends BaseConfigSharedPrefs {
    /**
     * Volatile so that a thread seeing a non-null value in the unlocked check of getInstance also
     * sees a fully constructed object.
     */
    private static volatile AuthCheckConfig sInstance;

    /**
     * Read by getGSSInited, which reports false until setGSSInited(true) has stored otherwise.
     */
    private static final String TAG_GSS_GSSINIT = "gss_lib_init";

    //Chat related constants
    private static final String TAG_GSS_CHAT_SWITCH = "gss_chat_switch";

    private static final String TAG_GSS_CHAT_EFFECT_SWITCH = "gss_chat_effect_switch";

    /**
     * The appended comment reads as an empty string, not null, when never set.
     */
    private static final String TAG_GSS_APPEND_COMMENT = "gss_append_comment";
    private static final String TAG_GSS_SERIALS_ON_STATUS = "gss_serials_on_status";

    /**
     * Both the GIF and video check switches default to false, so those functions stay off until
     * explicitly enabled.
     */
    private static final String TAG_GIF_CHAT_ON_OFF = "gss_gif_chat_on_off";
    private static final String TAG_VIDEO_CHECK_ON_OFF = "gss_video_check_on_off";

    //Silver exchange related constants
    private static final String TAG_GSS_SILVER_EX_SWITCH = "gss_silver_ex_switch";
    /**
     * The silver name and both silver icon URLs read as null until set.
     */
    private static final String TAG_GSS_SILVER_NAME = "gss_silver_name";
    private static final String TAG_GSS_SILVER_ICON_URL = "gss_silver_icon_url";
    private static final String TAG_GSS_SILVER_S_ICON_URL = "gss_silver_icon_s_url";

    //Gold Exchange related constants
    private static final String TAG_GSS_GOLD_NAME = "gss_gold_name";
    private static final String TAG_GSS_GOLD_ICON_URL = "gss_gold_icon_url";
    private static final String TAG_GSS_GOLD_S_ICON_URL = "gss_gold_icon_s_url";

    //Currency exchanage mode
    private static final String TAG_GSS_GOLD_RECHARGE_MODE = "gss_gold_rcharge_mode";

    //GameID
    private static final String TAG_GSS_GAME_ID = "gss_game_id";

    /**
     * Game currency name and both its icon URLs read as null until set.
     */
    private static final String TAG_GSS_GAME_CURRENCY_NAME = "gss_game_cur_name";
    private static final String TAG_GSS_GAME_CURRENCY_ICON_URL = "gss_game_cur_icon_url";
    private static final String TAG_GSS_GAME_CURRENCY_S_ICON_URL = "gss_game_cur_s_icon_url";

    //Tip function related constants
    private static final String TAG_GSS_TIP_FUNC_SWITCH = "gss_tip_func_switch";
    /**
     * Unlike most string entries here, the system message defaults to an empty string.
     */
    private static final String TAG_GSS_SYSTEM_MSG = "gss_system_msg";
    private static final String TAG_GSS_COINS_TIPS_GUIDE = "gss_coin_tip_guid";

    //Follow function related constants
    private static final String TAG_GSS_FOLLOW_GUIDE = "gss_follow_guide";
    /**
     * Stored as a long; its getter returns 60 when unset, and the unit is decided by callers.
     */
    private static final String TAG_GSS_FOLLOW_WATCH_GUIDE_DURATION = "gss_follow_watch_guide_duration";

    //Interval related constants
    private static final String TAG_GSS_CHAT_INTERVAL = "gss_chat_interval";
    /**
     * Both this and the live-status interval read as 0 until a server value is saved.
     */
    private static final String TAG_GSS_CHANNEL_TICK_INTERVAL = "gss_channel_tick_interval";
    private static final String TAG_GSS_CHECK_LIVE_STATUS_INTERVAL = "gss_check_live_status_interval";

    //Gift related constants
    private static final String TAG_GSS_GIFT_EFFECT_SWITCH = "gss_gift_effect_switch";
    private static final String TAG_GSS_GIFT_ENTRANCE_IMG = "gss_gift_entra_img";
    private static final String TAG_GSS_GIFT_ENTRANCE_WEBP_IMG = "gss_gift_entra_webp_img";
    private static final String TAG_GSS_GIFT_SEND_GUIDE = "gss_gift_send_guide_image";

    /**
     * The silver gift effect defaults to false, while the general gift effect switch defaults to
     * true.
     */
    private static final String TAG_GSS_GIFT_SLIVER_EFFECT_SWITCH = "gss_gift_sliver_effect_switch";

    //Log uploading
    private static final String TAG_GSS_LOG_UPLOADED = "gss_log_upload";

    //the channel ranking icon url
    private static final String TAG_GSS_JUMP_FROM_GAME_TO_LIVE_ICON = "gss_jump_icon";

    private static final String TAG_GSS_SEND_GIFT_SWITCH = "gss_send_gift_switch";

    //the RTM global switch
    private static final String TAG_GSS_RTM_ALL_FUNCTION_SWITCH = "gss_all_func_switch";
    private static final String TAG_GSS_RTM_CHAT_FUNCTION_SWITCH = "gss_chat_func_switch";
    /**
     * Holds the same string as TAG_GSS_TIP_FUNC_SWITCH, so both constants name one stored entry
     * and a write under either is seen by both.
     */
    private static final String TAG_GSS_RTM_TIP_FUNCTION_SWITCH = "gss_tip_func_switch";
    //Show schedule page or not
    private static final String TAG_GSS_RTM_SCHEDULE_PAGE_SWITCH = "gss_schedule_tab_switch";
    //chat monitor switch
    private static final String TAG_GSS_RTM_CHAT_MONITOR_SWITCH = "gss_chat_monitor_switch";

    /**
     * The three barrage keys are read by the last three getters, each defaulting to an empty
     * string.
     */
    private static final String TAG_GSS_BARRAGE_COLOR_CONFIG_JSON = "gss_barrage_color_config_json";
    private static final String TAG_GSS_BARRAGE_BUBBLE_CONFIG_JSON = "gss_barrage_bubble_config_json";
    private static final String TAG_GSS_BARRAGE_POSITION_CONFIG_JSON = "gss_barrage_position_config_json";

    /**
     * Private so instances come only from getInstance; the context is handed straight to
     * BaseConfigSharedPrefs.
     */
    private AuthCheckConfig(Context context) {
        super(context);
    }

    /**
     * Double-checked locking: the first caller's context is kept for the life of the process and
     * every later context argument is ignored.
     */
    public static AuthCheckConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AuthCheckConfig.class) {
                // Re-checked under the lock so two threads that both saw null in the first check
                // still create only one instance.
                if (sInstance == null) {
                    sInstance = new AuthCheckConfig(context);
                }
            }
        }
        return sInstance;
    }

    public String getAppendComment(){
        return getString(TAG_GSS_APPEND_COMMENT, "");
    }

    public void setAppendComment(String name) {
        putString(TAG_GSS_APPEND_COMMENT, name);
    }

    public boolean getTagGssSerialsOnStatus(){
        return getBoolean(TAG_GSS_SERIALS_ON_STATUS, false);
    }

    public void setTagGssSerialsOnStatus(boolean status) {
        putBoolean(TAG_GSS_SERIALS_ON_STATUS, status);
    }


    /**
     * Reads any caller-supplied key with a null default, unlike the fixed barrage getters at the
     * end, which default to an empty string.
     */
    public String getGssBarrageConfigJson(String tag){
        return getString(tag, null);
    }

    public void saveGssBarrageConfig(String tag, String json){
        putString(tag, json);
    }

    public boolean getGSSInited(){
        return getBoolean(TAG_GSS_GSSINIT, false);
    }

    public void setGSSInited(boolean init) {
        putBoolean(TAG_GSS_GSSINIT, init);
    }

    /**
     * Chat is on by default; a stored false turns it off.
     */
    public boolean getChatSwitch() {
        return getBoolean(TAG_GSS_CHAT_SWITCH, true);
    }

    public void setChatSwitch(boolean aSwitch) {
        putBoolean(TAG_GSS_CHAT_SWITCH, aSwitch);
    }

    public boolean isGifFunctionOnoff() {
        return getBoolean(TAG_GIF_CHAT_ON_OFF, false);
    }

    public boolean isVideoFunctionOnoff(){
        return getBoolean(TAG_VIDEO_CHECK_ON_OFF, false);
    }

    public void setGifFunctionOnoff(boolean onoff) {
        putBoolean(TAG_GIF_CHAT_ON_OFF, onoff);
    }

    public void setVideoFunctionOnoff(boolean onoff){
        putBoolean(TAG_VIDEO_CHECK_ON_OFF, onoff);
    }

    /**
     * The chat effect switch also defaults to true.
     */
    public boolean getChatEffectSwitch() {
        return getBoolean(TAG_GSS_CHAT_EFFECT_SWITCH, true);
    }

    public void setChatEffectSwitch(boolean aSwitch) {
        putBoolean(TAG_GSS_CHAT_EFFECT_SWITCH, aSwitch);
    }

    /**
     * Silver exchange is off until a true value is stored.
     */
    public boolean getSilverExSwitch() {
        return getBoolean(TAG_GSS_SILVER_EX_SWITCH, false);
    }

    public void setSilverExSwitch(boolean aSwitch) {
        putBoolean(TAG_GSS_SILVER_EX_SWITCH, aSwitch);
    }

    public void setSilverName(String name) {
        putString(TAG_GSS_SILVER_NAME, name);
    }

    public String getSiverName() {
        return getString(TAG_GSS_SILVER_NAME, null);
    }

    public String getSilverIcon() {
        return getString(TAG_GSS_SILVER_ICON_URL, null);
    }

    public void setSilverIcon(String url) {
        putString(TAG_GSS_SILVER_ICON_URL, url);
    }

    public String getSilversIcon() {
        return getString(TAG_GSS_SILVER_S_ICON_URL, null);
    }

    public void setSilversIcon(String url) {
        putString(TAG_GSS_SILVER_S_ICON_URL, url);
    }

    /**
     * Returns mode 1 when no mode has been stored; the meaning of each mode number is left to
     * callers.
     */
    public int getGoldChargeMode() {
        return getInt(TAG_GSS_GOLD_RECHARGE_MODE, 1);
    }

    public void setGoldChargeMode(int mode) {
        putInt(TAG_GSS_GOLD_RECHARGE_MODE, mode);
    }

    public void setGoldName(String name) {
        putString(TAG_GSS_GOLD_NAME, name);
    }

    public String getGoldName(){
        return getString(TAG_GSS_GOLD_NAME, null);
    }

    public String getGoldIcon() {
        return getString(TAG_GSS_GOLD_ICON_URL, null);
    }

    public void setGoldIcon(String url) {
        putString(TAG_GSS_GOLD_ICON_URL, url);
    }

    public String getGoldsIcon() {
        return getString(TAG_GSS_GOLD_S_ICON_URL, null);
    }

    public void setGoldsIcon(String url) {
        putString(TAG_GSS_GOLD_S_ICON_URL, url);
    }

    public String getGameCurrencyName(){
        return getString(TAG_GSS_GAME_CURRENCY_NAME, null);
    }

    public void setGameCurrencyName(String name){
        putString(TAG_GSS_GAME_CURRENCY_NAME, name);
    }

    public String getGameCurrencyIconUrl(){
        return getString(TAG_GSS_GAME_CURRENCY_ICON_URL, null);
    }

    public void setGameCurrencyIconUrl(String url){
        putString(TAG_GSS_GAME_CURRENCY_ICON_URL, url);
    }

    public String getGameCurrenciesIconUrl(){
        return getString(TAG_GSS_GAME_CURRENCY_S_ICON_URL, null);
    }

    public void setGameCurrenciesIconUrl(String url){
        putString(TAG_GSS_GAME_CURRENCY_S_ICON_URL, url);
    }

    /**
     * Defaults to true, and because of the shared key it also reflects anything stored through the
     * RTM tip constant.
     */
    public boolean getTipFuncSwitch() {
        return getBoolean(TAG_GSS_TIP_FUNC_SWITCH, true);
    }

    public void setTipFuncSwitch(boolean aSwitch) {
        putBoolean(TAG_GSS_TIP_FUNC_SWITCH, aSwitch);
    }

    public void setSystemMsg(String msg) {
        putString(TAG_GSS_SYSTEM_MSG, msg);
    }

    public String getSystemMsg() {
        return getString(TAG_GSS_SYSTEM_MSG, "");
    }

    public void setCoinsGuideImg(String img){
        putString(TAG_GSS_COINS_TIPS_GUIDE, img);
    }

    /**
     * Returns null when no coin guide image has been saved.
     */
    public String getCoinsGuideImg(){
        return getString(TAG_GSS_COINS_TIPS_GUIDE, null);
    }

    public void setTagGssFollowGuide(boolean value){
        putBoolean(TAG_GSS_FOLLOW_GUIDE, value);
    }

    /**
     * The follow guide is shown by default, meaning true until set to false.
     */
    public boolean getTagGssFollowGuide(){
        return getBoolean(TAG_GSS_FOLLOW_GUIDE, true);
    }

    public void setTagGssFollowWatchGuideDuration(Long duration){
        putLong(TAG_GSS_FOLLOW_WATCH_GUIDE_DURATION, duration);
    }

    /**
     * The int default 60 is widened to long by getLong and the result is boxed into the Long
     * returned.
     */
    public Long getTagGssFollowWatchGuideDuration(){
        return getLong(TAG_GSS_FOLLOW_WATCH_GUIDE_DURATION, 60);
    }

    public void setChatInterval(Long interval) {
        putLong(TAG_GSS_CHAT_INTERVAL, interval);
    }

    /**
     * Defaults to 0 and is boxed into a Long like the follow-guide duration.
     */
    public Long getChatInterval() {
        return getLong(TAG_GSS_CHAT_INTERVAL, 0);
    }

    public void setChannelTickInterval(long interval) {
        putLong(TAG_GSS_CHANNEL_TICK_INTERVAL, interval);
    }

    public long getChannelTickInterval() {
        return getLong(TAG_GSS_CHANNEL_TICK_INTERVAL, 0);
    }

    public void setCheckLiveStatusInterval(long interval) {
        putLong(TAG_GSS_CHECK_LIVE_STATUS_INTERVAL, interval);
    }

    public long getCheckLiveStatusInterval() {
        return getLong(TAG_GSS_CHECK_LIVE_STATUS_INTERVAL, 0);
    }

    /**
     * Gift effects are on by default.
     */
    public boolean getGiftEffectSwitch() {
        return getBoolean(TAG_GSS_GIFT_EFFECT_SWITCH, true);
    }

    public void setGiftEffectSwitch(boolean aSwitch) {
        putBoolean(TAG_GSS_GIFT_EFFECT_SWITCH, aSwitch);
    }

    public void setGiftEntranceImg(String img){
        putString(TAG_GSS_GIFT_ENTRANCE_IMG, img);
    }

    /**
     * Both gift entrance images read as null until saved.
     */
    public String getGiftEntranceImg(){
        return getString(TAG_GSS_GIFT_ENTRANCE_IMG, null);
    }

    public void setGiftEntranceWebpImg(String img){
        putString(TAG_GSS_GIFT_ENTRANCE_WEBP_IMG, img);
    }

    public String getGiftEntranceWebpImg(){
        return getString(TAG_GSS_GIFT_ENTRANCE_WEBP_IMG, null);
    }

    public void setGssGiftSendFlag(boolean show){
        putBoolean(TAG_GSS_GIFT_SEND_GUIDE, show);
    }

    /**
     * Defaults to true, so the send guide is shown until a false value is stored.
     */
    public boolean getGssGiftSendFlag(){
        return getBoolean(TAG_GSS_GIFT_SEND_GUIDE, true);
    }

    public boolean getGiftSliverEffect(){
        return getBoolean(TAG_GSS_GIFT_SLIVER_EFFECT_SWITCH, false);
    }

    public void setGiftSliverEffect(boolean show){
        putBoolean(TAG_GSS_GIFT_SLIVER_EFFECT_SWITCH, show);
    }

    /**
     * Returns 0 when no upload time has been recorded, which callers can treat as never uploaded.
     */
    public long getLatestUploadTime(){
        return getLong(TAG_GSS_LOG_UPLOADED, 0);
    }

    public void setLatestUploadTime(long latestUploadTime){
        putLong(TAG_GSS_LOG_UPLOADED, latestUploadTime);
    }

    /**
     * The ranking icon is stored under the gss_jump_icon key.
     */
    public void setClentRankingIcon(String img){
        putString(TAG_GSS_JUMP_FROM_GAME_TO_LIVE_ICON, img);
    }
    public String getClentRankingIcon(){
        return getString(TAG_GSS_JUMP_FROM_GAME_TO_LIVE_ICON, null);
    }

    public void setAllFuncSwitch(boolean aSwitch){
        putBoolean(TAG_GSS_RTM_ALL_FUNCTION_SWITCH, aSwitch);
    }

    /**
     * The global function switch defaults to true, as does the chat function switch below.
     */
    public boolean getAllFuncSwitch(){
        return getBoolean(TAG_GSS_RTM_ALL_FUNCTION_SWITCH, true);
    }

    public void setChatFuncSwitch(boolean chatSwitch){
        putBoolean(TAG_GSS_RTM_CHAT_FUNCTION_SWITCH, chatSwitch);
    }

    public boolean getChatFuncSwitch(){
        return getBoolean(TAG_GSS_RTM_CHAT_FUNCTION_SWITCH, true);
    }

    public void setScedulePageSwitch(boolean aSwitch){
        putBoolean(TAG_GSS_RTM_SCHEDULE_PAGE_SWITCH, aSwitch);
    }

    /**
     * The schedule page is hidden by default, reading false until enabled.
     */
    public boolean getSchedulePageSwitch(){
        return getBoolean(TAG_GSS_RTM_SCHEDULE_PAGE_SWITCH, false);
    }

    public void setChatMonitorSwitch(boolean aSwitch){
        putBoolean(TAG_GSS_RTM_CHAT_MONITOR_SWITCH, aSwitch);
    }

    /**
     * Chat monitoring is off by default.
     */
    public boolean getChatMonitorSwitch(){
        return getBoolean(TAG_GSS_RTM_CHAT_MONITOR_SWITCH, false);
    }

    /**
     * These three barrage getters return an empty string rather than null when nothing has been
     * saved.
     */
    public String getTagGssBarrageColorConfigJson(){
        return getString(TAG_GSS_BARRAGE_COLOR_CONFIG_JSON, "");
    }

    public String getTagGssBarrageBubbleConfigJson(){
        return getString(TAG_GSS_BARRAGE_BUBBLE_CONFIG_JSON, "");
    }

    public String getTagGssBarragePositionConfig(){
        return getString(TAG_GSS_BARRAGE_POSITION_CONFIG_JSON, "");
    }
}
