/*
 * Keeps one process-wide RtcEngine and one renderer SurfaceView for watching a live stream.
 * initStreamComponent creates the engine once, as an audience member in live-broadcast mode, and
 * attaches an event handler. When the engine reports an expired or soon-expiring token,
 * refreshToken asks the backend for a new one. If the channel still matches, it stores the token
 * in the current ChannelInfo and hands it to the engine. pause and setAudioMode act on the engine
 * and view when present, and engineRelease drops both so the next init and getSurfaceView calls
 * create fresh ones.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AgoraBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AgoraBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgoraVideoInstance {
    private final String TAG = AgoraVideoInstance.class.getName();

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads without locking on every call.
     */
    private volatile static AgoraVideoInstance sInstance = null;
    private RtcEngine mRtcEngine;
    private SurfaceView mSurfacePlayer;
    private Context applicationContext;

    private AgoraVideoInstance() {
    }

    public static AgoraVideoInstance getInstance() {
        if (sInstance == null) {
            synchronized (AgoraVideoInstance.class) {
                if (sInstance == null) {
                    sInstance = new AgoraVideoInstance();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both handlers end in refreshToken; connection changes for any other reason are ignored.
     */
    private final IRtcEngineEventHandler mIRtcEngineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            if (reason == Constants.CONNECTION_CHANGED_TOKEN_EXPIRED) {
                LogHelper.i(TAG, "token_expired_reason_" + reason);
                refreshToken();
            }
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            LogHelper.i(TAG, "onTokenPrivilegeWillExpire");
            refreshToken();
        }
    };

    /**
     * Captures the channel name and the current token before the request so the response can be
     * checked against them, with empty strings standing in for null or empty values. Uses
     * applicationContext, which is set only by initStreamComponent; the handler that calls this
     * exists only on an engine created there. With no current ChannelInfo, nothing is sent.
     */
    private void refreshToken() {

        LoganHelper.DataStoreModuleReport("RefreshToken", " Try to renuew token");
        ChannelInfo chinfo = GSSLib.getCurrentChannelInfo();
        if (chinfo == null) {
            return;
        }

        final String agoraChannelName = TextUtils.isEmpty(chinfo.getAgoraChannelName()) ? "" : chinfo.getAgoraChannelName();
        final String agoraToken = TextUtils.isEmpty(chinfo.getAgoraToken()) ? "" : chinfo.getAgoraToken();
        AgoraBeanBody requestBody = new AgoraBeanBody();
        requestBody.agoraChannelName = agoraChannelName;

        RequestClient.getApi(AuthApi.class, applicationContext)
                .refreshToken(GSSLib.getAccessToken(), requestBody)
                .enqueue(new Callback<BaseModel<AgoraBean>>() {
                    @Override
                    public void onFailure(Call<BaseModel<AgoraBean>> call, Throwable t) {
                        LogHelper.e(TAG, t.getMessage());
                        LoganHelper.DataStoreModuleReport("RefreshToken", "ERROR : message = " + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<BaseModel<AgoraBean>> call, Response<BaseModel<AgoraBean>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            BaseModel<AgoraBean> model = response.body();
                            if (model.getCode() == 0 && model.getData() != null) {
                                LoganHelper.DataStoreModuleReport("RefreshToken", "SUCCESS: " + model.getCode() + ", reponse: " + response.toString());
                                // If the channel changed while the request was in flight, the
                                // names differ and the new token is dropped.
                                if(TextUtils.equals(agoraChannelName, model.getData().getAgoraChannelName())){
                                    String oldToken = agoraToken;
                                    String newToken = model.getData().getAgoraToken();
                                    if(TextUtils.equals(oldToken, newToken)){
                                        LoganHelper.DataStoreModuleReport("RefreshToken", " FAILURE: SAME TOKEN");
                                        return;
                                    }else{
                                        // Channel info is read again because it may have changed
                                        // or gone away since the request. The new token is stored
                                        // even when the engine below is not connected.
                                        ChannelInfo chinfo = GSSLib.getCurrentChannelInfo();
                                        if (chinfo == null) {
                                            return;
                                        }
                                        chinfo.setAgoraToken(model.getData().getAgoraToken());

                                        // renewToken is called only while connected or after a
                                        // failed connection; any other state just reports.
                                        if(mRtcEngine != null && (Constants.CONNECTION_STATE_CONNECTED == mRtcEngine.getConnectionState()
                                                || Constants.CONNECTION_STATE_FAILED == mRtcEngine.getConnectionState())){
                                            mRtcEngine.renewToken(newToken);
                                            LoganHelper.DataStoreModuleReport("RefreshToken", "RENEW TOKEN SUCCESS");
                                        }else{
                                            LoganHelper.DataStoreModuleReport("RefreshToken", " FAILURE: NOT IN AGORA CHANNEL");
                                            return;
                                        }
                                    }

                                }else{
                                    LoganHelper.DataStoreModuleReport("RefreshToken", " FAILURE: NOT IN THE SAME CHANNEL.");
                                }
                            } else {
                                LogHelper.e(TAG, "error code: " + model.getCode() + ", errormsg: " + model.getMessage());
                                LoganHelper.DataStoreModuleReport("RefreshToken", "ERROR code: " + model.getCode() + ", msg : " + model.getMessage());
                            }
                        } else {
                            LogHelper.e(TAG, response.message());
                            LoganHelper.DataStoreModuleReport("RefreshToken", "ERROR: message = " + response.message());
                        }

                        // The early returns above skip this timing report, while the error and
                        // channel-mismatch paths reach it. Example: a request sent at 1000 ms and
                        // received at 1250 ms gives TotalCost 250, and a missing x-cost header
                        // logs 0.
                        long costTime = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                        LoganHelper.DataStoreModuleReport("RefreshToken", " TotalCost = " + costTime + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));


                    }
                });
    }

    public void engineRelease() {
        if (mRtcEngine != null) {
            // The handler is removed before the static destroy, and mRtcEngine is set to null so
            // initStreamComponent builds a new engine.
            mRtcEngine.removeHandler(mIRtcEngineEventHandler);
            RtcEngine.destroy();
            mRtcEngine = null;
        }
        mSurfacePlayer = null;
    }

    public SurfaceView getSurfaceView(Context context) {
        // Created once from the first caller's context; later calls return the same view, whatever
        // context they pass, until engineRelease. setZOrderMediaOverlay places it above other
        // SurfaceViews in the window.
        if (mSurfacePlayer == null) {
            mSurfacePlayer = RtcEngine.CreateRendererView(context);
            mSurfacePlayer.setKeepScreenOn(true);
            mSurfacePlayer.setZOrderMediaOverlay(true);
        }
        return mSurfacePlayer;
    }

    public RtcEngine initStreamComponent(Context context, String appId) {
        // Only the first call with no engine uses context and appId; later calls return the
        // existing engine. If a setup step after create throws, mRtcEngine is already set, so this
        // call returns null while the next call returns that engine.
        if (mRtcEngine == null) {
            try {
                applicationContext = context.getApplicationContext();
                mRtcEngine = RtcEngine.create(applicationContext, appId, mIRtcEngineEventHandler);
                mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
                mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
                mRtcEngine.setAudioProfile(io.agora.rtc.Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO, io.agora.rtc.Constants.AUDIO_SCENARIO_GAME_STREAMING);
                mRtcEngine.enableVideo();
                mRtcEngine.enableAudio();
            } catch (Exception e) {
                LoganHelper.w("AGORA INIT ERROR: " + Arrays.toString(e.getStackTrace()));
                e.printStackTrace();
                return null;
            }
            LoganHelper.w("AGORA INIT SUCCESS -version " + RtcEngine.getSdkVersion());
        }
        return mRtcEngine;
    }

    public void pause(boolean on) {
        if (mRtcEngine == null) {
            return;
        }
        // true mutes both remote video and remote audio, and false restores them; without an
        // engine it does nothing.
        mRtcEngine.muteAllRemoteVideoStreams(on);
        mRtcEngine.muteAllRemoteAudioStreams(on);
    }

    public void setAudioMode(boolean isAudio) {
        if (mSurfacePlayer == null) {
            return;
        }
        // GONE frees the view's layout space in audio mode. The mode is not remembered, so a view
        // created later starts out visible.
        mSurfacePlayer.setVisibility(isAudio ? View.GONE : View.VISIBLE);
    }
}
