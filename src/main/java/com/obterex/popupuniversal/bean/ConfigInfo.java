/*
 * Holds the settings passed to initConfig, the list of event ids the server allows and the queue
 * of popups waiting to be shown. PopupUniversalSDK reads and empties the queue through getDetails
 * and addTaskList, and checks ids with isShowEvent. It calls getPopupUrl to turn a popup's base
 * address into the page URL, carrying event, app, device and user query parameters.
 */
package com.obterex.popupuniversal.bean;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.AppUtils;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.popupuniversal.PopupUniversalSDK;
import com.obterex.popupuniversal.utils.DeviceData;

import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigInfo {

    private String baseUrl;

    private String appId;

    private String channel;

    private String subChannel;

    private String jsonData;

    /**
     * Pending popups in display order. nextShow polls this same list object, and null means no run
     * is in progress.
     */
    private LinkedList<EventDetails> details;

    /**
     * Stays null until the event list request succeeds; until then every id is refused.
     */
    private JSONArray eventIds;

    /**
     * Replaces the queue outright; passing null clears it, as initConfig and closeAll do.
     */
    public void addTaskList(LinkedList<EventDetails> details) {
        this.details = details;
    }

    /**
     * A null argument leaves all fields untouched; a missing "jsonData" key defaults to "{}".
     */
    public void fromJson(JSONObject defaultConfig) {
        if (defaultConfig != null) {
            // 服务器地址
            baseUrl = FunJson.optString(defaultConfig, "baseUrl");
            // 项目id
            appId = FunJson.optString(defaultConfig, "appId");
            // 渠道
            channel = FunJson.optString(defaultConfig, "channel");
            // 子渠道
            subChannel = FunJson.optString(defaultConfig, "subChannel");

            if (defaultConfig.has("jsonData")) {
                jsonData = defaultConfig.optString("jsonData");
            } else {
                jsonData = "{}";
            }

        }
    }

    public String getAppId() {
        return appId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getChannel() {
        return channel;
    }

    public LinkedList<EventDetails> getDetails() {
        return details;
    }

    public JSONArray getEventIds() {
        return eventIds;
    }

    public String getJsonData() {
        return jsonData;
    }

    /**
     * Appends parameters after any query the given URL already has, so a base ending in "?a=1"
     * keeps a=1 and gains event_id, popups_id and the rest. The ts value changes on every call, so
     * two URLs built for the same popup differ. Language and jsonData come from the popup's
     * details, not from this object's jsonData.
     */
    public String getPopupUrl(String url, EventDetails details) {
        String eventLang = details.getLang();

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        // 活动id
        builder.appendQueryParameter("event_id", details.getEventId());
        //活动类型
        builder.appendQueryParameter("event_type", details.getEventType());
        // 弹窗id
        builder.appendQueryParameter("popups_id", details.getPopupsId());
        // 弹窗数据
        builder.appendQueryParameter("popups_data", details.getPopupsData());
        // 项目id
        builder.appendQueryParameter("game_project", getAppId());
        // 渠道
        builder.appendQueryParameter("channel", getChannel());
        // 子渠道
        builder.appendQueryParameter("sub_channel", getSubChannel());

        // 请求的语言
        builder.appendQueryParameter("lang", eventLang);
        // 时间戳
        builder.appendQueryParameter("ts", String.valueOf(System.currentTimeMillis()));
        // 系统名称
        builder.appendQueryParameter("os", "android");
        // 版本号
        builder.appendQueryParameter("sdk_version", PopupUniversalSDK.VERSION);
        // 项目版本号
        builder.appendQueryParameter("version", AppUtils.getVersionName(FunSdk.getActivity()));
        // 系统版本信息
        builder.appendQueryParameter("os_version", DeviceUtils.getOsVersion());
        // 设备厂商和型号
        builder.appendQueryParameter("device_type", Build.MANUFACTURER + "-" + Build.MODEL);
        // rom信息(内存总容量)
        builder.appendQueryParameter("rom_gb", String.valueOf(DeviceData.getRomGB()));
        // 内存剩余容量
        builder.appendQueryParameter("remain_rom", DeviceData.getAvailableMemory(FunSdk.getActivity()));
        // 运行内存,Mb
        builder.appendQueryParameter("ram_mb", String.valueOf(DeviceData.getRamMB()));
        // 获取上网方式
        builder.appendQueryParameter("network_info", DeviceData.getNetworkType());
        // 获取国家编号
        builder.appendQueryParameter("country", Locale.getDefault().getCountry());

        // 账号游戏ID
        builder.appendQueryParameter("account_id", details.getAccountId());
        // 角色游戏ID
        builder.appendQueryParameter("role_id", details.getRoleId());
        // 服ID
        builder.appendQueryParameter("server_id", details.getServerId());
        // The whole serialized popup entry already went into popups_data; this parameter carries
        // the caller's jsonData string from showEvent.
        builder.appendQueryParameter("json_data", details.getJsonData());


        return builder.build().toString();
    }

    public String getSubChannel() {
        return subChannel;
    }

    /**
     * 先检测这个事件id有没有
     *
     * @param eventId 事件ID
     * @return 是否弹窗
     */
    public boolean isShowEvent(String eventId) {
        // Linear scan that compares each entry as a string; a null or empty id list returns false
        // for every id.
        if (eventIds != null && eventIds.length() > 0) {
            for (int i = 0; i < eventIds.length(); i++) {
                if (TextUtils.equals(eventId, eventIds.optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEventIds(JSONArray eventIds) {
        this.eventIds = eventIds;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

}
