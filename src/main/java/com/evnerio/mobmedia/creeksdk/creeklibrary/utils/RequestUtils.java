/*
 * Sends the SDK's Retrofit requests and turns each answer into a call on StateInterface or
 * DataStateInterface, logging most outcomes through LoganHelper. Several requests also write
 * shared state before calling back. The auth check fills AuthCheckConfig and LiveCheckConfig.
 * Login sets up GssRTMClient and the home view model. The follow, channel and video requests
 * update the view models, which getHomeViewModel and getLiveViewModel fetch from GSSLib's global
 * store. Methods that take a LifecycleOwner skip the page callback once that owner is destroyed;
 * the other methods that take a callback call it on every path.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.DataApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthCheckBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.IsLiveBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.LiveBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendGiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SubscribeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.HomeViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.LiveViewModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The requests the pages share (login, auth check, live status, channel, follow, short videos,
 * perk settings, gifts from H5, alarms) and the shared view models. Results reach a page only
 * while its owner is not destroyed.
 */
public class RequestUtils {

    /**
     * Callback for requests whose answer carries no data. errorMsg is the server's message, the
     * HTTP reason phrase or a throwable's message, so it can be empty or null.
     */
    public interface StateInterface {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    /**
     * On success the caller gets the whole BaseModel, so it can read both the code and the data
     * from it.
     */
    public interface DataStateInterface {
        void onSuccess(BaseModel baseModel);

        void onFailure(String msg);
    }

    /**
     * Each call builds a new provider over the same global store, so it keeps returning the same
     * HomeViewModel until that store is cleared. NewInstanceFactory needs the class to have a
     * no-argument constructor.
     */
    public static HomeViewModel getHomeViewModel() {
        return new ViewModelProvider(GSSLib.globalViewModelStore, new ViewModelProvider.NewInstanceFactory()).get(HomeViewModel.class);
    }

    /**
     * Uses the same store as the home model, so every page shares one LiveViewModel.
     */
    public static LiveViewModel getLiveViewModel() {
        return new ViewModelProvider(GSSLib.globalViewModelStore, new ViewModelProvider.NewInstanceFactory()).get(LiveViewModel.class);
    }

