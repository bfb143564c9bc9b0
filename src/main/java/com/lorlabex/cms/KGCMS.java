/*
 * Keeps one shared instance that holds the player's config, the preloaded windows and the game's
 * callback. initWithConfig and sendMessageToCmsSdk both do their work on the UI thread, and
 * messages are ignored until the config exists. The initCms response fills the tab, activity, gift
 * and entry tables in the config and decides which browser and popup windows are built ahead of
 * time. openCms, openActivity and showPopWebView show those windows later. A refresh message
 * repeats the request, rebuilding the tables while keeping the popup queue.
 */
package com.lorlabex.cms;

import android.app.Activity;

import com.lorlabex.cms.utils.BiUtil;
import com.lorlabex.cms.views.KGBrowserView;
import com.lorlabex.cms.views.KGPopWebView;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;
import com.lorlabex.tools.ThreadUtil;
import com.lorlabex.tools.http.Callback;
import com.lorlabex.tools.http.KGRequest;
import com.lorlabex.tools.http.KGResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Entry of the CMS module. initWithConfig takes the game's config, asks the CMS server for the
 * player's tabs, activities and popups (initCms) and preloads their windows; sendMessageToCmsSdk
 * opens the windows the game asks for. Every result reaches the game through the OnCMSCallback.
 * <p>
 * Messages: {"method": name, "parameters": {...}} with the names openCms {tabIndex, articleId,
 * extend}, openActivity {type, query}, showPopup, setGoldCount {count}, setDiamondCount {count}
 * and refresh.
 */
public class KGCMS {
    /**
     * Handed to the config when it is first created.
     */
    public static final String SDK_VERSION = "local-build";

    /**
     * The game's short name from the config ("gameName"); the games gog and koa get transparent
     * popups.
     */
    public static String GAME_NAME;

    /**
     * Created on first use by getInstance; the method is synchronized so that two threads cannot
     * make two instances.
     */
    private static KGCMS instance;

    /**
     * Lives as long as the instance; a new init resets it instead of replacing it.
     */
    private final PreloadViews  preloadViews = new PreloadViews();
    private       KGCMSConfig   config;
    /**
     * Replaced by each initWithConfig; every initCms result, success or failure, goes to it.
     */
    private       OnCMSCallback callback;

    public static synchronized KGCMS getInstance() {
        if (instance == null) {
            instance = new KGCMS();
        }
        return instance;
    }

    public KGCMSConfig getConfig() {
        return config;
    }

    public OnCMSCallback getKGCMSCallback() {
        return callback;
    }

    public PreloadViews getPreloadViews() {
        return preloadViews;
    }

