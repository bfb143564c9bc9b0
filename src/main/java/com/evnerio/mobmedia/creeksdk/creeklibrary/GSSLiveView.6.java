package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.channel.ChannelInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameBoxBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSListPopupWindow;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameTipView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SettingsDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.GameBoxManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GSSLiveView extends FrameLayout implements PlayerControlListener, WebViewInfoInterface, LotteryView.LotteryListener, BarrageAdapter.BarrageOnclickListener, AgoraVideoView.PlayerViewInterface {
    private final String TAG = GSSLiveView.class.getSimpleName();
    private final Context mContext;
    private AgoraVideoView mPlayerView;
    private GameTipView gameTipView;
    private BarrageAdapter mBarrageAdapter;

    private GSSListPopupWindow mReportMenu;
    private GameBoxManager mGameBoxManager;
    private TreasureBoxDialog mTreasureBoxDialog;
    private SettingsDialog mSettingsDialog;
    private View userCentreLayout;
    private CompatWebView userCentreWebLayout;

    private boolean isLiveOn() {
        // Live only when there is a channel, it is marked live and its stream status is on.
        return mDefautlChannel != null && mDefautlChannel.isLive() && mDefautlChannel.getStreamStatus();
    }

    /**
     * 是否正在直播中
     */
    private boolean isInLiveMode() {
        // Only audio or video streaming counts; every other status is not live.
        return (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio)
                || (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Video);
    }

    /**
     * True if either the report menu or the settings dialog is visible.
     */
    private boolean isPopupMenuShow() {
        // 举报菜单或设置对话框是否正在显示
        if (mReportMenu != null && mReportMenu.isShow()) {
            return true;
        } else if (mSettingsDialog != null && mSettingsDialog.isShowing()) {
            return true;
        }
        return false;
    }

    private final ChannelInfo mDefautlChannel;

    private void openUserCentreWeb(String protocol) {
        // An already open user centre is not loaded again.
        if (userCentreLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Only this exact protocol string opens the page; anything else is ignored.
        if (!TextUtils.equals("gss://user/profile", protocol)) {
            return;
        }
        String baseUrl = GSSLib.H5_BASE_URL + "/gameLive/userCenter";
        userCentreLayout.setVisibility(VISIBLE);
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        // Uri.Builder encodes the token as a query parameter.
        uriBuilder.appendQueryParameter("token", GSSLib.getAccessToken());
        String url = uriBuilder.build().toString();
        userCentreWebLayout.loadPage(url);
    }

    private long selectChannelId;
    private boolean mIsChatError;

    private void joinChannel(Long channelId, boolean audioAndVideo) {
        // A null id does nothing, so no request goes out and the earlier selection is kept.
        if (channelId == null) {
            return;
        }
        // Reset before the request, so the callbacks see the channel being joined and a cleared
        // chat error state.
        selectChannelId = channelId;
        mIsChatError = false;

        JoinChannelBody body = new JoinChannelBody();
        body.channelID = channelId;
        // Holds only the latest join call; each join replaces it.
        joinChannelRequst = RequestClient
                .getApi(AuthApi.class, mContext)
                .joinChannel(body);
        // True when switching from audio to video, which needs its own callback. Otherwise the
        // current channel info is cleared first.
        if (audioAndVideo) {
            joinChannelRequst.enqueue(fromAudio2VideoCallback);
        } else {
            // LiveData.setValue must run on the main thread, so it goes through post().
            post(() -> getLiveViewModel().getChannelInfoMutableLiveData().setValue(null));
            joinChannelRequst.enqueue(channelInitCallback);
        }
    }

    private void joinChannelError(ChannelBean errorInfo) {
        // The error message is expected to be a JSON object with "button" and "content" keys. If
        // it isn't JSON or a key is missing, no dialog is shown.
        String param = errorInfo.getMessage();
        try {
            JSONObject jsonObject = new JSONObject(param);
            String button = jsonObject.getString("button");
            String content = jsonObject.getString("content");
            post(() -> showWarningDialog(content, button));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void leaveChannel(Long channelId) {
        // 清除游戏盒子视图
        if (mGameBoxManager != null) {
            mGameBoxManager.clearViews();
        }
        JoinChannelBody body = new JoinChannelBody();
        body.channelID = channelId;
        // Cleared before the request is sent, so it stays false even if leaving fails.
        mJoinChannelResult = false;
        RequestClient
                .getApi(AuthApi.class, mContext)
                .leaveChannel(GSSLib.getAccessToken(), body)
                .enqueue(new Callback<BaseModel<Object>>() {
                    @Override
                    public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                        LogHelper.e(TAG, t.getMessage());
                        LoganHelper.DataStoreModuleReport("LeaveChannel", "NetworkError: message =" + t.getMessage());
                        toastShortDebugMode(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            BaseModel<Object> result = response.body();
                            if (result.isSuccess()) {
                                // The stream id is cleared only when the server confirms the
                                // leave.
                                GSSLib.setStreamId("");
                                LoganHelper.DataStoreModuleReport("LeaveChannel", "SUCCESS: " + response.toString());
                            } else {
                                LogHelper.e(TAG, result.getMessage());
                                LoganHelper.DataStoreModuleReport("LeaveChannel", "ERROR: message =" + result.getMessage());
                            }
                        } else {
                            LogHelper.e(TAG, response.message());
                            LoganHelper.DataStoreModuleReport("LeaveChannel", "ERROR: message =" + response.message());
                            toastShortDebugMode(response.message());
                        }
                    }
                });
    }

    /**
     * 直播下线后重置播放器、游戏盒子、弹幕、榜单、输入按钮和提示信息
     */
    private void liveVideoOfflineStatue() {
        // All view updates are queued through post() so they run together on the UI thread.
        post(() -> {
            if (mPlayerView != null) {
                mPlayerView.updatePlayerOfflineStatus();
            }
            if (mGameBoxManager != null) {
                mGameBoxManager.clearViews();
            }
            if (mBarrageAdapter != null) {
                mBarrageAdapter.clearSteamerId();
                mBarrageAdapter.notifyDataSetChanged();
            }
            refreshRankList();
            resetRightInputBtnText();
            if (gameTipView != null) {
                gameTipView.clearInfoData();
            }
        });
    }

    Call<ChannelBean> joinChannelRequst;
    private final Callback<ChannelBean> channelInitCallback;

    private final Callback<ChannelBean> fromAudio2VideoCallback;

    private void loadWebViewData(String rewardJoinUrl, Long selectChannelId) {
        if (mTreasureBoxDialog != null) {
            mTreasureBoxDialog.updateRewardId(rewardJoinUrl);
            mTreasureBoxDialog.updateChannelId(selectChannelId);
            mTreasureBoxDialog.addEventListenerCallback();
        }
    }

    boolean mJoinChannelResult;

    /**
     * SDK 版本低于最低版本或高于最高版本时返回 true
     */
    private boolean matchFilterVersionCode(RTMGameBoxBean bean) {
        boolean isFiltered = false;
        if (bean != null) {
            int sdkVersionCode = DeviceUtils.getSDKversionCode();
            int minVersion = 0, maxVersion = 0;
            if (bean.getMinVersion() != null && !TextUtils.isEmpty(bean.getMinVersion().getAndroid())) {
                try {
                    // If the minimum can't be parsed it stays 0, so it filters nothing.
                    minVersion = Integer.parseInt(bean.getMinVersion().getAndroid());
                } catch (NumberFormatException exp) {
                    exp.printStackTrace();
                }
                if (minVersion > sdkVersionCode) {
                    isFiltered = true;
                } else {
                    isFiltered = false;
                }
            }
            // The maximum is checked after the minimum and can only set the flag, never clear it,
            // so failing either bound filters the bean.
            if (bean.getMaxVersion() != null && !TextUtils.isEmpty(bean.getMaxVersion().getAndroid())) {
                try {
                    maxVersion = Integer.parseInt(bean.getMaxVersion().getAndroid());
                } catch (NumberFormatException exp) {
                    exp.printStackTrace();
                }
                if (maxVersion < sdkVersionCode) {
                    isFiltered = true;
                }
            }
        }
        return isFiltered;
    }

}
