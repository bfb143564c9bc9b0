/*
 * Loads the channel group list for a requested type and publishes the result, or a built error,
 * into one LiveData for the UI to observe. Each value published there carries the requested type
 * in its ChannelGroupList, so an observer can tell which request it answers. Errors use code -1
 * when the server replies with a non-2xx status or no body, and -2 when the request fails in
 * transport. Replies that arrive after the owner is destroyed, or with no owner, are only logged.
 * Each reply also logs its round-trip time and the server's x-cost and x-logid headers.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelGroupList;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeViewModel extends ViewModel {
    private final MutableLiveData<BaseModel<AuthBean>> loginAuthLiveData = new MutableLiveData<>();
    private final MutableLiveData<ChannelBean.DataBean> channelInfoData = new MutableLiveData<>();
    private final MutableLiveData<BaseModel<ChannelGroupList>> channelInfoListMutableLiveData = new MutableLiveData<>();

    /**
     * Builds an error in the same shape as a success: a BaseModel with the given code and message,
     * and an empty ChannelGroupList that holds only the type. Observers of
     * channelInfoListMutableLiveData can then read getData().getType() without a null check on
     * either path. setValue only works on the main thread, which is where Retrofit on Android
     * delivers callbacks by default.
     */
    private void setChannelGroupRequestError(int code, String msg, String type) {
        BaseModel<ChannelGroupList> base = new BaseModel<>();
        base.setCode(code);
        base.setMessage(msg);
        ChannelGroupList channelGroupList = new ChannelGroupList();
        channelGroupList.setType(type);
        base.setData(channelGroupList);
        channelInfoListMutableLiveData.setValue(base);
    }

    public MutableLiveData<ChannelBean.DataBean> getChannelInfoData() {
        return channelInfoData;
    }

    public MutableLiveData<BaseModel<ChannelGroupList>> getChannelInfoListMutableLiveData() {
        return channelInfoListMutableLiveData;
    }

    public MutableLiveData<BaseModel<AuthBean>> getLoginAuthLiveData() {
        return loginAuthLiveData;
    }

    /**
     * Builds the query map from the arguments: a null or empty type is left out, and needCache
     * adds "b" = 1. For example, type "news" with needCache true sends {type=news, b=1}, and type
     * "" with needCache false sends an empty map. The owner may be null; in that case results are
     * dropped rather than published.
     */
    public void requestChannelGroupInfoList(String type, boolean needCache, Context context, final LifecycleOwner owner) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        if (needCache) {
            map.put("b", 1);
        }
        AuthApi authApi = RequestClient.getApi(AuthApi.class, context);
        Call<BaseModel<ChannelGroupList>> channelBeanCall = authApi.getChannelGroupInfoList(map);
        //请求到了直播间数据
        channelBeanCall.enqueue(new Callback<BaseModel<ChannelGroupList>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<ChannelGroupList>> call, @NonNull Response<BaseModel<ChannelGroupList>> response) {
                // An empty string stands in when the reply has no x-logid header, so the log lines
                // still build.
                String logId = response.raw().header("x-logid", "");
                // TotalCost comes from the OkHttp timestamps on the raw response, received minus
                // sent. A request sent at 1000 ms and answered at 1250 ms logs 250. x-cost is
                // logged as "0" when the header is absent.
                LoganHelper.DataStoreModuleReport("getChannels_V3", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", " + "x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + logId);
                //判断是否销毁
                if (owner != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    // Success needs both a 2xx status and a parsed body. A 2xx reply with an empty
                    // body goes to the error branch with code -1.
                    if (response.isSuccessful() && response.body() != null) {
                        BaseModel<ChannelGroupList> baseModel = response.body();
                        ChannelGroupList groupListDataBean = baseModel.getData();
                        // A body with no data gets an empty ChannelGroupList, so setType below
                        // cannot fail on null and observers always receive non-null data.
                        if (groupListDataBean == null) {
                            groupListDataBean = new ChannelGroupList();
                            baseModel.setData(groupListDataBean);
                        }
                        // Overwrites whatever type the server sent with the type that was
                        // requested, which may be null.
                        groupListDataBean.setType(type);
                        channelInfoListMutableLiveData.setValue(baseModel);
                    } else {
                        LoganHelper.DataStoreModuleReport("getChannels_V3", "Api-sever-failure-" + response.message());
                        // The error carries the HTTP reason phrase, not any message from the body.
                        setChannelGroupRequestError(-1, response.message(), type);
                    }
                } else {
                    // The reply is not published here, so a destroyed screen's observers are never
                    // fed; only the logId is kept for tracing.
                    LoganHelper.DataStoreModuleReport("getChannels_V3", "Api_success_Lifecycle_DESTROYED-logId-" + logId);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<ChannelGroupList>> call, @NonNull Throwable t) {
                //如果主动取消了请求，不需要给出错误界面提示
                if (call.isCanceled()) {
                    // A cancelled call publishes nothing and is not logged.
                    return;
                }
                LoganHelper.DataStoreModuleReport("getChannels_V2", "Api-net-failure-" + t.getMessage());
                //判断是否销毁
                if (owner != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    // Code -2 marks a transport failure. The message may be null, because
                    // Throwable.getMessage can return null.
                    setChannelGroupRequestError(-2, t.getMessage(), type);
                } else {
                    LoganHelper.DataStoreModuleReport("getChannels_V2", "Api_success_failure_DESTROYED-message-" + t.getMessage());
                }
            }
        });
    }
}