    /**
     * A second call (another player) drops the windows and the state of the first one.
     */
    public void initWithConfig(final Activity activity, String json, OnCMSCallback callback) {
        // The callback is stored at once on the calling thread, while the config work waits for
        // the UI thread.
        this.callback = callback;
        final JSONObject params = JsonUtil.buildJSONObject(json);
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                // The first init makes the config; later inits reset the same config and its
                // preloaded windows.
                if (config == null) {
                    config = new KGCMSConfig(SDK_VERSION);
                } else {
                    preloadViews.reset();
                    config.reset();
                }
                // Keys read without a fallback are overwritten even when the new config leaves
                // them out, unlike the four fields read with a fallback below.
                GAME_NAME = params.optString("gameName");
                config.cmsBaseUrl = params.optString("cmsBaseUrl");
                // reset keeps the track key, the IAP lists, diamond use, gold and diamonds: an
                // init that does not give them keeps the earlier ones.
                config.trackKey = params.optString("trackKey", config.trackKey);
                config.appStoreIapList = params.optString("appStoreIapList", config.appStoreIapList);
                config.defaultIapList = params.optString("defaultIapList", config.defaultIapList);
                config.isUseDiamond = params.optInt("isUseDiamond", config.isUseDiamond);
                config.setFpid(params.optString("fpid"));
                config.setGameId(params.optString("gameId"));
                config.setGameToken(params.optString("gameToken"));
                config.setGameUid(params.optString("gameUid"));
                config.setGameUserName(params.optString("gameUserName"));
                config.setLang(params.optString("lang"));
                config.setPkgChannel(params.optString("pkgChannel"));
                config.setServerId(params.optString("serverId"));
                config.setAnniToken(params.optString("anniToken"));
                config.setCityLevel(params.optString("cityLevel"));
                // The counts are set only when their key exists, so an init without them leaves
                // the counts as they were.
                if (params.has("goldCount")) {
                    config.setGoldCount(params.optString("goldCount"));
                }
                if (params.has("diamondCount")) {
                    config.setDiamondCount(params.optString("diamondCount"));
                }
                // Passing false means the popup list in the response is queued.
                requestInitCms(activity, false);
            }
        });
    }

    public void sendMessageToCmsSdk(final Activity activity, JSONObject message) {
        // Read on the calling thread; only the dispatch below waits for the UI thread.
        final String     method     = message.optString("method");
        final JSONObject given      = message.optJSONObject("parameters");
        // A message without parameters still runs, with every parameter read as missing: openCms
        // then asks for tab 0.
        final JSONObject parameters = given != null ? given : new JSONObject();
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                // config is null only until the first initWithConfig has run on the UI thread.
                if (config == null) {
                    KGLog.w("[sdk-log-cms]", "[sendMessageToCmsSdk]==> not initialised, ignore: ", method);
                } else if ("openCms".equals(method)) {
                    openCms(activity, parameters.optInt("tabIndex"), parameters.optString("articleId"), parameters.optString("extend"));
                } else if ("openActivity".equals(method)) {
                    openActivity(activity, parameters.optString("type"), parameters.optString("query"));
                } else if ("showPopup".equals(method)) {
                    showPopWebView(activity);
                } else if ("setGoldCount".equals(method)) {
                    config.setGoldCount(parameters.optString("count"));
                } else if ("setDiamondCount".equals(method)) {
                    config.setDiamondCount(parameters.optString("count"));
                } else if ("refresh".equals(method)) {
                    requestInitCms(activity, true);
                } else {
                    KGLog.w("[sdk-log-cms]", "[sendMessageToCmsSdk]==> unknown method: ", method);
                }
            }
        });
    }

    /**
     * Shows the next queued popup, preloaded views first, unless a popup is showing. The server is
     * told that the popup has been read.
     */
    public void showPopWebView(Activity activity) {
        // One popup at a time: while a popup window is registered under its class name, no other
        // is shown.
        if (KGWindowManager.getNativeWindow(KGPopWebView.class.getName()) != null) {
            return;
        }
        // Popups built ahead of time come first; when none remain, a queued id is built into a
        // window now, and when neither queue has anything, nothing is shown.
        KGPopWebView popWebView = preloadViews.pollPopView();
        if (popWebView == null) {
            String popupId = preloadViews.pollPopViewId();
            if (popupId == null) {
                return;
            }
            popWebView = KGPopWebView.getPopWebView(activity, popupId);
        }
        KGTools.showKGView(activity, popWebView);
        // Both reports use the id of the popup actually shown.
        BiUtil.get().openPopupWindow(popWebView.mPopWindId);
        ApiManager.INSTANCE.setPopupIsRead(popWebView.mPopWindId);
    }

    /**
     * The tab window: the tab's page, or the article's details page when articleId is given.
     * Opening a tab clears its red dot.
     */
    private void openCms(Activity activity, int tabIndex, String articleId, String extend) {
        // tabIndex indexes the tabs of the last successful initCms in server order: with 3 tabs
        // only 0 to 2 open.
        if (tabIndex < 0 || tabIndex >= config.getTabInfos().size()) {
            KGLog.w("[sdk-log-cms]", "[openCms]==> no tab ", tabIndex);
            return;
        }
        TabInfo tabInfo = config.getTabInfos().get(tabIndex);
        // Stored on the shared TabInfo, so these values stay until the tab is opened again or
        // initCms rebuilds the tabs.
        tabInfo.setArticleId(articleId);
        tabInfo.setExtend(extend);
        // An open tab window is closed first, so the new one takes its place under the same
        // identifier.
        KGBrowserView old = (KGBrowserView) KGWindowManager.getNativeWindow("cms_view");
        if (old != null) {
            old.finish();
        }
        KGBrowserView view = new KGBrowserView(activity, config.getTabUrl(tabIndex, true), "cms");
        view.setWindowIdentifier("cms_view");
        KGTools.showKGView(activity, view);
        config.setTabDot(tabIndex, false);
    }

    /**
     * type is the server's id of the activity. A window that was not preloaded is made now.
     */
    private void openActivity(Activity activity, String type, String query) {
        // The window key comes from the activity type; a preloaded window under that key is
        // reused.
        String        windowKey = preloadViews.map2ViewId(type);
        KGBrowserView view      = preloadViews.findBrowserViewById(windowKey);
        // The type is looked up among activities first, then among personalised gifts; null in
        // both means there is nothing to build.
        KGCmsInfo     info      = config.activityInfos.containsKey(type) ? config.activityInfos.get(type) : config.personalGiftInfos.get(type);
        if (view == null && info != null) {
            // The missing window is built under the same key and read back, so both paths end with
            // a view from the preload store.
            preloadViews.preCreateBrowserView(info, windowKey, config.buildUrl(config.activityBaseUrl, info.path));
            view = preloadViews.findBrowserViewById(windowKey);
        }
        if (view == null) {
            KGLog.w("[sdk-log-cms]", "[openActivity]==> no window for ", type);
            return;
        }
        // The opening is marked as coming from the game, then the page reloads with the game's
        // query before it is shown.
        view.setEventFrom("Game");
        view.refresh(query);
        KGTools.showKGView(activity, view);
    }

    /**
     * GET initCms. On a refresh the activity windows that are no longer shown are dropped and the
     * popup queue stays as it is.
     */
    private void requestInitCms(final Activity activity, final boolean refresh) {
        new KGRequest()
                .url(config.getInitCmsUrl())
                .get()
                .callback(new Callback() {
                    @Override
                    public void onError(KGResponse response) {
                        KGLog.w("[sdk-log-cms]", "initCms|onError ==> " + response.toString());
                        sendInitResult(KGCMSError.InitFailed, new JSONObject());
                    }

                    @Override
                    public void onResponse(KGResponse response) {
                        JSONObject json = response.toJSONObject();
                        JSONObject data = json.optJSONObject("data");
                        // A response counts as success only with code 0 and a data object; a
                        // missing code reads as -1 and fails.
                        if (json.optInt("code", -1) != 0 || data == null) {
                            KGLog.w("[sdk-log-cms]", "initCms|failed ==> " + response.string());
                            // The server's message is passed to the game in the failure result.
                            sendInitResult(KGCMSError.InitFailed, JsonUtil.put("message", json.optString("message")));
                            return;
                        }
                        // Parsed before the result is sent, so the game's callback already finds
                        // the config and windows updated.
                        parseInitCms(activity, data, refresh);
                        sendInitResult(KGCMSError.None, data);
                    }
                })
                .start();
    }

    private void sendInitResult(KGCMSError error, JSONObject data) {
        // Every init result, success or failure, is marked with type initCms before the error
        // wraps it.
        JsonUtil.put(data, "type", "initCms");
        if (callback != null) {
            callback.onCMSCallback(error.toJSONObj(data));
        }
    }

    private void parseInitCms(Activity activity, JSONObject data, boolean refresh) {
        config.activityBaseUrl = data.optString("activityBaseUrl");
        config.hasShareRedDot = data.optBoolean("hasShareRedDot");
        config.isExistGiftBag = data.optBoolean("isExistGiftBag");
        // Each preload switch stays on unless the server sends false.
        config.isPreloadCms = data.optBoolean("isPreloadCms", true);
        config.isPreloadActivity = data.optBoolean("isPreloadActivity", true);
        config.isPreloadPrg = data.optBoolean("isPreloadPrg", true);

        // Tables are cleared and rebuilt, so entries the server leaves out disappear; tabs keep
        // the server's order, which is the tabIndex openCms uses.
        config.getTabInfos().clear();
        JSONArray tabs = data.optJSONArray("tabs");
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            JSONObject tab     = tabs.optJSONObject(i);
            TabInfo    tabInfo = new TabInfo(tab.optString("path"));
            tabInfo.setHasRedDot(tab.optBoolean("hasRedDot"));
            config.getTabInfos().add(tabInfo);
        }
        config.supportPayChannel.clear();
        JSONArray channels = data.optJSONArray("supportPayChannel");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            config.supportPayChannel.add(channels.optString(i));
        }
        readInfos(data.optJSONObject("activityInfos"), config.activityInfos);
        readInfos(data.optJSONObject("personalGiftInfos"), config.personalGiftInfos);
        readInfos(data.optJSONObject("activityEntryInfos"), config.activityEntryInfos);

        // On a refresh every activity window is flagged; those still shown are unflagged, and the
        // flagged rest is dropped.
        if (refresh) {
            preloadViews.flagAllCurrentActivityView();
        }
        for (Map.Entry<String, KGCmsInfo> entry : config.activityInfos.entrySet()) {
            String windowKey = preloadViews.map2ViewId(entry.getKey());
            // isShowEntrance decides whether the window survives a refresh; preloading below does
            // not depend on it.
            if (entry.getValue().isShowEntrance) {
                preloadViews.removeActivityViewFlag(windowKey);
            }
            if (config.isPreloadActivity) {
                // Runs for every activity on init and refresh alike, under the same key that
                // openActivity later looks up.
                preloadViews.preCreateBrowserView(entry.getValue(), windowKey, config.buildUrl(config.activityBaseUrl, entry.getValue().path));
            }
        }
        if (refresh) {
            preloadViews.removeActivityViewIfFlag();
            // The personalised gift window is not flagged: it goes when the server no longer offers it.
            if (config.personalGiftInfos.isEmpty()) {
                preloadViews.destroyBrowserView("cms_personalized_gift");
            }
        }
        for (Map.Entry<String, KGCmsInfo> entry : config.personalGiftInfos.entrySet()) {
            // Gift windows are built ahead only when isPreloadPrg is on; otherwise openActivity
            // builds them when first opened.
            if (config.isPreloadPrg) {
                preloadViews.preCreateBrowserView(entry.getValue(), preloadViews.map2ViewId(entry.getKey()), config.buildUrl(config.activityBaseUrl, entry.getValue().path));
            }
        }

        // Popups are read only on the first init; a refresh leaves the queue as it is.
        if (!refresh) {
            JSONArray popups = data.optJSONArray("popups");
            for (int i = 0; popups != null && i < popups.length(); i++) {
                String popupId = popups.optString(i);
                // isPreloadCms decides between building the popup window now and keeping only its
                // id for showPopWebView to build later.
                if (config.isPreloadCms) {
                    preloadViews.addPopView(KGPopWebView.getPopWebView(activity, popupId));
                } else {
                    preloadViews.addPopViewId(popupId);
                }
            }
        }
    }

    /**
     * Replaces the whole map with the object's entries: values that are not JSON objects are
     * skipped, and a missing object leaves the map empty.
     */
    private static void readInfos(JSONObject json, Map<String, KGCmsInfo> infos) {
        infos.clear();
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String     key  = keys.next();
            JSONObject info = json.optJSONObject(key);
            if (info != null) {
                infos.put(key, new KGCmsInfo(info));
            }
        }
    }
}
