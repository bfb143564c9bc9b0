/*
 * Sends and deletes video comments through the authenticated REST API and reports the outcome
 * through OnHelperResult. Both requests are built on a worker thread and run asynchronously, and
 * only a response code of 0 counts as success. Code 20014 shows the server's own message, and a
 * network failure shows a fixed toast. Before it sends anything, sendChatMessage rejects blank
 * text, refuses to send while the RTM client is logged out, and throttles sends using one static
 * timestamp that all callers share.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.comment;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.CreateVideoCommentBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoCommentCreateEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoCommentEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VideoChatHelper {
    private static final String TAG = "VideoChatHelper";
    /**
     * Holds the elapsedRealtime value of the last send that was accepted; it is shared by every
     * caller and screen. It starts at 0, so the first send passes unless the configured interval
     * is longer than the device's uptime.
     */
    private static long mSendBtnClickLastTime;

    public interface OnHelperResult{
        void onSendSuccess(VideoCommentEntity.VideoCommentBean commentBean, VideoCommentEntity.VideoCommentUserBean commentUserBean);
        void onDeleteSuccess(String commentId);
        void onHideKeyboard();
    }

    /**
     * Runs no local checks. HTTP errors and response codes other than 0 or 20014 are dropped
     * without any message, so the caller hears back only on success.
     */
    public static void deleteMessage(final Context context, String commentId, OnHelperResult helperResult){
        ThreadPool.runOnWorker(() -> {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("commentID", commentId);
            RequestClient.getApi(AuthApi.class, context)
                    .deleteVideoComment(GSSLib.getAccessToken(), RequestClient.makeRequestBody(paramsMap))
                    .enqueue(new Callback<BaseModel<Object>>() {
                        @Override
                        public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {
                            if (response.isSuccessful()) {
                                BaseModel<Object> baseModel = response.body();
                                if (baseModel != null) {
                                    if (baseModel.getCode() == 0) {
                                        helperResult.onDeleteSuccess(commentId);
                                    }else if (baseModel.getCode() == 20014){
                                        ToastUtils.toastShort(context, response.body().getMessage());
                                    }
                                }
                            }
                            // Logs the round-trip time as the gap between OkHttp's sent and
                            // received timestamps; this runs for every HTTP response, including
                            // unsuccessful ones.
                            LogHelper.i(TAG, "check Api: " + (response.raw().receivedResponseAtMillis() -  response.raw().sentRequestAtMillis()));
                        }
                        @Override
                        public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                            ToastUtils.toastShort(context, "Delete fail");
                        }
                    });
        });
    }

    /**
     * Resolves a localized string for the given key through the LanguageUtils singleton.
     */
    private static String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    /**
     * 发送评论
     *
     * @param context 上下文
     * @param content 评论内容
     */
    public static void sendChatMessage(final Context context, final String videoId, final String content, int commentType, OnHelperResult helperResult) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.toastShort(context, getString("gss_res_can_not_send_blank_message"));
            return;
        }
        // When RTM is logged out the keyboard is hidden as well, so the user is not left typing a
        // message that cannot be sent.
        if (!GssRTMClient.getInstance().isLogin()) {
            LogHelper.e(TAG, "RTM login failure, can not send danmu, please relogin");
            ToastUtils.toastShort(context, getString("gss_res_can_not_send_danmu_tip"));
            helperResult.onHideKeyboard();
            return;
        }
        // The configured interval is in seconds and is converted to milliseconds. For example, an
        // interval of 3 gives 3000 ms: a tap 2500 ms after the last accepted send is rejected, and
        // so is one at exactly 3000 ms because the test uses <=; a tap at 3001 ms goes through.
        long sendInterval = AuthCheckConfig.getInstance(context).getChatInterval() * 1000L;
        if ((SystemClock.elapsedRealtime() - mSendBtnClickLastTime) <= sendInterval) {
            ToastUtils.toastShort(context, getString("gss_res_send_chat_message_very_frequently"));
            return;
        }
        // The cooldown starts before the request is made, so a send that later fails still blocks
        // another send for the full interval.
        mSendBtnClickLastTime = SystemClock.elapsedRealtime();
        ThreadPool.runOnWorker(() -> {
            CreateVideoCommentBody videoCommentBody = new CreateVideoCommentBody(videoId, commentType, content);
            RequestClient.getApi(AuthApi.class, context).sendVideoComment(GSSLib.getAccessToken(), videoCommentBody).enqueue(new Callback<BaseModel<VideoCommentCreateEntity>>() {
                @Override
                public void onResponse(Call<BaseModel<VideoCommentCreateEntity>> call, Response<BaseModel<VideoCommentCreateEntity>> response) {
                    if (response.isSuccessful()) {
                        BaseModel<VideoCommentCreateEntity> baseModel = response.body();
                        if (baseModel != null) {
                            if (baseModel.getCode() == 0) {
                                VideoCommentEntity.VideoCommentBean comment = response.body().getData().comment;
                                // The author is found in the response's users map by the comment's
                                // user ID and passed to the callback together with the comment.
                                helperResult.onSendSuccess(comment, response.body().getData().users.get(comment.getUserID()));
                            }else if (baseModel.getCode() == 20014){
                                ToastUtils.toastShort(context, response.body().getMessage());
                            }
                        }else {
                            ToastUtils.toastShort(context, getString("gss_res_can_not_send_danmu_tip"));
                        }
                    }else {
                        ToastUtils.toastShort(context, getString("gss_res_can_not_send_danmu_tip"));
                    }
                    LogHelper.i(TAG, "check Api: " + (response.raw().receivedResponseAtMillis() -  response.raw().sentRequestAtMillis()));
                }
                @Override
                public void onFailure(Call<BaseModel<VideoCommentCreateEntity>> call, Throwable t) {
                    ToastUtils.toastShort(context, getString("gss_res_can_not_send_danmu_tip"));
                }
            });
        });
        // The keyboard is hidden as soon as the request is queued, without waiting for the
        // server's reply; a blank or throttled message returns earlier and leaves the keyboard
        // open.
        helperResult.onHideKeyboard();
    }
}
