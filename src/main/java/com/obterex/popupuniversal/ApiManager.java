/*
 * Builds signed JSON POST requests to the popup service and reports each result through
 * OnApiListener. Both fetch methods read the ConfigInfo held by PopupUniversalSDK for the base
 * URL, app id and channels, add a timestamp, and sign the body with buildAesRequestBuilder(). The
 * reply is then mapped to a code, a message and an optional data object. When no config has been
 * set, they return without calling the listener.
 */
package com.obterex.popupuniversal;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.popupuniversal.bean.ConfigInfo;

import java.util.Locale;

import org.json.JSONObject;

public class ApiManager {

    private static String GET_EVENT_LIST_API = "/sdk/event/list";
    private static String GET_EVENT_DETAIL = "/sdk/event/detail";
    /**
     * On a successful HTTP response the first argument is the body's code field, not the HTTP
     * status; otherwise it is the HTTP status and response is null.
     */
    public interface OnApiListener {
        void onApiFinish(int httpCode,String msg, JSONObject response);
    }

    /**
     * 构建FunRequest.Builder
     * @param url 请求的接口地址
     * @param appId appId
     * @param requestParams 请求参数
     * @return FunRequest.Builder
     */
    public static FunRequest.Builder buildAesRequestBuilder(String url, String appId, JSONObject requestParams) {
        // The same serialized string is both the request body and the input of the AUTH signature,
        // so the body must not be re-serialized after this point or the two would no longer match.
        String paramsText = requestParams.toString();// 请求的参数
        FunLog.d("[FPRequestHelper|buildAesRequestBuilder] paramsText:[{0}]", paramsText);
        FunRequestBody requestBody = FunRequestBody.createJsonBody(paramsText);
        return new FunRequest.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt("YOUR_HMAC_SECRET", paramsText))
                .addHeader("Sec-Tag", appId + "-v1");
    }

    /**
     * 获取某个弹窗事件的详细信息
     */
    public static void getEventDetails(String eventid,String lang, OnApiListener onApiListener) {
        ConfigInfo configInfo = PopupUniversalSDK.getInstance().getConfigInfo();
        // Without config the listener is never called, so callers must not wait on it before init.
        if(configInfo==null){
            return;
        }
        JSONObject reqParams = new JSONObject();
        FunJson.put(reqParams, "game_project", configInfo.getAppId());
        // The timestamp makes each signed body differ, even for repeated requests for the same
        // event.
        FunJson.put(reqParams, "timestamp", System.currentTimeMillis());
        FunJson.put(reqParams, "os", "android");
        FunJson.put(reqParams, "channel", configInfo.getChannel());
        // Country comes from the default locale at call time, while lang is supplied by the
        // caller.
        FunJson.put(reqParams, "country", Locale.getDefault().getCountry());
        FunJson.put(reqParams, "version", "1.0.0");
        FunJson.put(reqParams, "lang", lang);
        FunJson.put(reqParams, "sub_channel", configInfo.getSubChannel());
        FunJson.put(reqParams, "event_id", eventid);
        FunRequest.Builder requestBuilder = buildAesRequestBuilder(configInfo.getBaseUrl() + GET_EVENT_DETAIL, configInfo.getAppId(), reqParams);
        FunRequest request = requestBuilder.toUIThread().build();
        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onFailure(FunHttpException ex) {
                FunLog.i("FPPopupUniversalSDK","[from-unity|getEventDetails]  error==> ",ex.httpCode());
                onApiListener.onApiFinish(ex.httpCode(), ex.bodyString(),  null);
            }
            @Override
            public void onResponse(FunResponse response) {
                if (response.isSuccessful()) {
                    FunLog.i("FPPopupUniversalSDK","[from-unity|getEventDetails]==> ",response.bodyString());
                    JSONObject jsonObject = response.bodyJson();
                    // Absent fields fall back to -1, an empty message and null data; for example,
                    // {"code":0,"msg":"ok","data":{...}} gives onApiFinish(0, "ok", data).
                    int code = jsonObject.has("code") ? jsonObject.optInt("code") : -1;
                    String msg  = jsonObject.has("msg") ? jsonObject.optString("msg"):"";
                    JSONObject datum  = jsonObject.has("data") ? jsonObject.optJSONObject("data"):null;
                    onApiListener.onApiFinish(code, msg,  datum);
                } else {
                    // A completed but unsuccessful response reports its HTTP status and message
                    // with null data.
                    onApiListener.onApiFinish(response.httpCode(), response.msg(),  null);
                }
            }
        });
    }

    /**
     * 拉取所有弹窗事件的基本信息
     */
    public static void getEventList(OnApiListener onApiListener) {
        ConfigInfo configInfo = PopupUniversalSDK.getInstance().getConfigInfo();
        // Same config guard as getEventDetails(): the listener is not called when no config
        // exists.
        if(configInfo==null){
            return;
        }
        JSONObject reqParams = new JSONObject();
        FunJson.put(reqParams, "game_project", configInfo.getAppId());
        // The list request carries only the project and the timestamp, with no channel, language
        // or locale fields.
        FunJson.put(reqParams, "timestamp", System.currentTimeMillis());

        FunRequest.Builder requestBuilder = buildAesRequestBuilder(configInfo.getBaseUrl() + GET_EVENT_LIST_API, configInfo.getAppId(), reqParams);
        FunRequest request = requestBuilder.toUIThread().build();
        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onFailure(FunHttpException ex) {
                FunLog.i("FPPopupUniversalSDK","[from-unity|getEventList]  error==> ",ex.httpCode());
                onApiListener.onApiFinish(ex.httpCode(),  ex.bodyString(), null);
            }

            @Override
            public void onResponse(FunResponse response) {
                if (response.isSuccessful()) {
                    FunLog.i("FPPopupUniversalSDK","[from-unity|getEventList]==> ",response.bodyString());
                    JSONObject jsonObject = response.bodyJson();
                    int code = jsonObject.has("code") ? jsonObject.optInt("code") : -1;
                    String msg  = jsonObject.has("msg") ? jsonObject.optString("msg"):"";
                    JSONObject datum  = jsonObject.has("data") ? jsonObject.optJSONObject("data"):null;
                    // The result is mapped exactly as in getEventDetails().
                    onApiListener.onApiFinish(code,msg, datum);
                } else {
                    onApiListener.onApiFinish(response.httpCode(),  response.msg(), null);
                }
            }
        });
    }

}
