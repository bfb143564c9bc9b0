/*
 * Floating lottery widget that shows one lottery pushed over RTM, with its icon, a status line and
 * an optional countdown, and lets the user join it. setLotteryData decides whether to show the
 * lottery, checking a per-channel record of lotteries the user closed. updateInfo then clears the
 * old timer, the pending auto-close and any join request before it draws the new lottery. A tap
 * goes through startLotteryModule to luckFunction (type 1) or randomFunction (any other type),
 * which call the listener or send a join request. When a countdown ends, the delay is set to 0,
 * the view is redrawn and an auto-close is scheduled after the lottery's "over" seconds.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinLotteryBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StrokeTextView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.OnMultiClickListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.TimeUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LotteryView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = LotteryView.class.getName();
    private RTMLotteryBean lotteryBean;
    private LotteryListener lotteryListener;
    private ImageView lotteryImageView;
    private StrokeTextView timerView;
    private TextView lotteryTextInfo;
    private CountDownTimer mTimer;
    /**
     * Channel of the current lottery; sent in the join body and used as the key in
     * lotteryCloseStatus.
     */
    private Long channelID;
    /**
     * Remaining milliseconds from the last countdown tick. It is 0 when no countdown is running or
     * none has ticked yet, because updateInfo and onFinish reset it.
     */
    private long millisUntilFinished;
    /**
     * Maps a channel ID as a string to the ID of the lottery the user closed on that channel. It
     * is loaded once in init, changed in onClick and saved back through BehaviorControllerConfig.
     */
    private Map<String, String> lotteryCloseStatus;

    /**
     * Kept so that cancelNetWork can abort an in-flight join when the view is closed or gets a new
     * lottery.
     */
    private Call<BaseModel<Object>> baseModelCall;
    /**
     * True from the moment a join request is enqueued until either callback runs; it blocks taps
     * that would send a second join.
     */
    private boolean isLoading = false;

    public LotteryView(Context context) {
        super(context);
        init();
    }

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.gss_res_lottery_layout, this);
        // The same map instance is later changed and saved by the close button, so the in-memory
        // and stored records match.
        lotteryCloseStatus = BehaviorControllerConfig.getInstance(getContext()).getLotteryCloseStatus();
        lotteryImageView = findViewById(R.id.iv_lottery_image);

        timerView = findViewById(R.id.tv_timer_view);
        lotteryTextInfo = findViewById(R.id.tv_lottery_context);
        findViewById(R.id.gift_bag_close_btn).setOnClickListener(this);
        findViewById(R.id.fl_lottery_layout).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startLotteryModule();
            }
        });
    }

    /**
     * Draws a type-1 lottery from getCurrentStatus. For example, isJoined false with delay 30
     * gives status 2, which starts a 30-second countdown and shows the coming text. Joined gives
     * the winners text, and not joined with no positive delay gives the begin text.
     */
    private void initLuckView(RTMLotteryBean lotteryBean) {
        // 0: 已参与  1：可参与   2：等待开奖
        int currentStatus = getCurrentStatus(lotteryBean);
        if (currentStatus == 0) {
            timerView.setStrokeText("");
            lotteryTextInfo.setText(getKey("gss_res_lottery_winners_string"));
            lotteryTextInfo.setTextColor(getResources().getColor(R.color.gss_rescolor_FFA94D));
        } else if (currentStatus == 1) {
            timerView.setStrokeText("");
            lotteryTextInfo.setText(getKey("gss_res_lottery_begin_string"));
            lotteryTextInfo.setTextColor(getResources().getColor(R.color.gss_rescolor_FFE449));
        } else {
            startTimer(lotteryBean.getDelay());
            lotteryTextInfo.setText(getKey("gss_res_lottery_coming_string"));
            lotteryTextInfo.setTextColor(getResources().getColor(R.color.gss_rescolor_DFE0E1));
        }
    }

    /**
     * Draws a non-type-1 lottery. The timer text is cleared first so stale time does not stay on
     * screen when no countdown starts.
     */
    private void initRandom(RTMLotteryBean lotteryBean) {
        timerView.setStrokeText("");
        if (lotteryBean.isJoined()) {
            Long delay = lotteryBean.getDelay();
            // Together these checks mean delay > 0.
            if (delay != null && delay != 0 && delay >= 0) {
                lotteryTextInfo.setText(getKey("gss_res_lottery_waiting_string"));
                lotteryTextInfo.setTextColor(getResources().getColor(R.color.gss_rescolor_DFE0E1));
                // 倒计时未运行时重新启动倒计时
                if (millisUntilFinished == 0L) {
                    startTimer(delay);
                }
            } else {
                lotteryTextInfo.setText(getKey("gss_res_lottery_winners_string"));
                lotteryTextInfo.setTextColor(getResources().getColor(R.color.gss_rescolor_FFA94D));
            }
        } else {
            Long delay = lotteryBean.getDelay();
            lotteryTextInfo.setTextColor(getResources().getColor(R.color.gss_rescolor_FFA94D));
            if (delay != null && delay != 0L && delay >= 0L) {
                lotteryTextInfo.setText(getKey("gss_res_lottery_join_string"));
                startTimer(delay);
            } else {
                lotteryTextInfo.setText(getKey("gss_res_lottery_winners_string"));
            }
        }
    }

    private String getKey(String gss_res_lottery_begin_string) {
        return LanguageUtils.getInstance().getString(gss_res_lottery_begin_string);
    }

    /**
     * The tap does nothing without a listener or a lottery, or while a join is in flight.
     */
    private void startLotteryModule() {
        if (lotteryListener == null) {
            return;
        }
        if (lotteryBean == null) {
            return;
        }
        if (isLoading) {
            //正在请求网络。 return
            return;
        }
        //luck lottery
        if (lotteryBean.getType() == 1) {
            luckFunction(getCurrentStatus(lotteryBean));
        } else {
            randomFunction();
        }
    }

    /**
     * Status 0 opens details and status 1 joins. For status 2, a countdown that has recorded time
     * left only shows a toast; if no tick has stored time yet, the join goes ahead.
     */
    private void luckFunction(int status) {
        if (status == 0) {
            lotteryListener.openLotteryDetails(lotteryBean);
        } else {
            if (status == 1) {
                joinLotteryView();
            } else {
                if (millisUntilFinished > 0) {
                    lotteryListener.showToast(getKey("gss_res_lottery_coming_toast_string"));
                } else {
                    joinLotteryView();
                }
            }
        }
    }


    /**
     * For example, joined with any delay gives 0, not joined with delay null or -5 gives 1, and
     * not joined with delay 45 gives 2. Here the joined flag takes priority over the delay.
     */
    private int getCurrentStatus(RTMLotteryBean lotteryBean) {

        if (lotteryBean.isJoined()) {
            //已经参与
            return 0;
        }
        Long delay = lotteryBean.getDelay();
        if (delay == null || delay < 0 || delay == 0) {
            //可参与
            return 1;
        }
        return 2;
    }

    /**
     * A non-positive or missing delay opens the details. A positive delay joins if the user has
     * not joined yet, and otherwise shows the coming toast.
     */
    private void randomFunction() {
        Long delay = lotteryBean.getDelay();
        if (delay == null || delay == 0 || delay < 0) {
            lotteryListener.openLotteryDetails(lotteryBean);
        } else {
            if (!lotteryBean.isJoined()) {
                joinLotteryView();
            } else {
                lotteryListener.showToast(getKey("gss_res_lottery_coming_toast_string"));
            }
        }
    }

    /**
     * The join is sent only if the network and the RTM client are both ready, and each failure
     * shows its own toast. isLoading is set before enqueue and cleared at the start of both
     * callbacks.
     */
    private void joinLotteryView() {
        if (lotteryBean == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvaialble(getContext(), false)) {
            ToastUtils.toastShort(getContext(), getContext().getApplicationContext().getResources().getString(R.string.gss_res_network_error));
            return;
        }
        if (!GssRTMClient.getInstance().isLogin()) {
            ToastUtils.toastShort(getContext(), getContext().getApplicationContext().getResources().getString(R.string.gss_res_can_not_send_gift_tip));
            return;
        }
        isLoading = true;
        JoinLotteryBody lotteryBody = new JoinLotteryBody(lotteryBean.getEventID(), lotteryBean.getFlowID(), lotteryBean.getId(), channelID);
        baseModelCall = RequestClient.getApi(AuthApi.class, getContext()).joinLottery(GSSLib.getAccessToken(), lotteryBody);
        baseModelCall.enqueue(new Callback<BaseModel<Object>>() {
            @Override
            public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {
                isLoading = false;
                BaseModel<Object> body = response.body();
                if (!response.isSuccessful() || body == null) {
                    LoganHelper.w("FE_Lottery_JoinFailure->response.message(): " + response.message());
                    ToastUtils.toastShort(getContext(), getContext().getApplicationContext().getResources().getString(R.string.gss_res_network_error));
                } else {
                    LoganHelper.w("FE_Lottery_JoinSuccessful->response: " + new Gson().toJson(body));
                    // A body with code 31003 is handled the same as a success: the lottery is
                    // marked joined locally. The lotteryBean null check covers the bean being
                    // replaced or cleared while the request ran.
                    if ((body.isSuccess() || body.getCode() == 31003) && lotteryBean != null) {
                        //有返回值
                        lotteryBean.setJoined(true);
                        // Type 1 is redrawn as status 0 (winners text) and the details panel
                        // opens. Other types show a waiting toast and redraw through initRandom,
                        // which keeps any running countdown.
                        if (lotteryBean.getType() == 1) {
                            initLuckView(lotteryBean);
                            //展开抽奖详情面板
                            if (lotteryListener != null) {
                                lotteryListener.openLotteryDetails(lotteryBean);
                            }
                        } else {
                            ToastUtils.toastShort(getContext(), getKey("gss_res_lottery_waiting_result_string"));
                            initRandom(lotteryBean);
                        }

                    } else {
                        ToastUtils.toastShort(getContext(), body.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                isLoading = false;
                // A call cancelled by cancelNetWork ends quietly, with no log and no toast.
                if (call.isCanceled()) {
                    return;
                }
                LoganHelper.w("FE_Lottery_JoinFailure->net error: " + t.getMessage());
                ToastUtils.toastShort(getContext(), getContext().getApplicationContext().getResources().getString(R.string.gss_res_network_error));
            }
        });
    }

    /**
     * One shared Runnable instance, so that removeCallbacks in cancelMessage and
     * onDetachedFromWindow can match what postDelayed queued.
     */
    private final Runnable runnable = this::closeView;

    /**
     * The delay is in seconds and is turned into milliseconds, with one tick per second. For
     * example, delay 90 counts down 90000 ms and refreshes the formatted text each second.
     */
    private void startTimer(Long delay) {
        mTimer = new CountDownTimer(delay * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LotteryView.this.millisUntilFinished = millisUntilFinished;
                timerView.setStrokeText(TimeUtils.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Resetting to 0 lets luckFunction and initRandom treat the countdown as over.
                millisUntilFinished = 0;
                //修改状态为可参与
                timerView.setStrokeText("");
                // With delay 0, getCurrentStatus returns 1 (or 0 if joined), so the redraw shows
                // the begin, join or winners state instead of restarting the countdown.
                lotteryBean.setDelay(0L);
                if (lotteryBean.getType() == 1) {
                    initLuckView(lotteryBean);
                } else {
                    initRandom(lotteryBean);
                }
                startOverTime();
            }
        };
        mTimer.start();
    }

    /**
     * Schedules closeView after "over" seconds; for example, over = 10 hides the view after 10000
     * ms. A null or non-positive value leaves the view open.
     */
    private void startOverTime() {
        if (lotteryBean == null) return;
        Long over = lotteryBean.getOver();
        LogHelper.e(TAG, "onFinish over = " + over);
        if (over != null && over > 0) {
            postDelayed(runnable, over * 1000);
        }
    }

    /**
     * Stops all three async sources before hiding, so no tick, delayed close or join callback acts
     * on a hidden view. Unlike the close button, nothing is written to lotteryCloseStatus.
     */
    private void closeView() {
        cancelTimer();
        cancelMessage();
        cancelNetWork();
        setVisibility(GONE);
    }

    private void cancelNetWork() {
        // Only a call that was actually enqueued is cancelled. isLoading is cleared anyway so the
        // next tap is not blocked.
        if (baseModelCall != null && baseModelCall.isExecuted()) {
            baseModelCall.cancel();
        }
        isLoading = false;
    }

    private void cancelMessage() {
        // getHandler returns null when the view is not attached, and then nothing can be queued
        // here. Handler.hasCallbacks exists only from API 29, so older versions remove without
        // checking.
        Handler mHandler = getHandler();
        if (mHandler == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mHandler.hasCallbacks(runnable)) {
                mHandler.removeCallbacks(runnable);
            }
        } else {
            mHandler.removeCallbacks(runnable);
        }
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The lottery is shown only if the object is an RTMLotteryBean, the channel is non-null, and
     * its ID differs from the one the user closed on that channel. Any other input hides the view.
     * For example, a record "42" → "L1" hides lottery L1 on channel 42, but L2 on channel 42 is
     * shown.
     */
    public void setLotteryData(Object object, Long channelID) {
        if (object instanceof RTMLotteryBean && channelID != null) {
            RTMLotteryBean rtmLotteryBean = (RTMLotteryBean) object;
            if (!TextUtils.equals(lotteryCloseStatus.get(String.valueOf(channelID)), rtmLotteryBean.getId())) {
                this.channelID = channelID;
                setVisibility(VISIBLE);
                updateInfo(rtmLotteryBean);
                return;
            }
        }
        closeView();
    }

    /**
     * Cancelling the timer, the delayed close and the request first, and zeroing the remaining
     * time, stops the previous lottery's countdown or join result from changing this one.
     */
    private void updateInfo(RTMLotteryBean lotteryBean) {
        this.lotteryBean = lotteryBean;
        //取消计时器
        cancelTimer();
        //取消倒计时后关闭框架消息
        cancelMessage();
        //取消网络
        cancelNetWork();
        millisUntilFinished = 0L;
        String icon = lotteryBean.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            Glide.with((this)).load(icon).fitCenter()
                    .placeholder(R.drawable.gss_resicon_gift_lift_item_default).error(R.drawable.gss_resicon_gift_lift_item_default).into(lotteryImageView);
        }
        if (lotteryBean.getType() == 1) {
            initLuckView(lotteryBean);
        } else {
            initRandom(lotteryBean);
        }
        Long delay = lotteryBean.getDelay();
        // A lottery that is already joined and has no pending delay has nothing left to wait for,
        // so its auto-close timer starts at once.
        if (lotteryBean.isJoined() && (delay == null || delay == 0 || delay < 0)) {
            //开启关闭页面计时器
            startOverTime();
        }
    }

    @Override
    public void onClick(View v) {
        // The close records this lottery's ID for the channel and saves it, so a later
        // setLotteryData with the same lottery on this channel stays hidden.
        if (v.getId() == R.id.gift_bag_close_btn) {
            if (channelID != null) {
                lotteryCloseStatus.put(String.valueOf(channelID), lotteryBean.getId());
                BehaviorControllerConfig.getInstance(getContext()).saveLotteryCloseStatus(lotteryCloseStatus);
            }
            closeView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The handler is the window's, shared with every other view, so only this view's
        // auto-close runnable is removed.
        removeCallbacks(runnable);
    }

    public void setLotteryListener(LotteryListener lotteryListener) {
        this.lotteryListener = lotteryListener;
    }

    /**
     * Implemented by the host. openLotteryDetails opens the details panel, and showToast gets text
     * that getKey has already localized.
     */
    public interface LotteryListener {
        void openLotteryDetails(RTMLotteryBean lotteryBean);

        void showToast(String key);
    }
}
