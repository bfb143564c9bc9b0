/*
 * Shows a queue of server-defined H5 popups for one game event, and reports every outcome to a
 * single host callback as JSON envelopes. initConfig must run first: it stores the config, clears
 * the queue and fetches the list of allowed event ids. showEvent then checks the id, fetches that
 * event's popups, fills the queue kept in ConfigInfo and calls nextShow. nextShow takes the popups
 * one at a time and skips those whose stored show timestamp forbids them. Each closed view
 * triggers the next call until the queue is empty.
 */
package com.obterex.popupuniversal;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.popupuniversal.bean.ConfigInfo;
import com.obterex.popupuniversal.bean.EventDetails;
import com.obterex.popupuniversal.interfaces.FPNoticeCallback;
import com.obterex.popupuniversal.interfaces.OnFPPopupUniversalCallback;
import com.obterex.popupuniversal.views.FPH5View;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupUniversalSDK {

    public static final String VERSION = "1.0.0";

    public static final String TAG = "FPPopupUniversalSDK";

    private OnFPPopupUniversalCallback onFPPopupUniversalCallback;

    private ConfigInfo configInfo;

    /**
     * Single shared instance, created on the first getInstance call; all queue and callback state
     * lives on it.
     */
    private static PopupUniversalSDK instance;

    /**
     * Set by showEvent before its details request, so the eventShowFinish report from nextShow or
     * closeAll names this event; an empty string is sent while it is still null.
     */
    private String lastEventId;


    private PopupUniversalSDK() {
    }

    public static PopupUniversalSDK getInstance() {
        if (instance == null) {
            instance = new PopupUniversalSDK();
        }
        return instance;
    }

    /**
     * Pops the head of the shared queue and either shows it or skips it and recurses, so several
     * skipped entries are drained in one call. When the queue is null or empty it reports
     * eventShowFinish with code 0. The preference key eventId_popupsId holds the millisecond time
     * of the last show, which showH5Page writes.
     */
    private void nextShow() {

        LinkedList<EventDetails> eventList = configInfo.getDetails();

        if (eventList == null || eventList.size() <= 0) {
            eventShowFinish(0, lastEventId == null ? "" : lastEventId);
            return;
        }

        EventDetails eventDetails = eventList.pollFirst();

        String eventId = eventDetails.getEventId();
        String popupsId = eventDetails.getPopupsId();
        String showInterval = eventDetails.getShowInterval();
        String key = eventId + "_" + popupsId;

        boolean keyExists = FunSPref.contains(FunSdk.getActivity(), key);// 判断某个 key 是否存在

        // "-1" means show once ever: any stored key causes a skip, reported as showEvent code
        // 1002. "0" falls through, so the popup is always shown.
        if (TextUtils.equals("-1", showInterval)) {
            //永久展示一次
            if (keyExists) {
                showEventCallBack(1002, eventId, popupsId);
                sdkPopupBiEvent(1, 0, eventDetails);
                nextShow();
                return;
            }
        } else if (!TextUtils.equals("0", showInterval)) {
            String str = FunSPref.getStr(FunSdk.getActivity(), key);
            if (!TextUtils.isEmpty(str)) {
                // 展示间隔单位为小时
                if (System.currentTimeMillis() - Long.parseLong(str) <= Long.parseLong(showInterval) * 60 * 60 * 1000) {
                    sdkPopupBiEvent(1, 0, eventDetails);
                    nextShow();
                    return;
                }
            }
        }
        // Code 0 tells the host that this popup is about to be shown.
        showEventCallBack(0, eventId, popupsId);

        showH5Page(eventDetails);
    }

    /**
     * Sends the shown BI event, adds device and user query parameters to the popup URL, records
     * the show time and then opens the view. The view's close handler is what moves the queue on.
     */
    private void showH5Page(EventDetails details) {

        sdkPopupBiEvent(1, 1, details);

        String h5Url = details.getPopupsUrl();

        h5Url = configInfo.getPopupUrl(h5Url, details);

        String eventId = details.getEventId();
        String popupsId = details.getPopupsId();
        String key = eventId + "_" + popupsId;
        FunLog.e(TAG, "show key---->" + key);
        // Written before the view opens so that a later nextShow for the same key sees this show;
        // this is what makes "-1" popups appear only once.
        FunSPref.putStr(FunSdk.getActivity(), key, String.valueOf(System.currentTimeMillis()));

        FPH5View fpH5View = (FPH5View) FPH5View.create(FunSdk.getActivity(), h5Url, details, new FPNoticeCallback() {
            @Override
            public void onClosed() {
                FunLog.e(TAG, "closed");
                nextShow();
            }

            @Override
            public void onLoadOver() {
            }

            // Page messages: "bi_track" forwards the page's track_data as a popups_up BI detail,
            // and "event" forwards the callback_url from event_data tagged with this popup's ids.
            // Other names are ignored.
            @Override
            public void onJavaScriptCallback(String funNotice, Map<String, String> params) {
                if (TextUtils.equals("bi_track", funNotice)) {
                    // bi数据点位
                    String trackData = params.get("track_data");
                    JSONObject jsonObj = FunJson.toJObject(trackData);
                    JSONObject json = new JSONObject();
                    FunJson.put(json, "event", "popups_up");
                    FunJson.put(json, "detail", jsonObj);
                    JSONObject buildJsonCallback = buildJson(0, "bi", "", json);
                    if (onFPPopupUniversalCallback != null) {
                        onFPPopupUniversalCallback.sendMessage(buildJsonCallback);
                    }

                } else if (TextUtils.equals("event", funNotice)) {
                    // h5 活动回调
                    FunLog.e(TAG, "event---->" + params.toString());
                    String eventData = params.get("event_data");
                    JSONObject eventDataJson = FunJson.toJObject(eventData);
                    String callbackUrl = FunJson.optString(eventDataJson, "callback_url", "");// 获取 callback_url 的值

                    JSONObject json = new JSONObject();
                    FunJson.put(json, "eventData", callbackUrl);
                    FunJson.put(json, "eventID", eventId);
                    FunJson.put(json, "popupID", popupsId);
                    JSONObject buildJsonCallback = buildJson(0, "gameEvent", "", json);
                    if (onFPPopupUniversalCallback != null) {
                        onFPPopupUniversalCallback.sendMessage(buildJsonCallback);
                    }
                }
            }
        });
        // The second id matches the one closeAll passes to FunViewManager.closeAllView, so these
        // views are the ones it closes.
        fpH5View.setGroupAndViewId("fp-popup-universal", "popup_universal");
        fpH5View.setCancelable(true);
        FunViewManager.showView(fpH5View);

    }

    /**
     * Reports the end of a run under type "eventShowFinish": code 0 when nextShow drains the
     * queue, 1 when closeAll stops it.
     */
    private void eventShowFinish(int code, String eventId) {
        JSONObject json = new JSONObject();
        FunJson.put(json, "eventID", eventId);
        JSONObject buildJsonCallback = buildJson(code, "eventShowFinish", "", json);
        if (onFPPopupUniversalCallback != null) {
            onFPPopupUniversalCallback.sendMessage(buildJsonCallback);
        }
    }

    /**
     * Reports a per-popup decision under type "showEvent". Codes used here: 0 shown, 1 no input or
     * no config, 1001 id not allowed, 1002 once-only popup already seen, 1003 details request
     * failed, 1004 empty popup list, 1005 an earlier queue is still running.
     */
    private void showEventCallBack(int code, String eventId, String popupsId) {

        JSONObject json = new JSONObject();
        FunJson.put(json, "eventID", eventId);
        FunJson.put(json, "popupID", popupsId);
        JSONObject buildJsonCallback = buildJson(code, "showEvent", "", json);
        if (onFPPopupUniversalCallback != null) {
            onFPPopupUniversalCallback.sendMessage(buildJsonCallback);
        }
    }

    /**
     * 关闭所有弹窗
     */
    public void closeAll() {
        // The queue is cleared after the views close, so any later nextShow finds it null and
        // reports a finish instead of showing more.
        FunViewManager.closeAllView("popup_universal");
        if (configInfo != null) {
            configInfo.addTaskList(null);
        }
        // 返回已展示event_data
        eventShowFinish(1, lastEventId == null ? "" : lastEventId);
    }

    /**
     * 初始化
     *
     * @param defaultConfig 默认参数
     */
    public void initConfig(JSONObject defaultConfig, OnFPPopupUniversalCallback callback) {
        if (defaultConfig == null) {
            return;
        }
        onFPPopupUniversalCallback = callback;
        configInfo = new ConfigInfo();
        configInfo.fromJson(defaultConfig);
        configInfo.addTaskList(null);
        // The init reply uses code 0 on success and 1001 otherwise, and carries eventIDs only when
        // the array arrived. If the request fails, eventIds stays unset and every showEvent is
        // refused with 1001.
        ApiManager.getEventList((code, message, data) -> {
            JSONArray eventIdArr = null;
            if (code == 0 && data != null) {
                eventIdArr = data.optJSONArray("event_ids");
                configInfo.setEventIds(eventIdArr);
            }
            JSONObject json = new JSONObject();
            FunJson.put(json, "eventIDs", eventIdArr == null ? new JSONArray() : eventIdArr);
            callback.sendMessage(buildJson(code == 0 ? 0 : 1001, "init", message, eventIdArr == null ? null : json));
        });

    }

    /**
     * 埋点数据统计
     *
     * @param type        事件类型
     * @param isShow      是否展示了
     * @param eventDetails 活动的具体回调描述
     */
    public void sdkPopupBiEvent(int type, int isShow, EventDetails eventDetails) {
        // Sends a popups_up BI record. Type 1 gives start_windows_show with is_show (1 shown, 0
        // skipped); any other type gives windows_close without is_show. Nothing is sent before
        // initConfig.
        if (eventDetails == null || configInfo == null) {
            return;
        }
        JSONObject json = new JSONObject();
        FunJson.put(json, "event", "popups_up");

        JSONObject detail = new JSONObject();
        if (type == 1) {
            FunJson.put(detail, "type", "start_windows_show");
        } else {
            FunJson.put(detail, "type", "windows_close");
        }
        FunJson.put(detail, "event_id", eventDetails.getEventId());
        FunJson.put(detail, "windows_type", eventDetails.getEventType());
        FunJson.put(detail, "game_project", configInfo.getAppId());
        FunJson.put(detail, "fp_id", eventDetails.getAccountId());
        FunJson.put(detail, "windows_id", eventDetails.getPopupsId());
        if (type == 1) {
            FunJson.put(detail, "is_show", isShow);
        }

        FunJson.put(json, "detail", detail);
        JSONObject callbackJson = buildJson(0, "bi", "", json);
        if (onFPPopupUniversalCallback != null) {
            onFPPopupUniversalCallback.sendMessage(callbackJson);
        }
    }

    /**
     * Entry point for one event. It needs initConfig first, refuses ids missing from the fetched
     * list and refuses while an earlier queue still holds popups. Otherwise it fetches the popup
     * list and starts the queue.
     */
    public void showEvent(JSONObject jsonObject) {

        if (jsonObject == null || configInfo == null) {
            showEventCallBack(1, "", "");
            return;
        }

        String eventId = jsonObject.optString("eventId", "");
        String eventType = jsonObject.optString("eventType", "");
        // This default applies only when "lang" is absent; a value that is present but empty is
        // handled below.
        String language = jsonObject.optString("lang", Locale.getDefault().getLanguage());
        String accountId = jsonObject.optString("accountId", "");
        String serverId = jsonObject.optString("serverId", "");
        String roleId = jsonObject.optString("roleId", "");
        String jsonData = jsonObject.has("jsonData") ? jsonObject.optString("jsonData") : "{}";

        if (!configInfo.isShowEvent(eventId)) {
            showEventCallBack(1001, eventId, "");
            return;
        }

        if (configInfo.getDetails() != null && configInfo.getDetails().size() > 0) {
            showEventCallBack(1005, eventId, "");
            return;
        }

        // Example: lang "" with an empty device language becomes "en". A lang of "zh" is turned
        // into "zh-cn" just below.
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
            if (TextUtils.isEmpty(language)) {
                language = "en";
            }
        }

        final String finalLang = TextUtils.equals(language, "zh") ? "zh-cn" : language;


        lastEventId = eventId;

        ApiManager.getEventDetails(eventId, finalLang, new ApiManager.OnApiListener() {
            @Override
            public void onApiFinish(int code, String msg, JSONObject data) {
                if (code == 0 && data != null) {
                    JSONArray jsonArray = data.optJSONArray("popups_list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        LinkedList<EventDetails> eventDetails = new LinkedList<>();
                        // Null array entries are skipped. Each popup gets the caller's ids,
                        // language and jsonData, then its own fields from the entry. If every
                        // entry is null, the empty queue makes nextShow finish at once with code
                        // 0.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject == null) {
                                continue;
                            }
                            EventDetails details = new EventDetails();
                            details.setEventId(eventId);
                            details.setLang(finalLang);
                            details.setJsonData(jsonData);
                            details.setEventType(eventType);
                            details.setAccountId(accountId);
                            details.setServerId(serverId);
                            details.setRoleId(roleId);
                            details.forJson(jsonObject);

                            eventDetails.add(details);
                        }
                        configInfo.addTaskList(eventDetails);
                        nextShow();

                        return;
                    }
                    showEventCallBack(1004, eventId, "");
                    return;
                }
                showEventCallBack(1003, eventId, "");
            }
        });

    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /**
     * Every message to the host uses this envelope of code, type, message and data; data is passed
     * as given and is null for a failed init.
     */
    private JSONObject buildJson(int code, String type, String message, JSONObject data) {
        JSONObject json = new JSONObject();
        FunJson.put(json, "code", code);
        FunJson.put(json, "type", type);
        FunJson.put(json, "message", message);
        FunJson.put(json, "data", data);
        return json;
    }


}
