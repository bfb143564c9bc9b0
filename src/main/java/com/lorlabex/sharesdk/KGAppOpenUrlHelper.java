/*
 * Opens a social platform page from a platform name and a JSON ext string. openSocialPage
 * lower-cases the name and hands off to one opener per platform. Each opener reads an id or a name
 * from the JSON and starts an ACTION_VIEW intent from the current activity. Facebook and Twitter
 * first try an app URI scheme and fall back to their https page if starting it throws; the others
 * go straight to an https URL. Failures to start are caught and logged as warnings.
 */
package com.lorlabex.sharesdk;

import android.content.Intent;
import android.net.Uri;

import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public final class KGAppOpenUrlHelper {

    /**
     * 打开Discord
     *
     * @param extInfo ext 字段
     */
    private static void openDiscordPage(String extInfo) {
        // optString gives "" for a missing key, so without pageId the URL is only the invite
        // prefix.
        final JSONObject extObj = JsonUtil.buildJSONObject(extInfo);
        String pageId = extObj.optString("pageId");
        String pageUrl = "https://discord.com/invite/" + pageId;
        try {
            Uri uri = Uri.parse(pageUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            KGTools.getActivity().startActivity(intent);
        } catch (Exception e) {
            KGLog.w(KGShareSDK._TAG, "[KGAppOpenUrlHelper|openDiscordPage] open Discord app failed", e);
        }
    }

    /**
     * 打开facebook page
     */
    private static void openFacebookPage(String extInfo) {
        final JSONObject extObj = JsonUtil.buildJSONObject(extInfo);
        // pageName
        String pageName = extObj.optString("pageName");
        String pageUrl = "https://www.facebook.com/" + pageName;
        try {
            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + URLEncoder.encode(pageUrl, "UTF-8"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            KGTools.getActivity().startActivity(intent);
        } catch (Exception e) {
            // When no app handles the fb scheme, startActivity throws and control lands here,
            // which retries with the plain web URL.
            KGLog.w(KGShareSDK._TAG, "[KGAppOpenUrlHelper|openFacebookPage] open facebook app failed", e);
            /// 尝试浏览器打开FaceBook
            try {
                Uri uri = Uri.parse(pageUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                KGTools.getActivity().startActivity(intent);
            } catch (Exception ex) {
                KGLog.w(KGShareSDK._TAG, "[KGAppOpenUrlHelper|openFacebookPage] open facebook page failed", ex);
            }
        }
    }

    /**
     * 打开instagram
     *
     * @param extInfo ext 字段
     */
    private static void openInstagramPage(String extInfo) {
        final JSONObject extObj = JsonUtil.buildJSONObject(extInfo);
        String pageId = extObj.optString("pageId");
        // Instagram, VK and Discord build only a web URL and have no fallback; a failure is just
        // logged.
        String pageUrl = "https://www.instagram.com/" + pageId;
        try {
            Uri uri = Uri.parse(pageUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            KGTools.getActivity().startActivity(intent);
        } catch (Exception e) {
            KGLog.w(KGShareSDK._TAG, "[KGAppOpenUrlHelper|openInstagramPage] open instagram app failed", e);
        }
    }

    /**
     * 通过appName和其他必要参数打开社交平台的 App
     *
     * @param appName 社交APP名
     * @param extInfo ext 字段
     */
    public static void openSocialPage(String appName, String extInfo) {

        // A null name is logged and ignored; extInfo is passed on without a check.
        if (appName == null) {
            KGLog.w(KGShareSDK._TAG, "[KGAppOpenUrlHelper|openSocialPage]==> app name is null");
            return;
        }

        // Lower-casing with the English locale makes "Facebook" and "FACEBOOK" both match,
        // whatever the device language is.
        switch (appName.toLowerCase(Locale.ENGLISH)) {
            // facebook
            case "facebook":
                KGAppOpenUrlHelper.openFacebookPage(extInfo);
                break;

            // twitter
            case "twitter":
                KGAppOpenUrlHelper.openTwitterPage(extInfo);
                break;

            // instagram
            case "instagram":
                KGAppOpenUrlHelper.openInstagramPage(extInfo);
                break;

            // Youtube
            case "youtube":
                KGAppOpenUrlHelper.openYoutubePage(extInfo);
                break;

            // 'VK'
            case "vk":
                KGAppOpenUrlHelper.openVKPage(extInfo);
                break;

            //Discord
            case "discord":
                KGAppOpenUrlHelper.openDiscordPage(extInfo);
                break;

            // Any unmatched name is only logged; nothing is opened.
            default:
                KGLog.w(KGShareSDK._TAG, "[KGAppOpenUrlHelper|openSocialPage]==> not found app: " + appName);
                break;
        }
    }

    /**
     * 打开twitter page
     *
     * @param extInfo ext 字段
     */
    private static void openTwitterPage(String extInfo) {
        final JSONObject extObj = JsonUtil.buildJSONObject(extInfo);
        String screenName = extObj.optString("pageId");
        try {
            Uri uri = Uri.parse("twitter://user?screen_name=" + screenName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            KGTools.getActivity().startActivity(intent);
        } catch (Exception e) {
            KGLog.w(KGShareSDK._TAG, "[KGAppOpenUrlHelper|openTwitterPage] open twitter app failed", e);
            /// 尝试浏览器打开Twitter
            try {
                Uri uri = Uri.parse("https://twitter.com/" + screenName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                KGTools.getActivity().startActivity(intent);
            } catch (Exception ex) {
                KGLog.w(KGShareSDK._TAG, "[KGAppOpenUrlHelper|openTwitterPage] open twitter page failed", ex);
            }
        }
    }

    /**
     * 打开vk page
     *
     * @param extInfo ext 字段
     */
    private static void openVKPage(String extInfo) {
        final JSONObject extObj = JsonUtil.buildJSONObject(extInfo);
        String pageId = extObj.optString("pageId");
        String pageUrl = "https://vk.com/" + pageId;
        try {
            Uri uri = Uri.parse(pageUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            KGTools.getActivity().startActivity(intent);
        } catch (Exception e) {
            KGLog.w(KGShareSDK._TAG, "[KGAppOpenUrlHelper|openVKPage] open vk app failed", e);
        }
    }

    /**
     * 打开Youtube page
     *
     * @param extInfo ext 字段
     */
    private static void openYoutubePage(String extInfo) {
        // Here parsing the JSON also sits inside the try, so any failure while building the object
        // is logged too.
        try {
            final JSONObject extObj = JsonUtil.buildJSONObject(extInfo);
            String pageId = extObj.optString("pageId");
            String pageUrl = "https://www.youtube.com/channel/" + pageId;
            Uri uri = Uri.parse(pageUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            KGTools.getActivity().startActivity(intent);
        } catch (Exception e) {
            KGLog.w(KGShareSDK._TAG, "[KGAppOpenUrlHelper|openYoutubePage] open youtube failed", e);
        }
    }
}
