/*
 * Gets a device token from the SmAntiFraud SDK, exchanges it at a server for a device id, and
 * publishes both to registered callbacks and to FunDevice. initDeviceFinger() reads the config and
 * replays any token and id cached in preferences. It then registers the SDK's token callback,
 * creates the SDK and starts the OAID lookup on a background thread. An arriving token is cached,
 * published and passed to decDeviceToken(), whose success reply caches and publishes the id.
 * registerCallback() lets late listeners join and at once receive the values already known.
 */
package com.obterex.device.fingerprint;

import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IdSupplier;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.ishumei.smantifraud.SmAntiFraud;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

enum FPDeviceFingerInternal {
    INSTANCE;
    /**
     * Last value published or loaded from preferences; registerCallback() replays these to new
     * listeners.
     */
    private String mDeviceId;
    private String mDeviceToken;
    /**
     * Base URL from smPrivateHost, used both for the SDK endpoints and for the /decdevicetoken
     * exchange.
     */
    private String fPHost;
    private String smAppId;

    /**
     * No duplicate check is made: a callback registered twice, or passed to initDeviceFinger() on
     * several calls, is notified once per entry.
     */
    private final List<DeviceFingerCallback> deviceFingerCallbackList = new ArrayList<>();

    /**
     * The id is stored before the callbacks run, so a callback that calls getFpDeviceId() sees the
     * new value; it is then mirrored into FunDevice.
     */
    private void callbackDeviceId(String deviceId) {
        mDeviceId = deviceId;
        for (DeviceFingerCallback deviceFingerCallback : deviceFingerCallbackList) {
            deviceFingerCallback.onDeviceId(deviceId);
        }
        FunDevice.setFpDeviceId(deviceId);
    }

