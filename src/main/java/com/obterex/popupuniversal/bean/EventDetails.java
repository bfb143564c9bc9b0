/*
 * Describes one popup of one event. showEvent fills in the caller's ids, language and jsonData
 * through setters, and forJson fills in the server's popup fields from one popups_list entry.
 * nextShow reads showInterval and the ids for its skip rules, and getPopupUrl reads most fields
 * into the page URL.
 */
package com.obterex.popupuniversal.bean;

import com.milavia.sdk.base.utils.FunJson;

import org.json.JSONObject;

public class EventDetails {

    // 活动id
    private String eventId;

    // 活动类型
    private String eventType;

    // 账户id
    private String accountId;

    // 服务器id
    private String serverId;

    // 角色id
    private String roleId;

    /**
     * The caller's free-form string from showEvent, which defaults to "{}" there; it is passed
     * unchanged into the json_data URL parameter.
     */
    private String jsonData;

    //语言类型
    private String lang;

    // 展示间隔(小时),-1 只展示一次,0 不限制
    private String showInterval;

    // 弹窗的信息
    private JSONObject popupsData;

    private String content;

    private int callbackType;

    private String callbackUrl;

    private String popupsId;

    private String popupsUrl;

    /**
     * Takes one popups_list entry and keeps the object itself as popupsData. It reads
     * show_interval, content, callback_type, callback_url, popups_id and popups_url from it, and
     * missing keys get whatever FunJson returns by default.
     */
    public void forJson(JSONObject defaultConfig) {
        popupsData = defaultConfig;
        showInterval = FunJson.optString(defaultConfig, "show_interval");
        content = FunJson.optString(defaultConfig, "content");
        callbackType = FunJson.optInt(defaultConfig, "callback_type");
        callbackUrl = FunJson.optString(defaultConfig, "callback_url");
        popupsId = FunJson.optString(defaultConfig, "popups_id");
        popupsUrl = FunJson.optString(defaultConfig, "popups_url");
    }

    public String getAccountId() {
        return accountId;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getContent() {
        return content;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Returns "" when forJson was never called, so the popups_data URL parameter is still added.
     */
    public String getPopupsData() {
        return popupsData == null ? "" : popupsData.toString();
    }

    public String getPopupsId() {
        return popupsId;
    }

    public String getPopupsUrl() {
        return popupsUrl;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getShowInterval() {
        return showInterval;
    }

    /**
     * Checks only the first two letters, in three casings: "ar-SA" and "AR" match, while "aR" and
     * a null lang do not.
     */
    public boolean isArLang() {
        if (lang == null) {
            return false;
        }
        return lang.startsWith("ar") || lang.startsWith("AR") || lang.startsWith("Ar");
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCallbackType(int callbackType) {
        this.callbackType = callbackType;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPopupsId(String popupsId) {
        this.popupsId = popupsId;
    }

    public void setPopupsUrl(String popupsUrl) {
        this.popupsUrl = popupsUrl;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setShowInterval(String showInterval) {
        this.showInterval = showInterval;
    }

}
