/*
 * Stores the user's settings as a singleton on top of BaseConfigSharedPrefs. Each setting is a
 * fixed key in the shared settings file. The on/off switches default to true, and the stored JSON
 * strings default to empty. The lottery close map is kept as JSON and converted by GsonUtils on
 * every read and write.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's own choices kept on the device: danmaku and notification switches, the last watched
 * channel, red dots and follow-guide records.
 */
public class BehaviorControllerConfig extends BaseConfigSharedPrefs {

    private static volatile BehaviorControllerConfig sInstance;

    /**
     * These strings are the keys on the device; changing one leaves values stored under the old
     * key unread.
     */
    private static final String TAG_SHOW_DANMU = "gss_show_danmu";
    private static final String TAG_ANCHOR_INFOR_SWITCH = "gss_anchor_infor_switch";
    private static final String TAG_ANCHOR_VIDEO_UPDATE_SWITCH = "gss_anchor_video_update_switch";
    private static final String TAG_GAME_EVENT_UPDATE_SWITCH = "gss_game_event_update_switch";
    private static final String TAG_CHANNEL_ID = "gss_channel_id";
    private static final String TAG_RED_DOT_DATA = "gss_red_dot_data";
    private static final String TAG_FOLLOW_GUIDE_DATA = "gss_follow_guide_data";
    private static final String TAG_SKIP_TIME = "gss_skip_time";
    private static final String TAG_LOTTERY_CLOSE_STATUS = "gss_lottery_close_status";

    private BehaviorControllerConfig(Context context) {
        super(context);
    }

    /**
     * The context is used only on the first call, and later calls return the same instance
     * whatever context they pass.
     */
    public static BehaviorControllerConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BehaviorControllerConfig.class) {
                if (sInstance == null) {
                    sInstance = new BehaviorControllerConfig(context);
                }
            }
        }
        return sInstance;
    }

    public boolean getShowDanmu() {
        return getBoolean(TAG_SHOW_DANMU, true);
    }

    public void setShowDanmu(boolean show) {
        putBoolean(TAG_SHOW_DANMU, show);
    }

    public boolean getAnchorInforSwitch() {
        return getBoolean(TAG_ANCHOR_INFOR_SWITCH, true);
    }

    public void setAnchorInforSwitch(boolean aSwitch) {
        putBoolean(TAG_ANCHOR_INFOR_SWITCH, aSwitch);
    }

    public boolean getAnchorVideoUpdateSwitch() {
        return getBoolean(TAG_ANCHOR_VIDEO_UPDATE_SWITCH, true);
    }

    public void setAnchorVideoUpdateSwitch(boolean aSwitch) {
        putBoolean(TAG_ANCHOR_VIDEO_UPDATE_SWITCH, aSwitch);
    }

    public boolean getGameEventUpdateSwitch() {
        return getBoolean(TAG_GAME_EVENT_UPDATE_SWITCH, true);
    }

    public void setGameEventUpdateSwitch(boolean aSwitch) {
        putBoolean(TAG_GAME_EVENT_UPDATE_SWITCH, aSwitch);
    }

    public Long getChannelId() {
        // 0 means that no channel is stored, which is also what setChannelId(null) writes.
        return getLong(TAG_CHANNEL_ID, 0);
    }

    public void setChannelId(Long channelId) {
        putLong(TAG_CHANNEL_ID, channelId == null ? 0 : channelId);
    }

    public String getRedDotData() {
        // Returns the raw JSON string, or an empty string when nothing has been saved.
        return getString(TAG_RED_DOT_DATA, "");
    }

    public void saveRedDotData(String json) {
        putString(TAG_RED_DOT_DATA, json);
    }

    public String getFollowGuideData() {
        return getString(TAG_FOLLOW_GUIDE_DATA, "");
    }

    public void saveFollowGuideData(String json) {
        putString(TAG_FOLLOW_GUIDE_DATA, json);
    }

    /**
     * The lottery the user closed, by channel id.
     */
    public Map<String, String> getLotteryCloseStatus() {
        Map<String, String> status = GsonUtils.json2Bean(getString(TAG_LOTTERY_CLOSE_STATUS, ""),
                new TypeToken<HashMap<String, String>>() {
                }.getType());
        // When nothing can be parsed, this returns a new empty HashMap, so callers can add to it
        // and save it without a null check.
        return status == null ? new HashMap<>() : status;
    }

    public void saveLotteryCloseStatus(Map<String, String> status) {
        // Replaces the whole stored map, so callers should read, change and then save the full
        // map.
        putString(TAG_LOTTERY_CLOSE_STATUS, GsonUtils.bean2Json(status));
    }

    public boolean isSkipTime() {
        // No setter for this key appears here, so it reads false unless something else has written
        // it.
        return getBoolean(TAG_SKIP_TIME, false);
    }
}