    private void callbackDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
        for (DeviceFingerCallback deviceFingerCallback : deviceFingerCallbackList) {
            deviceFingerCallback.onDeviceToken(deviceToken);
        }
        FunDevice.setFpDeviceToken(deviceToken);
    }

    /**
     * Posts app_id, a fixed token type and the token to fPHost + /decdevicetoken. Only a reply
     * with code 0 and a non-empty data.fp_device_id changes the id; any other outcome is only
     * logged.
     */
    private void decDeviceToken(String deviceToken) {
        JSONObject bodyJson = new JSONObject();
        FunJson.put(bodyJson, "app_id", smAppId);
        FunJson.put(bodyJson, "device_token_type", "sm");
        FunJson.put(bodyJson, "fp_device_token", deviceToken);
        FunRequestBody requestBody = FunRequestBody.createJsonBody(bodyJson.toString());
        FunRequest funRequest = new FunRequest.Builder().post(requestBody)
                .url(fPHost + "/decdevicetoken")
                .toUIThread().build();
        FunHttpHelper.send(funRequest, new FunCallback() {

            @Override
            public void onFailure(FunHttpException ex) {
                FunLog.d("decDeviceToken onFailure :" + ex.toString());
            }

            @Override
            public void onResponse(FunResponse response) {
                JSONObject bodyJson = response.bodyJson();
                FunLog.d("getDeviceId response: " + bodyJson);
                try {
                    // A missing code counts as -1. For example,
                    // {"code":0,"data":{"fp_device_id":"abc"}} stores and publishes abc, while
                    // {"code":3} only logs fail:3; an exception while reading the body is logged
                    // and leaves the id unchanged.
                    int code = bodyJson.optInt("code", -1);
                    if (code == 0){
                        JSONObject dataJsonObject = bodyJson.optJSONObject("data");
                        String deviceId = FunJson.optString(dataJsonObject, "fp_device_id", "");
                        if (!TextUtils.isEmpty(deviceId)){
                            // Cached under fp_device_id_sp so the next initDeviceFinger() can
                            // publish it before the SDK answers.
                            FunSPref.putStr(FunSdk.getAppContext(),"fp_device_id_sp", deviceId);
                            callbackDeviceId(deviceId);
                        }
                    } else {
                        FunLog.d("decDeviceToken fail:" + code);
                    }
                } catch (Exception exception){
                    FunLog.d("decDeviceToken exception:",exception);
                }

            }
        });
    }

    public String getFpDeviceId() {
        return mDeviceId;
    }

    public void initDeviceFinger(String jsonConfig, DeviceFingerCallback deviceFingerCallback) {
        // Added before any other work so it receives the cached values replayed below.
        deviceFingerCallbackList.add(deviceFingerCallback);
        try {
            SmAntiFraud.SmOption smOption = new SmAntiFraud.SmOption();
            JSONObject config = FunJson.toJObject(jsonConfig);
            // optString returns an empty string for a missing key instead of throwing.
            String smOrganization = config.optString("smOrganization");
            String smAppId = config.optString("smAppId");
            String smPublicKey = config.optString("smPublicKey");
            String smPrivateHost = config.optString("smPrivateHost");
            fPHost = smPrivateHost;
            this.smAppId = smAppId;
            smOption.setOrganization(smOrganization);
            smOption.setAppId(smAppId);
            smOption.setPublicKey(smPublicKey);
            // The SDK's profile and config URLs are overridden only when a host is given.
            if (!TextUtils.isEmpty(smPrivateHost)) {
                smOption.setUrl(smPrivateHost + "/deviceprofile/v4");
                smOption.setConfUrl(smPrivateHost + "/v3/cloudconf");
            }
            mDeviceToken = FunSPref.getStr(FunSdk.getAppContext(), "fp_device_token_sp");
            mDeviceId = FunSPref.getStr(FunSdk.getAppContext(), "fp_device_id_sp");
            // Cached values are replayed so listeners can act before the SDK and the exchange
            // finish; later server values overwrite them.
            if (!TextUtils.isEmpty(mDeviceToken)) {
                callbackDeviceToken(mDeviceToken);
            }
            if (!TextUtils.isEmpty(mDeviceId)) {
                callbackDeviceId(mDeviceId);
            }
            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                @Override
                public void onError(int i) {
                    FunLog.d("sm deviceToken 获取失败：" + i);
                }

                @Override
                public void onSuccess(String deviceToken) {
                    // The token is published before the exchange, so listeners get it even if
                    // decoding fails. It is cached like the id, for the next initDeviceFinger.
                    FunSPref.putStr(FunSdk.getAppContext(), "fp_device_token_sp", deviceToken);
                    callbackDeviceToken(deviceToken);
                    decDeviceToken(deviceToken);
                    FunLog.d("sm deviceToken 获取成功；" + deviceToken);
                }
            });
            //注意这里的activity指的是当前context所在activity，而不一定要Launch Activity
            SmAntiFraud.create(FunSdk.getActivity(), smOption);
            initOaid();

        } catch (Exception e) {
            FunLog.d("initDeviceFingerConf error:" + e.toString());
        }
    }

    public void initOaid() {
        /**
         * 此函数必须先于InitSdk调用,否则可能会因为classloader的原因，导致MdidSdkHelper类加载出错
         */
        ThreadUtil.exec(() -> {
            try {
                JLibrary.InitEntry(FunSdk.getAppContext());
                MdidSdkHelper.InitSdk(
                        FunSdk.getAppContext(),
                        true,
                        new IIdentifierListener() {
                            @Override
                            public void OnSupport(boolean b, IdSupplier idSupplier) {
                                // When the device reports no support or gives no supplier, an
                                // empty OAID is still passed to SmAntiFraud.
                                String oaid = "";
                                if (idSupplier != null && b) {
                                    //读取oaid
                                    oaid = idSupplier.getOAID();
                                }
                                SmAntiFraud.setOAID(oaid);
                            }
                        });
            } catch (Throwable e) {
                FunLog.e("Get OAID fail!", e);
            }
        });
    }

    /**
     * Known values are replayed at once on the caller's thread, so a listener added after results
     * arrived still gets them; later values reach it through the list.
     */
    public void registerCallback(DeviceFingerCallback deviceFingerCallback) {
        deviceFingerCallbackList.add(deviceFingerCallback);
        if (!TextUtils.isEmpty(mDeviceId)) {
            deviceFingerCallback.onDeviceId(mDeviceId);
        }
        if (!TextUtils.isEmpty(mDeviceToken)) {
            deviceFingerCallback.onDeviceToken(mDeviceToken);
        }
    }
}