    /**
     * A null owner counts as alive, so callers without a lifecycle still get their callback.
     */
    private static boolean isDestroyed(LifecycleOwner owner) {
        return owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    /**
     * Prefers the server's message from the body. When the body is missing, it falls back to the
     * HTTP reason phrase; for example, a non-2xx answer has a null body() in Retrofit, so its
     * reason phrase is used.
     */
    private static String errorMessage(Response<? extends BaseModel<?>> response) {
        return response.body() != null ? response.body().getMessage() : response.message();
    }

    /**
     * Fetches the server's switches and settings for the game and applies them.
     */
    public static void requestAuthCheck(Context context, StateInterface stateInterface) {
        // The token and region are read from GSSLib at call time and sent as a map under the keys
        // gameToken and regionID.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameToken", GSSLib.getGameAccessToken());
        params.put("regionID", GSSLib.getRegionId());
        RequestClient.getApi(AuthApi.class, context).authCheck(params).enqueue(new Callback<BaseModel<AuthCheckBean>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<AuthCheckBean>> call, @NonNull Response<BaseModel<AuthCheckBean>> response) {
                BaseModel<AuthCheckBean> body = response.body();
                // Success needs a body, a success code and non-null data. If any of them is
                // missing, the answer goes to onFailure with errorMessage.
                if (body != null && body.isSuccess() && body.getData() != null) {
                    // The settings are applied before onSuccess, so the caller finds both configs
                    // already filled. There is no lifecycle check in this request, so the callback
                    // runs on every path.
                    applyAuthCheck(context, body.getData());
                    LoganHelper.GssModuleReport(LoganHelper.EVENT_AUTH_CHECK, "Success");
                    stateInterface.onSuccess();
                } else {
                    LoganHelper.GssModuleReport(LoganHelper.EVENT_AUTH_CHECK, "Fail: " + errorMessage(response));
                    stateInterface.onFailure(errorMessage(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<AuthCheckBean>> call, @NonNull Throwable t) {
                LoganHelper.GssModuleReport(LoganHelper.EVENT_AUTH_CHECK, "Error: " + t.getMessage());
                stateInterface.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Copies the auth-check answer into the LiveCheckConfig and AuthCheckConfig singletons.
     */
    private static void applyAuthCheck(Context context, AuthCheckBean bean) {
        LiveCheckConfig.getInstance().updateCheckDataInfo(bean);
        LiveCheckConfig.getInstance().updateBarrageConfigInfo(bean.getBarrageConfig());
        AuthCheckConfig config = AuthCheckConfig.getInstance(context);
        config.setAppendComment(bean.getAppendComment());
        config.setChannelTickInterval(bean.getChannelTickInterval());
        config.setCheckLiveStatusInterval(bean.getCheckLiveStatusInterval());
        // Null-guarded fields like this one keep their previous value when the server leaves them
        // out. The unguarded setters below are called with whatever the bean holds, null included.
        if (bean.getChatInterval() != null) {
            config.setChatInterval(bean.getChatInterval());
        }
        config.setChatSwitch(bean.getChatSwitch());
        config.setChatEffectSwitch(bean.getChatEffectSwitch());
        config.setChatFuncSwitch(bean.isChatFunctionOnoff());
        config.setChatMonitorSwitch(bean.isChatMonitorOnoff());
        config.setGiftEffectSwitch(bean.getGiftEffectSwitch());
        config.setTipFuncSwitch(bean.isTipsFunctionOnoff());
        config.setGifFunctionOnoff(bean.isStickerFunctionOnoff());
        config.setVideoFunctionOnoff(bean.isVideoFunctionOnoff());
        config.setTagGssFollowGuide(bean.isGuideToFollowFunctionOnoff());
        if (bean.getGuideToFollowWatchDuration() != null) {
            config.setTagGssFollowWatchGuideDuration(bean.getGuideToFollowWatchDuration());
        }
        if (bean.getGoldRechargeMode() != null) {
            config.setGoldChargeMode(bean.getGoldRechargeMode());
        }
        if (bean.getSilverExchangeOnoff() != null) {
            config.setSilverExSwitch(bean.getSilverExchangeOnoff());
        }
        if (bean.getScheduleOnoff() != null) {
            config.setScedulePageSwitch(bean.getScheduleOnoff());
        }
        if (bean.getSerialsFunctionOnoff() != null) {
            config.setTagGssSerialsOnStatus(bean.getSerialsFunctionOnoff());
        }
        config.setGoldName(bean.getGoldName());
        config.setGoldIcon(bean.getGoldIcon());
        config.setGoldsIcon(bean.getGoldsIcon());
        config.setSilverName(bean.getSilverName());
        config.setSilverIcon(bean.getSilverIcon());
        config.setSilversIcon(bean.getSilversIcon());
        config.setGameCurrencyName(bean.getGameCurrencyName());
        config.setGameCurrencyIconUrl(bean.getGameCurrencyIcon());
        config.setGameCurrenciesIconUrl(bean.getGameCurrenciesIcon());
        config.setSystemMsg(bean.getSystemMsg());
        config.setCoinsGuideImg(bean.getTipsCoinsGuideImg());
        config.setGiftEntranceImg(bean.getTipsEntranceIcon());
        config.setGiftEntranceWebpImg(bean.getTipsEntranceWebp());
        config.setClentRankingIcon(bean.getClientRankingIconGuide());
        // The inited flag is set last, after every other field has been copied.
        config.setGSSInited(true);
    }

    /**
     * Whether the game's streamer is live; answers with a BaseModel of LiveBean.
     */
    public static void requestIsLive(Context context, String gameToken, String regionId, DataStateInterface dataStateInterface) {
        IsLiveBody body = new IsLiveBody();
        body.setGameToken(gameToken);
        body.setRegionId(regionId);
        // The user id is added only when a user is known; before login the body is sent without
        // it.
        UserInfoBean userInfo = GSSLib.getUserInfo();
        if (userInfo != null) {
            body.setUserId(userInfo.getSuid());
        }
        RequestClient.getApi(AuthApi.class, context).isLive(body).enqueue(new Callback<BaseModel<LiveBean>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<LiveBean>> call, @NonNull Response<BaseModel<LiveBean>> response) {
                BaseModel<LiveBean> model = response.body();
                // Unlike requestAuthCheck, an answer with a success code still goes to onSuccess
                // when its data is null.
                if (model != null && model.isSuccess()) {
                    dataStateInterface.onSuccess(model);
                } else {
                    dataStateInterface.onFailure(errorMessage(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<LiveBean>> call, @NonNull Throwable t) {
                // Network errors reach the caller with no lifecycle check.
                dataStateInterface.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Logs in with the game's token. The answer is kept in the home view model (GSSLib reads the
     * token and user from there) and tells the RTM client where and as whom to log in.
     */
    public static void requestLogin(Context context, LifecycleOwner owner, String gameToken, StateInterface stateInterface) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameToken", gameToken);
        params.put("regionID", GSSLib.getRegionId());
        RequestClient.getApi(AuthApi.class, context).login(params).enqueue(new Callback<BaseModel<AuthBean>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<AuthBean>> call, @NonNull Response<BaseModel<AuthBean>> response) {
                BaseModel<AuthBean> model = response.body();
                // A missing body, a failure code or null data each fail the login. The failure is
                // logged even when the owner is already destroyed.
                if (model == null || !model.isSuccess() || model.getData() == null) {
                    LoganHelper.GssModuleReport(LoganHelper.EVENT_LOGIN, "Fail: " + errorMessage(response));
                    if (!isDestroyed(owner)) {
                        stateInterface.onFailure(errorMessage(response));
                    }
                    return;
                }
                AuthBean authBean = model.getData();
                // The RTM client is given its endpoint, id and token before the login answer is
                // posted, so observers of that answer find them already set.
                GssRTMClient rtmClient = GssRTMClient.getInstance();
                rtmClient.setEndPoint(authBean.getRtmEndpoint());
                rtmClient.setSpid(authBean.getRtmPid());
                rtmClient.setSToken(authBean.getRtmToken());
                // Without user info in the answer, the RTM uid keeps whatever value it held
                // before.
                if (authBean.getUserInfo() != null) {
                    rtmClient.setSUid(authBean.getUserInfo().getSuid());
                }
                // LiveData.setValue must run on the main thread, so this line depends on the
                // callback being delivered there. The answer is stored even when the owner is
                // destroyed; only the callback below is gated.
                getHomeViewModel().getLoginAuthLiveData().setValue(model);
                LoganHelper.GssModuleReport(LoganHelper.EVENT_LOGIN, "Success");
                if (!isDestroyed(owner)) {
                    stateInterface.onSuccess();
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<AuthBean>> call, @NonNull Throwable t) {
                LoganHelper.GssModuleReport(LoganHelper.EVENT_LOGIN, "Error: " + t.getMessage());
                if (!isDestroyed(owner)) {
                    stateInterface.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Reads one channel; a found channel goes to the home view model's channel data, and the
     * answer (whatever its code) to onSuccess.
     */
    public static void getChannel(Context context, long channelId, LifecycleOwner owner, DataStateInterface dataStateInterface) {
        JoinChannelBody body = new JoinChannelBody();
        body.channelID = channelId;
        RequestClient.getApi(AuthApi.class, context).refreshChannel(GSSLib.getAccessToken(), body).enqueue(new Callback<ChannelBean>() {
            @Override
            public void onResponse(@NonNull Call<ChannelBean> call, @NonNull Response<ChannelBean> response) {
                // This check comes first, so a destroyed owner also leaves the home view model
                // untouched, unlike in requestLogin.
                if (isDestroyed(owner)) {
                    return;
                }
                ChannelBean channelBean = response.body();
                // A missing body or a missing code is the only way onResponse reaches onFailure;
                // the HTTP reason phrase is passed along.
                if (channelBean == null || channelBean.getCode() == null) {
                    dataStateInterface.onFailure(response.message());
                    return;
                }
                // The answer is repacked into a BaseModel so callers handle the same shape as
                // other requests. onSuccess receives it even when the code means failure, so
                // callers must check isSuccess themselves.
                BaseModel<ChannelBean.DataBean> model = new BaseModel<>();
                model.setCode(channelBean.getCode());
                model.setMessage(channelBean.getMessage());
                model.setData(channelBean.getData());
                // The channel data is stored only when the code means success and the data is
                // present.
                if (model.isSuccess() && channelBean.getData() != null) {
                    getHomeViewModel().getChannelInfoData().setValue(channelBean.getData());
                }
                dataStateInterface.onSuccess(model);
            }

            @Override
            public void onFailure(@NonNull Call<ChannelBean> call, @NonNull Throwable t) {
                if (!isDestroyed(owner)) {
                    dataStateInterface.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Follows a streamer (src: 1 live room, 2 video); the live view model's follow states learn
     * of it.
     */
    public static void requestSubscribeApi(Context context, LifecycleOwner owner, String streamerId, int src, StateInterface stateInterface) {
        // src is sent to the server unchanged.
        subscribe(context, owner, streamerId, src, true, stateInterface);
    }

    public static void requestUnSubscribeApi(Context context, LifecycleOwner owner, String streamerId, StateInterface stateInterface) {
        // Unfollowing always sends src 0.
        subscribe(context, owner, streamerId, 0, false, stateInterface);
    }

    private static void subscribe(Context context, LifecycleOwner owner, String streamerId, int src, boolean follow, StateInterface stateInterface) {
        // Ids that are empty or contain anything but digits fail at once, with an empty message
        // and no request; for example "12a" fails, while "0042" passes and becomes 42. A digit
        // string beyond the long range makes Long.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(streamerId) || !TextUtils.isDigitsOnly(streamerId)) {
            stateInterface.onFailure("");
            return;
        }
        final Long id = Long.valueOf(streamerId);
        SubscribeBean body = new SubscribeBean();
        body.setSrc(src);
        body.setStreamerID(id);
        AuthApi authApi = RequestClient.getApi(AuthApi.class, context);
        // The same callback serves both directions, so the log event and the API call are both
        // picked from follow.
        final String event = follow ? LoganHelper.EVENT_SUBSCRIBE_API : LoganHelper.EVENT_UN_SUBSCRIBE_API;
        (follow ? authApi.subscribe(body) : authApi.unSubscribe(body)).enqueue(new Callback<BaseModel<Object>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<Object>> call, @NonNull Response<BaseModel<Object>> response) {
                BaseModel<Object> model = response.body();
                boolean success = model != null && model.isSuccess();
                LoganHelper.DataStoreModuleReport(event, success ? "Success" : "Fail: " + errorMessage(response));
                if (success) {
                    LiveViewModel liveViewModel = getLiveViewModel();
                    // The map is copied before the change, so the LiveData receives a new object
                    // and the previous value is left as it was. For example, a cache of {7=true}
                    // becomes a new map {7=false} after unfollowing 7. A null cache starts from an
                    // empty map.
                    HashMap<Long, Boolean> states = liveViewModel.getSubsLiveDataCache().getValue();
                    states = states == null ? new HashMap<>() : new HashMap<>(states);
                    states.put(id, follow);
                    liveViewModel.getSubsLiveDataCache().setValue(states);
                }
                // The shared follow state was updated above, before this check, so it stays
                // current even after the page is gone; only the page callback is skipped.
                if (isDestroyed(owner)) {
                    return;
                }
                if (success) {
                    stateInterface.onSuccess();
                } else {
                    stateInterface.onFailure(errorMessage(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<Object>> call, @NonNull Throwable t) {
                LoganHelper.DataStoreModuleReport(event, "Error: " + t.getMessage());
                if (!isDestroyed(owner)) {
                    stateInterface.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * The game's latest videos, kept in the live view model for the offline room.
     */
    public static void requestShortVideoList(Context context, LifecycleOwner owner) {
        // The game id is read from LiveCheckConfig, the config that applyAuthCheck updates from
        // the auth-check answer.
        String gameId = String.valueOf(LiveCheckConfig.getInstance().getGameId());
        RequestClient.getApi(DataApi.class, context).getVideos(GSSLib.DATA_URL, gameId, GSSLib.getVideoSupportLanguage())
                .enqueue(new Callback<BaseModel<VideoListBean>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseModel<VideoListBean>> call, @NonNull Response<BaseModel<VideoListBean>> response) {
                        if (isDestroyed(owner)) {
                            return;
                        }
                        BaseModel<VideoListBean> model = response.body();
                        // A missing body becomes code -1 with the HTTP reason, and a network
                        // failure below becomes code -2, so observers of the one cache can tell
                        // the two cases apart. Any other answer, including a server failure code,
                        // is posted as received.
                        if (model == null) {
                            model = new BaseModel<>();
                            model.setCode(-1);
                            model.setMessage(response.message());
                        }
                        getLiveViewModel().getShortVideoInfoDataCache().setValue(model);
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseModel<VideoListBean>> call, @NonNull Throwable t) {
                        // The failure is logged before the lifecycle check, so it is recorded even
                        // for a destroyed owner.
                        LoganHelper.DataStoreModuleReport(LoganHelper.EVENT_SHORT_VIDEO_API, "Error: " + t.getMessage());
                        if (isDestroyed(owner)) {
                            return;
                        }
                        BaseModel<VideoListBean> model = new BaseModel<>();
                        model.setCode(-2);
                        model.setMessage(t.getMessage());
                        getLiveViewModel().getShortVideoInfoDataCache().setValue(model);
                    }
                });
    }

    public static void requestUpdatePerkEffects(Context context, LifecycleOwner owner, HashMap<String, Object> params, StateInterface stateInterface) {
        // params are sent to the server as given. Success needs a body with a success code, and
        // both results are dropped once the owner is destroyed.
        RequestClient.getApi(AuthApi.class, context).updatePerkEffects(params).enqueue(new Callback<BaseModel<Object>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<Object>> call, @NonNull Response<BaseModel<Object>> response) {
                if (isDestroyed(owner)) {
                    return;
                }
                if (response.body() != null && response.body().isSuccess()) {
                    stateInterface.onSuccess();
                } else {
                    stateInterface.onFailure(errorMessage(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<Object>> call, @NonNull Throwable t) {
                if (!isDestroyed(owner)) {
                    stateInterface.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Sends a gift for an H5 page; a successful answer carries the SendGiftBean.
     */
    public static void sendGiftRequest(Context context, String streamerId, long channelId, String giftId, int count, int stage,
                                       DataStateInterface dataStateInterface) {
        SendBeanBody body = new SendBeanBody();
        body.setStreamerID(streamerId);
        body.setChannelID(channelId);
        body.setGiftID(giftId);
        // The count is widened to long. t stamps the request with the current epoch milliseconds.
        body.setNum((long) count);
        body.setStage(stage);
        body.setT(System.currentTimeMillis());
        // There is no lifecycle check, so the H5 caller's callback runs even after a page is gone.
        RequestClient.getApi(AuthApi.class, context).sendGift(GSSLib.getAccessToken(), body).enqueue(new Callback<BaseModel<SendGiftBean>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<SendGiftBean>> call, @NonNull Response<BaseModel<SendGiftBean>> response) {
                BaseModel<SendGiftBean> model = response.body();
                if (model != null && model.isSuccess()) {
                    dataStateInterface.onSuccess(model);
                } else {
                    dataStateInterface.onFailure(errorMessage(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<SendGiftBean>> call, @NonNull Throwable t) {
                dataStateInterface.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Tells the server of a client-side fault (code: 2003 balance, 2004 game box, 2005 send gift,
     * 2011 gift list, 2012 create payment, 2013 payment result). The answer is ignored.
     */
    public static void sendAlarmRequest(Context context, int code, String message) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("message", message);
        // Fire and forget: the server's answer is ignored, and only transport failures are logged,
        // with the code in the tag. For example, a network error on code 2005 logs
        // "FE_Alarm_2005_Error: " followed by the error message.
        RequestClient.getApi(AuthApi.class, context).sendAlarm(params).enqueue(new Callback<BaseModel<Object>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<Object>> call, @NonNull Response<BaseModel<Object>> response) {
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<Object>> call, @NonNull Throwable t) {
                LoganHelper.w("FE_Alarm_" + code + "_Error: " + t.getMessage());
            }
        });
    }
}
