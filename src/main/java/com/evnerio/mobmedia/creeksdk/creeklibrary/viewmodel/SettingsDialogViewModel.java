/*
 * Runs three independent AuthApi requests for a settings dialog and writes each outcome into its
 * own LiveData: perk effects, the stored notification switches, and the result of saving those
 * switches. The read and save requests pass the access token from GSSLib.getAccessToken(). A
 * failed read publishes null, while a save publishes a Boolean, so observers of each LiveData need
 * their own handling. No call checks a lifecycle owner or is kept for cancelling, so callbacks
 * write their results whenever they arrive.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PerkEffectsBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SettingsNotificationBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsDialogViewModel extends ViewModel {
    /**
     * 更新开关
     */
    private final MutableLiveData<SettingsNotificationBean> settingsSwitchData = new MutableLiveData<>();
    /**
     * Filled only by requestUpdateSettingsStatus.
     */
    private final MutableLiveData<Boolean> updateResultData = new MutableLiveData<>();
    /**
     * Holds either the server's perk-effects body or a built error with code -1 or -2 and no data.
     */
    private final MutableLiveData<BaseModel<PerkEffectsBean>> perkEffectsBeanMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<BaseModel<PerkEffectsBean>> getPerkEffectsBeanMutableLiveData() {
        return perkEffectsBeanMutableLiveData;
    }

    /**
     * 获取当前特权使用信息，当前使用的徽章及主题
     */
    public void getPerkEffectsData(Context context) {
        // Each call makes a new request, and replies from overlapping calls overwrite one another
        // in arrival order.
        AuthApi api = RequestClient.getApi(AuthApi.class, context);
        Call<BaseModel<PerkEffectsBean>> call = api.getPerkEffectsApi();
        call.enqueue(new Callback<BaseModel<PerkEffectsBean>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<PerkEffectsBean>> call, @NonNull Response<BaseModel<PerkEffectsBean>> response) {
                String logId = response.raw().header("x-logid", "");
                LoganHelper.DataStoreModuleReport("PerkEffects", " TotalCost = " + (response.raw().receivedResponseAtMillis()
                        - response.raw().sentRequestAtMillis()) + ", " + "x-cost = "
                        + response.raw().header("x-cost", "0")
                        + ", x-logid = " + logId);
                //通知徽章及主题数据通讯成功
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    // Success needs a 2xx status, a body, and the body's own isSuccess(). Only
                    // then is the server body published as it is.
                    perkEffectsBeanMutableLiveData.setValue(response.body());
                    LoganHelper.DataStoreModuleReport("PerkEffects", "success, x-logid = " + logId);
                } else {
                    // The error text prefers the body's own code and message joined by a comma, so
                    // body code 5 with message "busy" gives "5,busy". When there is no body, it
                    // falls back to the HTTP reason phrase.
                    String errorLog;
                    if (response.body() != null) {
                        errorLog = response.body().getCode() + "," + response.body().getMessage();
                    } else {
                        errorLog = response.message();
                    }
                    BaseModel<PerkEffectsBean> baseModel = new BaseModel<>();
                    // Every server-side failure is published with code -1; the server's own code
                    // survives only inside the message text.
                    baseModel.setCode(-1);
                    baseModel.setMessage(errorLog);
                    perkEffectsBeanMutableLiveData.setValue(baseModel);
                    LoganHelper.DataStoreModuleReport("PerkEffects", "onFailure_server_msg_body" + errorLog);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<PerkEffectsBean>> call, @NonNull Throwable t) {
                BaseModel<PerkEffectsBean> baseModel = new BaseModel<>();
                // Code -2 marks a transport failure, and the message may be null.
                baseModel.setCode(-2);
                baseModel.setMessage(t.getMessage());
                perkEffectsBeanMutableLiveData.setValue(baseModel);
                LoganHelper.DataStoreModuleReport("PerkEffects", "onFailure_msg_" + t.getMessage());
            }
        });
    }

    /**
     * 获取存入的开关设置
     */
    public MutableLiveData<SettingsNotificationBean> getSettingsSwitch() {
        return settingsSwitchData;
    }

    /**
     * 请求设置项的状态
     */
    public void requestSettingsStatus(Context context) {
        AuthApi authApi = RequestClient.getApi(AuthApi.class, context);
        // The token is read at the moment of the call, so a token that changes later does not
        // affect a request already sent.
        Call<BaseModel<SettingsNotificationBean>> request = authApi.getNotification(GSSLib.getAccessToken());
        request.enqueue(new Callback<BaseModel<SettingsNotificationBean>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<SettingsNotificationBean>> call, @NonNull Response<BaseModel<SettingsNotificationBean>> response) {
                if (response.isSuccessful()) {
                    BaseModel<SettingsNotificationBean> body = response.body();
                    // Only a body code of 0 counts as success. A successful body whose data is
                    // null also publishes null, so observers cannot tell it apart from a failure.
                    if (body != null && body.getCode() == 0) {
                        settingsSwitchData.setValue(body.getData());
                    } else {
                        settingsSwitchData.setValue(null);
                    }
                } else {
                    // A non-2xx status publishes null, the same value as a transport failure.
                    settingsSwitchData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<SettingsNotificationBean>> call, @NonNull Throwable t) {
                settingsSwitchData.setValue(null);
            }
        });
    }

    /**
     * The reply body is Void, so only the HTTP status decides the result: true for a 2xx reply,
     * and false for any other status.
     */
    public void requestUpdateSettingsStatus(Context context, SettingsNotificationBean bean) {
        AuthApi authApi = RequestClient.getApi(AuthApi.class, context);
        Call<Void> request = authApi.setNotification(GSSLib.getAccessToken(), bean);
        request.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                updateResultData.setValue(response.isSuccessful());
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                // A transport failure also publishes false, so observers see the same value
                // whether the server refused the settings or the request never arrived.
                updateResultData.setValue(false);
            }
        });
    }

    /**
     * The save result: true once the server took the settings, false if it refused them.
     */
    public MutableLiveData<Boolean> getUpdateResult() {
        return updateResultData;
    }

}
