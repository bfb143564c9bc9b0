/*
 * Holds the CMS session state for the current user and turns it into request URLs. Package-level
 * setters fill the nested UserInfo, and buildUrl, getInitCmsUrl and getTabUrl copy those fields
 * and the SDK version into query strings, so the fields must be set before URLs are built. Tab
 * metadata, pay channels and three KGCmsInfo maps live here as shared mutable collections. The
 * gold and diamond setters push changes to any open native window, and reset clears the session
 * while recomputing device info.
 */
package com.lorlabex.cms;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.lorlabex.cms.views.KGBrowserView;
import com.lorlabex.cms.views.KGGiftView;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;
import com.lorlabex.tools.StrUtil;
import com.lorlabex.tools.http.KGHttp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KGCMSConfig {
    public final UserInfo userInfo;
    public       String   cmsBaseUrl;
    public       String   activityBaseUrl;
    public       String   anniversaryBaseUrl;
    public       String   reservoirBaseUrl;
    public       String   activityEntryBaseUrl;
    public       String   trackKey;
    public       String   reservoirSecret;
    /**
     * appStoreIapList takes precedence over defaultIapList in getIapConfig, and reset clears
     * neither.
     */
    public       String   appStoreIapList;
    public       String   defaultIapList;
    /**
     * URL-encoded form of deviceInfoString, sent as device_info by getInitCmsUrl; initDeviceInfo
     * rebuilds both on construction and on reset.
     */
    public       String   deviceInfo;
    public       String   deviceInfoString;
    public       String   sdkVersion;
    public       String   windowBg;

    public boolean hasShareRedDot;
    public boolean isExistGiftBag;

    public boolean isPreloadCms;
    public boolean isPreloadActivity;
    public boolean isPreloadPrg;
    public long    maskCancelSeconds;

    private final ArrayList<TabInfo>        tabInfos;
    public        List<String>              supportPayChannel;
    public        Map<String, KGCmsInfo>    activityInfos;
    public        Map<String, KGCmsInfo>    personalGiftInfos;
    public        Map<String, KGCmsInfo>    activityEntryInfos;
    private       String                    goldCount;
    /**
     * Starts at "0" while goldCount starts null; getGoldCount maps null or empty to "0", but
     * getDiamondCount returns the stored value unchanged.
     */
    private       String                    diamondCount   = "0";
    /**
     * Sent only by buildUrl, as the isUseDiamond parameter.
     */
    public        int                       isUseDiamond;

    /**
     * All collections start empty and the three preload flags start true, the same state reset
     * restores.
     */
    KGCMSConfig(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        this.userInfo = new UserInfo();
        this.tabInfos = new ArrayList<>();
        this.supportPayChannel = new ArrayList<>();
        this.activityInfos = new ArrayMap<>();
        this.personalGiftInfos = new ArrayMap<>();
        this.activityEntryInfos = new ArrayMap<>();
        this.maskCancelSeconds = 60;

        this.isPreloadCms = true;
        this.isPreloadActivity = true;
        this.isPreloadPrg = true;
        initDeviceInfo();
    }

    /**
     * Reads memory figures from the activity manager reached through KGTools.getActivity() and
     * from the runtime, plus the device model, and stores them as JSON text and as a URL-encoded
     * copy.
     */
    private void initDeviceInfo() {
        ActivityManager am = (ActivityManager) KGTools.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division turns bytes into mebibytes, truncating: 3,221,225,472 bytes gives 3072.
        long deviceTotalMemory = info.totalMem / 1024 / 1024;
        long deviceAvailMemory = info.availMem / 1024 / 1024;
        // The long division finishes before widening to float, so the fraction is already gone:
        // 268,435,456 bytes gives 256.0.
        float appMaxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        float appCurrentTotalMemory = Runtime.getRuntime().totalMemory() / 1024 / 1024;
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        String deviceType = brand + " " + model;

        JSONObject object = new JSONObject();
        JsonUtil.put(object, "device_total_memory", deviceTotalMemory);
        JsonUtil.put(object, "device_avail_memory", deviceAvailMemory);
        JsonUtil.put(object, "app_max_memory", appMaxMemory);
        JsonUtil.put(object, "app_current_total_memory", appCurrentTotalMemory);
        JsonUtil.put(object, "device_type", deviceType);
        JsonUtil.put(object, "device_os", "android");
        deviceInfoString = StrUtil.toString(object);
        deviceInfo = URLEncoder.encode(deviceInfoString);
    }

    /**
     * 生成带用户参数的URL链接。<br>
     * ＊注意：请填写好userInfo的数据。
     *
     * @param baseUrl 链接
     * @param path    子链接
     * @param params  {"param1", "value1", "param2", "value2", ...}
     * @return 链接 + 子链接 + 用户参数 + params + time_stamp
     */
    public String buildUrl(String baseUrl, String path, String... params) {
        StringBuilder url = new StringBuilder(256);
        url.append(baseUrl);
        if (!TextUtils.isEmpty(path)) {
            url.append(path);
        }
        // A URL without '?' gets '?' and one that already has a query gets '&'; if base and path
        // are both empty nothing is added and the result starts with gameid=. Example: base "B"
        // and path "/p?x=1" give "B/p?x=1&gameid=...".
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("?") < 0) {
                url.append('?');
            } else {
                url.append('&');
            }
        }
        url.append("gameid=").append(userInfo.gameId);
        url.append("&king=").append(userInfo.serverId);
        url.append("&lang=").append(userInfo.lang);
        url.append("&uid=").append(userInfo.gameUid);
        url.append("&fpid=").append(userInfo.fpid);
        url.append("&platform=android");
        url.append("&pkg_channel=").append(userInfo.pkgChannel);
        url.append("&game_token=").append(userInfo.gameToken);
        url.append("&city_level=").append(userInfo.cityLevel);
        url.append("&sdk=").append(sdkVersion);
        url.append("&isUseDiamond=").append(isUseDiamond);
        // Pairs are read only when the array length is even, so an odd length drops every extra
        // parameter; a pair with a null key or value is skipped, and nothing is encoded here.
        if (params != null && params.length > 0 && params.length % 2 == 0) {
            for (int i = 0; i < params.length; i += 2) {
                if (params[i] != null && params[i + 1] != null) {
                    url.append('&');
                    url.append(params[i]).append('=').append(params[i + 1]);
                }
            }
        }
        // The timestamp always comes last and differs between calls made in different
        // milliseconds.
        url.append("&time_stamp=").append(System.currentTimeMillis());
        return url.toString();
    }

    public String getDiamondCount() {
        return diamondCount;
    }

    public String getErrorHtmlPath(int clientWidth) {
        // Points at a bundled offline page; the timestamp makes the URL vary between calls.
        return "file:///android_asset/cms-offline/offline.html?clientWidth=" + clientWidth + "&time_stamp=" + System.currentTimeMillis();
    }

    public String getGoldCount() {
        return TextUtils.isEmpty(goldCount) ? "0" : goldCount;
    }

    public String getIapConfig() {
        // An empty or null appStoreIapList falls back to defaultIapList, each passed to
        // StrUtil.toString with "" as the fallback.
        return TextUtils.isEmpty(appStoreIapList) ? StrUtil.toString(defaultIapList, "") : StrUtil.toString(appStoreIapList, "");
    }

    public String getInitCmsUrl() {
        // Unlike buildUrl, this adds device_info and omits isUseDiamond and time_stamp.
        return cmsBaseUrl
                + "/api/cms/initCms?"
                + "gameid=" + userInfo.gameId
                + "&king=" + userInfo.serverId
                + "&lang=" + userInfo.lang
                + "&uid=" + userInfo.gameUid
                + "&fpid=" + userInfo.fpid
                + "&city_level=" + userInfo.cityLevel
                + "&platform=android"
                + "&pkg_channel=" + userInfo.pkgChannel
                + "&game_token=" + userInfo.gameToken
                + "&sdk=" + sdkVersion
                + "&device_info=" + deviceInfo;
    }

    public ArrayList<TabInfo> getTabInfos() {
        // Returns the internal list itself, so changes made by a caller alter the tabs that
        // getTabUrl and setTabDot index into.
        return tabInfos;
    }

    public String getTabUrl(int index) {
        return getTabUrl(index, false);
    }

    public String getTabUrl(int index, boolean needDetails) {
        // index must lie within tabInfos, or ArrayList.get throws IndexOutOfBoundsException.
        TabInfo tabInfo = tabInfos.get(index);
        StringBuilder url = new StringBuilder();

        url.append(cmsBaseUrl);

        // The details path is used only when an article ID exists and needDetails is true: article
        // ID "42" gives cmsBaseUrl + "/details/42" with is_show_back_button=0; otherwise the tab
        // path is used with 1.
        boolean hasDetails = !TextUtils.isEmpty(tabInfo.getArticleId()) && needDetails;
        if (hasDetails) {
            url.append("/details/").append(tabInfo.getArticleId());
        } else {
            url.append(tabInfo.getPath());
        }

        url.append("?gameid=").append(userInfo.gameId);
        url.append("&king=").append(userInfo.serverId);
        url.append("&lang=").append(userInfo.lang);
        url.append("&uid=").append(userInfo.gameUid);
        url.append("&fpid=").append(userInfo.fpid);
        url.append("&city_level=").append(userInfo.cityLevel);
        url.append("&platform=android");
        url.append("&pkg_channel=").append(userInfo.pkgChannel);
        url.append("&game_token=").append(userInfo.gameToken);
        url.append("&sdk=").append(sdkVersion);
        url.append("&time_stamp=").append(System.currentTimeMillis());
        url.append("&is_show_back_button=").append(hasDetails ? 0 : 1);

        if (!TextUtils.isEmpty(tabInfo.getExtend())) {
            // Only extend is encoded here; every other value is appended as stored.
            url.append("&extend=").append(KGHttp.encode(tabInfo.getExtend()));
        }
        return url.toString();
    }

    /**
     * Clears the per-session URLs, user fields and collections and restores the preload flags.
     * trackKey, the IAP lists, both currency counts, isUseDiamond, maskCancelSeconds, windowBg and
     * sdkVersion keep their values.
     */
    void reset() {
        cmsBaseUrl = null;
        activityBaseUrl = null;
        anniversaryBaseUrl = null;
        reservoirBaseUrl = null;
        activityEntryBaseUrl = null;
        reservoirSecret = null;
        hasShareRedDot = false;
        isExistGiftBag = false;

        userInfo.reset();
        tabInfos.clear();
        supportPayChannel.clear();
        activityInfos.clear();
        personalGiftInfos.clear();
        activityEntryInfos.clear();

        isPreloadCms = true;
        isPreloadActivity = true;
        isPreloadPrg = true;

        initDeviceInfo();
    }

    void setAnniToken(String anniToken) {
        this.userInfo.anniToken = anniToken;
    }

    void setCityLevel(String cityLevel) {
        this.userInfo.cityLevel = cityLevel;
    }

    public void setDiamondCount(String diamondCount) {
        // TextUtils.equals treats two nulls as equal, so the window refresh runs only on a real
        // change.
        if (!TextUtils.equals(this.diamondCount, diamondCount)) {
            this.diamondCount = diamondCount;

            // The window stored under "cms_activity2" is cast to KGBrowserView; if no such window
            // is found, the refresh is skipped.
            KGBrowserView view = (KGBrowserView) KGWindowManager.getNativeWindow("cms_activity2");
            if (view != null) {
                view.changeDiamondCount();
            }
        }
    }

    void setFpid(String fpid) {
        this.userInfo.fpid = fpid;
    }

    void setGameId(String gameId) {
        this.userInfo.gameId = gameId;
    }

    void setGameToken(String gameToken) {
        this.userInfo.gameToken = gameToken;
    }

    void setGameUid(String gameUid) {
        this.userInfo.gameUid = gameUid;
    }

    void setGameUserName(String gameUserName) {
        this.userInfo.gameUserName = gameUserName;
    }

    void setGoldCount(String goldCount) {
        // Same change check as setDiamondCount, but the window refreshed is "cms_gift", cast to
        // KGGiftView.
        if (!TextUtils.equals(this.goldCount, goldCount)) {
            this.goldCount = goldCount;

            KGGiftView view = (KGGiftView) KGWindowManager.getNativeWindow("cms_gift");
            if (view != null) {
                view.updateGoldCount();
            }
        }
    }

    void setLang(String lang) {
        this.userInfo.lang = lang;
    }

    void setPkgChannel(String pkgChannel) {
        this.userInfo.pkgChannel = pkgChannel;
    }

    void setServerId(String serverId) {
        this.userInfo.serverId = serverId;
    }

    public void setTabDot(int index, boolean hasDot) {
        tabInfos.get(index).setHasRedDot(hasDot);
    }

    /**
     * Inner, non-static class; the config's final userInfo is created in the constructor and reset
     * in place, never replaced.
     */
    public class UserInfo {
        public String fpid;
        public String gameId;
        public String gameToken;
        public String gameUid;
        public String gameUserName;
        public String lang;
        public String pkgChannel;
        public String serverId;
        public String anniToken;
        public String cityLevel;

        /**
         * Nulls all ten fields, so the URL builders write the text null for each until the setters
         * run again.
         */
        void reset() {
            this.fpid = null;
            this.gameId = null;
            this.gameUid = null;
            this.lang = null;
            this.pkgChannel = null;
            this.serverId = null;
            this.gameToken = null;
            this.gameUserName = null;
            this.anniToken = null;
            this.cityLevel = null;
        }
    }
}
