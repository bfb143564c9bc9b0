/*
 * Sends analytics events for the video feature to the upload endpoint. Each upload merges the
 * caller's parameters with common device and environment fields, the user ID, the game ID, the
 * event name and its mode, then enqueues the request asynchronously. It skips the upload when
 * there is no network, and it drops all responses and failures.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed;

import android.content.Context;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoLogUtil {
    /**
     * Event names, sent under the "type" key.
     */
    public static final String EVENT_BTN_COMMENT_SEND = "btn_comment_send";
    public static final String EVENT_BTN_BACK_TO_VIDEO = "btn_back_to_video";
    public static final String EVENT_SHOW_COMMENT_CLICK = "show_comment_click";
    public static final String EVENT_VIDEO_DELETE_COMMENT = "video_delete_comment";

    public static final String EVENT_VIDEO_LIKE = "video_like";
    public static final String EVENT_VIDEO_LIKE_CANCEL = "video_like_cancel";
    public static final String EVENT_VIDEO_LIST_CLOSE = "video_list_close";
    public static final String EVENT_VIDEO_LIST_OPEN = "video_list_open";
    public static final String EVENT_VIDEO_WATCH = "video_watch";
    public static final String EVENT_VIDEO_NEXT_VIDEO = "video_next_video";
    public static final String EVENT_FOLLOW = "follow";
    public static final String EVENT_UNFOLLOW = "unfollow";
    public static final String EVENT_SHOW_VIDEO_PAGE = "show_video_page";
    public static final String EVENT_SMS_COMMENT = "sms_comment";

    /**
     * Event modes, sent under the "position" key.
     */
    public static final String EVENT_TYPE_CLICK = "click";
    public static final String EVENT_TYPE_PLAY = "play";

    /**
     * Maps BASE_URL to an environment label by substring; "api-fast" is tested first, and any URL
     * matching neither test is labelled "dev".
     */
    private static String getApiStr() {
        if (GSSLib.BASE_URL.contains("api-fast")) {
            return "master";
        } else if (GSSLib.BASE_URL.contains("pre-api")) {
            return "stag";
        }
        return "dev";
    }

    /**
     * A new map on each call, with a fixed string as ext1, device name, system version and the
     * environment label.
     */
    private static HashMap<String, Object> getCommonParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ext1", "2.0.4");
        params.put("ext2", DeviceUtils.getDeviceName());
        params.put("ext3", DeviceUtils.getSystemVersion());
        params.put("ext10", getApiStr());
        return params;
    }

    public static void uploadEvent(Context context, String eventName, String eventMode) {
        uploadEvent(context, eventName, eventMode, null);
    }

    /**
     * Adds the common and event fields directly into the caller's map, so a map passed in is
     * changed. Because putAll and the puts run after the caller's entries, any caller value under
     * the same keys is overwritten. user_id is 0 when no user info is available.
     */
    public static void uploadEvent(Context context, String eventName, String eventMode, HashMap<String, Object> map) {
        if (!NetworkUtils.isNetworkAvaialble(context)) {
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }

        // Any exception thrown while building or enqueueing the request is logged and not
        // rethrown; network errors arrive in onFailure instead and are ignored.
        try {
            UserInfoBean uidInfoBean = GSSLib.getUserInfo();
            long gameId = LiveCheckConfig.getInstance().getGameId();
            map.putAll(getCommonParams());
            map.put("position", eventMode);
            map.put("user_id", null == uidInfoBean ? 0L : uidInfoBean.getSuid());
            map.put("type", eventName);
            map.put("game_id", gameId);

            AuthApi api = RequestClient.getApi(AuthApi.class, context);
            Call<BaseModel<Object>> call = api.uploadVideoEvent(map);
            call.enqueue(new Callback<BaseModel<Object>>() {
                @Override
                public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {
                }

                @Override
                public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            LogHelper.e("videoLog", "upload exception ");
        }
    }

}
