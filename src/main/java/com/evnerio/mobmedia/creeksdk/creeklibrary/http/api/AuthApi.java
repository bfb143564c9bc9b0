/*
 * A Retrofit interface: each method maps one endpoint path and returns a Call that sends nothing
 * until the caller executes or enqueues it. The return type decides how the answer is read. Most
 * are BaseModel envelopes, but joinChannel and refreshChannel give a bare ChannelBean,
 * sendRoomMessage a RoomMessageBean and getRechargeList a RechargeBean, while tickChannel and
 * setNotification use Void, which discards the body.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.api;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelGroupList;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PerkEffectsBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PrivilegeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AgoraBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AgoraBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthCheckBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.CreatePaymentBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.CreatePaymentBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.CreateVideoCommentBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ForExBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GetVideoCommentBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.IsLiveBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinLotteryBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.LiveBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PayCallbackBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertiesBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RechargeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RecommendVideoBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ReportFeedbackBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendGiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SettingsNotificationBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.StickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SubsApiBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SubscribeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SubscribeListEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.TickChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoCommentCreateEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoCommentEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoFavoriteCreateEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoInfoBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The API server (GSSLib.BASE_URL). Every answer but the channel and room-message ones is a
 * BaseModel envelope; the token arguments go out as Authorization (JWTInterceptor sets the same).
 */
public interface AuthApi {

    // ---- start: auth check, live status, login ----

    @POST("v1/auth/check")
    Call<BaseModel<AuthCheckBean>> authCheck(@Body HashMap<String, Object> params);

    /**
     * Takes no token parameter; any Authorization comes only from the client's interceptors.
     */
    @POST("v1/live/isLive")
    Call<BaseModel<LiveBean>> isLive(@Body IsLiveBody body);

    @POST("v1/auth/login")
    Call<BaseModel<AuthBean>> login(@Body HashMap<String, Object> params);

    /**
     * Retrofit omits a header whose value is null, so a null token sends no Authorization from
     * this parameter.
     */
    @POST("v1/auth/refresh_token")
    Call<BaseModel<AgoraBean>> refreshToken(@Header("Authorization") String token, @Body AgoraBeanBody body);

    @POST("v1/alarm")
    Call<BaseModel<Object>> sendAlarm(@Body HashMap<String, Object> params);

    /**
     * The body map takes only Long values.
     */
    @POST("v1/rtm/rtt")
    Call<BaseModel<Object>> sendRTT(@Body HashMap<String, Long> params);

    // ---- channels ----

    @GET("v1/channel/groups")
    Call<BaseModel<ChannelGroupList>> getChannelGroupInfoList(@QueryMap Map<String, Object> params);

    /**
     * Unlike refresh, leave and tick, join takes no token parameter. Its answer is read straight
     * into ChannelBean, with no envelope.
     */
    @POST("v1/channel/join")
    Call<ChannelBean> joinChannel(@Body JoinChannelBody body);

    /**
     * Same body type as joinChannel, plus the token header; the answer is again a bare
     * ChannelBean.
     */
    @POST("v1/channel/refresh")
    Call<ChannelBean> refreshChannel(@Header("Authorization") String token, @Body JoinChannelBody body);

    @POST("v1/channel/leave")
    Call<BaseModel<Object>> leaveChannel(@Header("Authorization") String token, @Body JoinChannelBody body);

    /**
     * Call<Void> discards the answer body, so success can be judged only from the HTTP status.
     */
    @POST("v1/channel/tick")
    Call<Void> tickChannel(@Header("Authorization") String token, @Body TickChannelBody body);

    /**
     * The answer is a bare RoomMessageBean, not a BaseModel.
     */
    @POST("v1/room/message")
    Call<RoomMessageBean> sendRoomMessage(@Body RoomMessageBody body);

    @POST("v1/lottery/join")
    Call<BaseModel<Object>> joinLottery(@Header("Authorization") String token, @Body JoinLotteryBody body);

    /**
     * The JsonObject is sent as the caller built it; no bean shapes it.
     */
    @POST("v1/gamebox/post")
    Call<BaseModel<Object>> gameBoxPost(@Header("Authorization") String token, @Body JsonObject params);

    @POST("v1/report/feedback")
    Call<BaseModel<Object>> reportFeedback(@Header("Authorization") String token, @Body ReportFeedbackBody body);

    // ---- follow ----

    @POST("v1/subscribe")
    Call<BaseModel<Object>> subscribe(@Body SubscribeBean body);

    /**
     * Uses the same SubscribeBean body as subscribe.
     */
    @POST("v1/unsubscribe")
    Call<BaseModel<Object>> unSubscribe(@Body SubscribeBean body);

    /**
     * The answer maps ids to booleans. The JSON keys are strings that Gson turns into Long, so a
     * key that is not a number fails the parse.
     */
    @POST("v1/subscribe/states")
    Call<BaseModel<HashMap<Long, Boolean>>> getSubsApi(@Body SubsApiBean body);

