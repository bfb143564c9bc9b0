/*
 * Holds LiveData for one screen's data: a sticker list, per-streamer subscription flags, privilege
 * info, and further values that are only exposed through getters here. Three methods start AuthApi
 * requests and write their outcomes into these LiveData objects. The sticker and subscription
 * calls are kept in fields so onCleared can cancel them. The subscription map is filled by
 * requestSubs, edited locally by changeSubscribeData and read by getSubscribeData, all through
 * subsLiveDataCache. Built error models use code -1 for a server-side failure and -2 for a
 * transport failure.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PrivilegeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.StickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SubsApiBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.BillBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.WarningBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveViewModel extends ViewModel {
    /**
     * Only the most recent sticker call is held. A second requestStickerList replaces this
     * reference, so onCleared cancels only the newest call.
     */
    private Call<BaseModel<StickerBean>> stickerListRequest;
    private final MutableLiveData<BillBean> billBeanMutableLiveData = new MutableLiveData<>();
    private final MutableLiveData<WarningBean> warningBeanMutableLiveData = new MutableLiveData<>();
    private final MutableLiveData<BaseModel<StickerBean>> stickerBeanMutableLiveData = new MutableLiveData<>();

    /**
     * 订阅的缓存数据
     */
    private final MutableLiveData<HashMap<Long, Boolean>> subsLiveDataCache = new MutableLiveData<>();
    /**
     * The latest subscription call, kept only so that onCleared can cancel it.
     */
    private Call<BaseModel<HashMap<Long, Boolean>>> subsApi;
    /**
     * 短视频请求缓存
     */
    private final MutableLiveData<BaseModel<VideoListBean>> shortVideoInfoDataCache = new MutableLiveData<>();
    /**
     * 红点信息缓存
     */
    private final MutableLiveData<HashMap<String, Boolean>> redDotDataCache = new MutableLiveData<>();
    /**
     * 特权信息
     */
    private final MutableLiveData<BaseModel<PrivilegeBean>> privilegeDataCache = new MutableLiveData<>();

    private final MutableLiveData<ChannelInfo> channelInfoMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<BillBean> getBillBeanMutableLiveData() {
        return billBeanMutableLiveData;
    }

    public MutableLiveData<ChannelInfo> getChannelInfoMutableLiveData() {
        return channelInfoMutableLiveData;
    }

    public MutableLiveData<BaseModel<PrivilegeBean>> getPrivilegeDataCache() {
        return privilegeDataCache;
    }

    public MutableLiveData<HashMap<String, Boolean>> getRedDotDataCache() {
        return redDotDataCache;
    }

    public MutableLiveData<BaseModel<VideoListBean>> getShortVideoInfoDataCache() {
        return shortVideoInfoDataCache;
    }

    public MutableLiveData<BaseModel<StickerBean>> getStickerBeanMutableLiveData() {
        return stickerBeanMutableLiveData;
    }

    public MutableLiveData<HashMap<Long, Boolean>> getSubsLiveDataCache() {
        return subsLiveDataCache;
    }

    public MutableLiveData<WarningBean> getWarningBeanMutableLiveData() {
        return warningBeanMutableLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancelling stops pending callbacks from writing into this ViewModel's LiveData after it
        // is cleared. Setting the fields to null makes a repeat of this block a no-op.
        if (subsApi != null) {
            subsApi.cancel();
            subsApi = null;
        }
        if (stickerListRequest != null) {
            stickerListRequest.cancel();
            stickerListRequest = null;
        }
    }

    public void changeSubscribeData(long streamerId, boolean isSubscribed) {
        // Ids of zero or below are ignored and leave the cache untouched.
        if (streamerId < 0 || streamerId == 0) {
            return;
        }

        // The map held by the LiveData is changed in place and then set again, so observers are
        // notified even though the reference is the same object. For example, if the cache is
        // {7=false}, calling with (7, true) gives {7=true} and fires observers. If nothing is
        // cached yet, a new one-entry map is created.
        HashMap<Long, Boolean> hashMap = subsLiveDataCache.getValue();
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        hashMap.put(streamerId, isSubscribed);

        subsLiveDataCache.setValue(hashMap);
    }

    /**
     * 获取贴纸列表
     */
    public void requestStickerList(Context context, final LifecycleOwner owner) {
        // The owner must be non-null, because both callbacks call owner.getLifecycle() without a
        // null check.
        AuthApi authApi = RequestClient.getApi(AuthApi.class, context);
        // This assignment replaces any earlier sticker call without cancelling it.
        stickerListRequest = authApi.getStickerList();
        stickerListRequest.enqueue(new Callback<BaseModel<StickerBean>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<StickerBean>> call, @NonNull Response<BaseModel<StickerBean>> response) {
                String logId = response.raw().header("x-logid", "");
                LoganHelper.DataStoreModuleReport("getStickerList", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", " + "x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + logId);
                // Once the owner is destroyed, the reply is logged and dropped instead of being
                // published.
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    LoganHelper.DataStoreModuleReport("getStickerList", "success_Lifecycle_DESTROYED");
                    return;
                }

                // Only the HTTP status and the presence of a body are checked. The body's own
                // success code reaches observers unexamined.
                if (response.isSuccessful() && response.body() != null) {
                    stickerBeanMutableLiveData.setValue(response.body());
                } else {
                    // A non-2xx status or an empty body becomes a code -1 model that carries the
                    // HTTP reason phrase and has no data.
                    BaseModel<StickerBean> baseModel = new BaseModel<>();
                    baseModel.setCode(-1);
                    baseModel.setMessage(response.message());
                    stickerBeanMutableLiveData.setValue(baseModel);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<StickerBean>> call, @NonNull Throwable t) {
                LoganHelper.DataStoreModuleReport("getStickerList", "Error :" + t.getMessage());
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    LoganHelper.DataStoreModuleReport("getStickerList", "failure_Lifecycle_DESTROYED_" + t.getMessage());
                    return;
                }
                BaseModel<StickerBean> baseModel = new BaseModel<>();
                // Code -2 marks a transport failure. This path also runs when onCleared cancels
                // the call, unless the owner is already destroyed.
                baseModel.setCode(-2);
                baseModel.setMessage(t.getMessage());
                stickerBeanMutableLiveData.setValue(baseModel);
            }
        });
    }

    /**
     * 从缓存中取出是否为订阅
     *
     * @param streamerId id
     * @return 是否是订阅，没有记录默认为没有订阅
     */
    public boolean getSubscribeData(long streamerId) {
        // Returns false for ids of zero or below, when no map is cached, or when the id has no
        // entry. With {5=true} cached, id 5 gives true and id 6 gives false.
        if (streamerId < 0 || streamerId == 0) {
            return false;
        }
        HashMap<Long, Boolean> hashMap = subsLiveDataCache.getValue();
        if (hashMap == null) {
            return false;
        }
        Boolean subscribed = hashMap.get(streamerId);
        // A missing entry gives a null Boolean, which is mapped to false so the method never
        // unboxes null.
        return subscribed == null ? false : subscribed;
    }

    /**
     * 获取订阅列表信息
     */
    public void requestSubs(Context context) {
        SubsApiBean bean = new SubsApiBean();
        // Every call sends the same body, with an empty streamers array.
        bean.setStreamers(new int[0]);
        AuthApi authApi = RequestClient.getApi(AuthApi.class, context);
        subsApi = authApi.getSubsApi(bean);
        subsApi.enqueue(new Callback<BaseModel<HashMap<Long, Boolean>>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<HashMap<Long, Boolean>>> call,
                                   @NonNull Response<BaseModel<HashMap<Long, Boolean>>> response) {
                LoganHelper.DataStoreModuleReport("GetSubs", " TotalCost = " + (response.raw().receivedResponseAtMillis()
                        - response.raw().sentRequestAtMillis()) + ", " + "x-cost = "
                        + response.raw().header("x-cost", "0")
                        + ", x-logid = " + response.raw().header("x-logid", ""));
                // Retrofit gives a null body for non-2xx replies, so checking body and isSuccess
                // also covers the HTTP status.
                BaseModel<HashMap<Long, Boolean>> body = response.body();
                // A successful reply stores the returned map in subsLiveDataCache.
                if (body != null && body.isSuccess()) {
                    // The whole map is replaced, which drops any local edits made with
                    // changeSubscribeData. If getData() returns null, the cache becomes null and
                    // getSubscribeData returns false for every id.
                    subsLiveDataCache.setValue(body.getData());
                    return;
                }
                // On failure the cache is left as it was, so earlier values and local edits stay.
                LoganHelper.DataStoreModuleReport("GetSubs", "get_subs_failure_" + response.message());
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<HashMap<Long, Boolean>>> call, @NonNull Throwable t) {
                // Transport failures, including a cancel from onCleared, are only logged and never
                // change the cache.
                LoganHelper.DataStoreModuleReport("GetSubs", "onFailure_msg_" + t.getMessage());
            }
        });
    }

    /**
     * 从服务端获取最新特权信息
     *
     * @param context 未绑定生命周期
     */
    public void updatePrivilegeData(Context context) {
        // No lifecycle owner is checked and the call is not stored, so onCleared cannot cancel it
        // and the callbacks always write to privilegeDataCache.
        AuthApi authApi = RequestClient.getApi(AuthApi.class, context);
        Call<BaseModel<PrivilegeBean>> privilegeList = authApi.getPrivilegeList();
        privilegeList.enqueue(new Callback<BaseModel<PrivilegeBean>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<PrivilegeBean>> call,
                                   @NonNull Response<BaseModel<PrivilegeBean>> response) {
                String logId = response.raw().header("x-logid", "");
                LoganHelper.DataStoreModuleReport("PrivilegeList", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", " + "x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + logId);
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel<PrivilegeBean> body = response.body();
                    // Success needs a 2xx status, a body, and the body's own isSuccess(). Anything
                    // else falls through to the built error below.
                    if (body.isSuccess()) {
                        privilegeDataCache.setValue(body);
                        return;
                    }
                }

                // The error model takes the HTTP reason phrase, so a 2xx body that reports a
                // failure loses its own code and message here.
                BaseModel<PrivilegeBean> baseModel = new BaseModel<>();
                baseModel.setCode(-1);
                baseModel.setMessage(response.message());
                privilegeDataCache.setValue(baseModel);
                LoganHelper.DataStoreModuleReport("PrivilegeList", "onFailure-msg-" + response.message() + ",logId-" + logId);
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<PrivilegeBean>> call, @NonNull Throwable t) {
                LoganHelper.DataStoreModuleReport("PrivilegeList", "onFailure-net-msg-" + t.getMessage());
                BaseModel<PrivilegeBean> baseModel = new BaseModel<>();
                // Code -2 marks a transport failure. The message may be null.
                baseModel.setCode(-2);
                baseModel.setMessage(t.getMessage());
                privilegeDataCache.setValue(baseModel);
            }
        });
    }

}