    /**
     * The answer maps Long ids to strings; the same key rule as getSubsApi applies.
     */
    @POST("v1/subscribe/followers")
    Call<BaseModel<HashMap<Long, String>>> getFollowers(@Body HashMap<String, Object> params);

    /**
     * A GET with only the token header and no query.
     */
    @GET("v1/subscribe/list")
    Call<BaseModel<SubscribeListEntity>> getSubscribeList(@Header("Authorization") String token);

    // ---- user settings, stickers, privileges ----

    @GET("v1/user/notification")
    Call<BaseModel<SettingsNotificationBean>> getNotification(@Header("Authorization") String token);

    /**
     * Posts the same SettingsNotificationBean shape that the GET returns; Call<Void> keeps only
     * the status.
     */
    @POST("v1/user/notification")
    Call<Void> setNotification(@Header("Authorization") String token, @Body SettingsNotificationBean body);

    /**
     * The same path reads with GET and writes with POST (updatePerkEffects); neither takes a token
     * parameter.
     */
    @GET("v1/user/perk_effects")
    Call<BaseModel<PerkEffectsBean>> getPerkEffectsApi();

    @POST("v1/user/perk_effects")
    Call<BaseModel<Object>> updatePerkEffects(@Body HashMap<String, Object> params);

    @GET("v1/user/privileges")
    Call<BaseModel<PrivilegeBean>> getPrivilegeList();

    @GET("v1/sticker/list")
    Call<BaseModel<StickerBean>> getStickerList();

    /**
     * Raw HashMap body: the keys and values are whatever the caller puts in, with no types checked
     * here.
     */
    @POST("v1/sticker/unlock")
    Call<BaseModel<Object>> unlockStickerApi(@Body HashMap params);

    // ---- gifts and payment ----

    @POST("v1/gift/balance")
    Call<BaseModel<BalanceBean>> getBalance(@Header("Authorization") String token, @Body BalanceBody body);

    @GET("v1/gift/properties")
    Call<BaseModel<PropertiesBean>> getProperties(@Header("Authorization") String token);

    @POST("v1/gift/send")
    Call<BaseModel<SendGiftBean>> sendGift(@Header("Authorization") String token, @Body SendBeanBody body);

    /**
     * Uses the same SendBeanBody as sendGift, but gives an untyped envelope instead of
     * SendGiftBean.
     */
    @POST("v1/gift/send_bag")
    Call<BaseModel<Object>> sendGiftBag(@Header("Authorization") String token, @Body SendBeanBody body);

    /**
     * The answer is a bare RechargeBean, with no BaseModel envelope.
     */
    @GET("v1/gift/recharge_list")
    Call<RechargeBean> getRechargeList(@Header("Authorization") String token);

    @POST("v1/gift/exchange")
    Call<BaseModel<Object>> exchangeSilver(@Header("Authorization") String token, @Body ForExBody body);

    @POST("v1/payment/create")
    Call<BaseModel<CreatePaymentBean>> createPayment(@Header("Authorization") String token, @Body CreatePaymentBody body);

    /**
     * Gives the same CreatePaymentBean type as createPayment.
     */
    @POST("v1/payment/callback")
    Call<BaseModel<CreatePaymentBean>> paymentCallback(@Header("Authorization") String token, @Body PayCallbackBody body);

    // ---- videos ----

    @POST("v1/video/recommend")
    Call<BaseModel<VideoListBean>> getRecommendVideo(@Header("Authorization") String token, @Body RecommendVideoBody body);

    @POST("v1/video/info")
    Call<BaseModel<VideoInfoBean>> getVideoInfo(@Header("Authorization") String token, @Body VideoInfoBody body);

    @POST("v1/video/comments")
    Call<BaseModel<VideoCommentEntity>> getVideoComments(@Header("Authorization") String token, @Body GetVideoCommentBody body);

    @POST("v1/video/comment/create")
    Call<BaseModel<VideoCommentCreateEntity>> sendVideoComment(@Header("Authorization") String token, @Body CreateVideoCommentBody body);

    /**
     * A RequestBody goes out exactly as the caller built it, content type included, without
     * passing through a converter.
     */
    @POST("v1/video/comment/delete")
    Call<BaseModel<Object>> deleteVideoComment(@Header("Authorization") String token, @Body RequestBody body);

    /**
     * Like the delete call, it takes a caller-built RequestBody. The answer is a
     * VideoFavoriteCreateEntity, the same type as cancelFavoriteVideo's.
     */
    @POST("v1/video/favorite")
    Call<BaseModel<VideoFavoriteCreateEntity>> favoriteVideo(@Header("Authorization") String token, @Body RequestBody body);

    @POST("v1/video/favorite/cancel")
    Call<BaseModel<VideoFavoriteCreateEntity>> cancelFavoriteVideo(@Header("Authorization") String token, @Body RequestBody body);

    /**
     * Takes no token parameter, unlike the other video calls.
     */
    @POST("v1/video/event")
    Call<BaseModel<Object>> uploadVideoEvent(@Body HashMap<String, Object> params);
}
