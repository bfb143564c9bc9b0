/*
 * Shows one reward gift box: a countdown label, a spinning background and an icon that becomes
 * claimable when the countdown ends. The public startTimer overloads store the RewardBean and
 * start a CountDownTimer whose ticks update the label, and whose finish switches the label to the
 * claim text, calls the listener's onFinish and lets an icon tap reach onClick with isCloseClick
 * false. The close button reports onClick with isCloseClick true and forces the finish path if the
 * countdown is still running. stopTimer and setCloseBtnModel act through Handler messages, and
 * detaching clears the animation and drops any pending messages.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.RewardBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.TimeUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;

import java.util.Objects;

/**
 * 礼盒view
 * 1.倒计时
 * 2.旋转动画
 */
public class GiftGrabItemView extends FrameLayout {

    //倒计时结束消息
    private static final int COUNT_DOWN_TIMER_CANCEL_MSG = 1;
    //允许关闭礼盒
    private static final int COUNT_CLOSE_BUTTON_VISIBLE_MSG = 2;

    private Context mContext;

    private ImageView mGiftBagBg;
    private TextView countTime;
    private ImageView giftBagIcon;
    private RelativeLayout giftBagCloseBtn;
    /**
     * Milliseconds left: set at start, updated on every tick, and set to 0 on finish or stop.
     */
    private long residualTime;
    /**
     * Replaced on every startTimer call; the previous timer is cancelled first so two timers never
     * write to the same label.
     */
    private CountDownTimer mTimer;
    /**
     * Set true in onFinish so that a later close tap does not force the finish path a second time.
     */
    private boolean mTimerFinished;

    private RewardBean rewardBean;
    /**
     * One rotation shared by start and restart; it is only ever applied to the background image.
     */
    private final Animation mAnim;

    private OnGrabItemClickListener mOnClickListener;

    /**
     * Bound to the looper of the thread that builds the view; Objects.requireNonNull throws if
     * that thread has no looper, so construct this view on a looper thread such as the main
     * thread.
     */
    private final Handler mHandler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT_DOWN_TIMER_CANCEL_MSG:
                    stopAnimation();
                    break;
                case COUNT_CLOSE_BUTTON_VISIBLE_MSG:
                    // This message is only sent by setCloseBtnModel(true), 2000 ms after the call.
                    if (giftBagCloseBtn != null) {
                        giftBagCloseBtn.setVisibility(View.VISIBLE);
                    }
                default:
            }
        }
    };

    public interface OnGrabItemClickListener {
        /**
         * 领取、关闭
         *
         * @param rewardBean
         * @param isCloseClick
         */
        void onClick(RewardBean rewardBean, boolean isCloseClick);

        /**
         * 可领取
         *
         * @param giftGrabItemView
         */
        void onFinish(GiftGrabItemView giftGrabItemView);
    }

    public GiftGrabItemView(Context context) {
        this(context, null, false);
    }

    public GiftGrabItemView(Context context, boolean large) {
        this(context, null, large);
    }

    /**
     * The large flag only picks the layout, and both layouts must define the four ids looked up
     * below, because startTimer and setCloseBtnModel use the results without null checks.
     */
    public GiftGrabItemView(Context context, AttributeSet attrs, boolean large) {
        super(context, attrs);
        mContext = context;
        if (large) {
            inflate(context, R.layout.gss_res_gift_grab_large_item_view_layout, this);
        } else {
            inflate(context, R.layout.gss_res_gift_grab_item_view_layout, this);
        }

        mGiftBagBg = findViewById(R.id.gift_bag_bg);
        countTime = findViewById(R.id.git_bag_timer);
        giftBagIcon = findViewById(R.id.gift_bag);
        giftBagCloseBtn = findViewById(R.id.gift_bag_close_container);

        // Rotates a full turn about the view's centre every 5000 ms at a constant speed; a repeat
        // count of -1 is Animation.INFINITE, so it spins until it is cancelled or cleared.
        mAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setFillAfter(true);
        mAnim.setDuration(5000);
        mAnim.setRepeatCount(-1);
        mAnim.setInterpolator(new LinearInterpolator());// 不停顿
        mAnim.setRepeatMode(Animation.RESTART);// 重新从头执行
        mAnim.setFillAfter(true);// 执行完后不恢复到起始位置
    }

    private void release() {
        if (mGiftBagBg != null) {
            mGiftBagBg.clearAnimation();
        }
        if (mHandler != null) {
            mHandler.removeMessages(COUNT_DOWN_TIMER_CANCEL_MSG);
            mHandler.removeMessages(COUNT_CLOSE_BUTTON_VISIBLE_MSG);
        }
    }

    /**
     * 倒计时
     *
     * @param residualTime 倒计时时间
     */
    private void startTimer(String rewardIcon, long residualTime) {
        // Stored before the first tick so that getResidualTime reports the full starting value
        // right away.
        this.residualTime = residualTime;
        mGiftBagBg.startAnimation(mAnim);
        countTime.setTextColor(mContext.getResources().getColor(R.color.gss_rescolor_ffdfe0e1));
        // The icon is loaded only for a non-empty URL; otherwise the layout's own drawable stays
        // in place.
        if (!TextUtils.isEmpty(rewardIcon)) {
            Glide.with(this).load(rewardIcon)
                    .placeholder(R.drawable.gss_respic_giftbag)
                    .error(R.drawable.gss_respic_giftbag)
                    .into(giftBagIcon);
        }

        // While the countdown runs, tapping the icon only shows the too-early toast.
        giftBagIcon.setOnClickListener(v -> {
            ToastUtils.toastShort(mContext, LanguageUtils.getInstance().getString("gss_res_got_treasure_box_click_too_early"));
        });
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimerFinished = false;
        // Ticks every 1000 ms; CountDownTimer sends the first onTick right after start with about
        // the full time.
        mTimer = new CountDownTimer(residualTime, 1000) {
            @Override
            public void onTick(long res) {
                GiftGrabItemView.this.residualTime = res;
                String mm = TimeUtils.formatDuration(res);
                countTime.setText(mm);
                // Under 10 s the icon's tap toast is swapped for a second message, and this is
                // reassigned on every later tick. For example, a 30200 ms timer first gets here at
                // about 9200 ms.
                if (res < 10000) {
                    giftBagIcon.setOnClickListener(v -> {
                        ToastUtils.toastShort(mContext, LanguageUtils.getInstance().getString("gss_res_got_treasure_box_click_later_than_10"));
                    });
                }

            }

            @Override
            public void onFinish() {
                // The flag is set before the listener is called, so the close handler cannot force
                // a second finish.
                GiftGrabItemView.this.residualTime = 0;
                mTimerFinished = true;
                countTime.setText(LanguageUtils.getInstance().getString("gss_res_treasure_bag_claim"));
                countTime.setTextColor(mContext.getResources().getColor(R.color.gss_rescolor_ffffa94d));
                if (mOnClickListener != null) {
                    mOnClickListener.onFinish(GiftGrabItemView.this);
                }

                // Only from this point does an icon tap reach the listener as a claim.
                giftBagIcon.setOnClickListener(v -> {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(rewardBean, false);
                    }
                });
            }
        };
        // Close hides the button, reports, notifies with isCloseClick true, then, unless the countdown
        // has already finished, stops it and calls onFinish directly. That switches the text to the
        // claim state and fires the listener's onFinish once.
        giftBagCloseBtn.setOnClickListener(v -> {
            giftBagCloseBtn.setVisibility(View.GONE);

            LoganHelper.IXPlayerModuleReport("RewardCloseBtnClick", "CloseReward");
            if (mOnClickListener != null) {
                mOnClickListener.onClick(rewardBean, true);
            }
            // mTimer is read when the tap happens, so this acts on the timer from the latest
            // startTimer call.
            if (!mTimerFinished) {
                mTimer.cancel();
                mTimer.onFinish();
            }
        });

        mTimer.start();
    }


    /**
     * Runs on the handler: it cancels the rotation and the timer without calling onFinish, so the
     * listener's onFinish does not fire and the icon keeps its pre-finish tap toast.
     */
    private void stopAnimation() {
        if (mAnim != null) {
            mAnim.cancel();
        }
        residualTime = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public long getResidualTime() {
        return residualTime;
    }

    public RewardBean getRewardBean() {
        return rewardBean;
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Starts the rotation again from 0 degrees; the page view calls this when this page is
     * selected or the data changes.
     */
    public void restartAnimation() {
        if (mGiftBagBg != null && mAnim != null) {
            mGiftBagBg.startAnimation(mAnim);
        }
    }

    /**
     * With true, the button is hidden now and shown after 2000 ms through the handler; with false,
     * it is shown at once and nothing is posted.
     */
    public void setCloseBtnModel(boolean visible) {
        giftBagCloseBtn.setVisibility(visible ? View.GONE : View.VISIBLE);

        if (mHandler != null && visible) {
            Message message = mHandler.obtainMessage();
            message.what = COUNT_CLOSE_BUTTON_VISIBLE_MSG;
            mHandler.sendMessageDelayed(message, 2000);
        }
    }

    public void setOnGrabItemClickListener(OnGrabItemClickListener onGrabItemClickListener) {
        mOnClickListener = onGrabItemClickListener;
    }

    /**
     * The delay is taken as seconds and 200 ms is added, so a delay of 30 gives 30200 ms.
     * rewardBean must be non-null.
     */
    public void startTimer(RewardBean rewardBean) {
        this.rewardBean = rewardBean;
        startTimer(rewardBean.getRewardIcon(), rewardBean.getDelay() * 1000L + 200L);
    }

    /**
     * networkTime is used as milliseconds without conversion or padding.
     */
    public void startTimer(RewardBean rewardBean, long networkTime) {
        this.rewardBean = rewardBean;
        startTimer(rewardBean.getRewardIcon(), networkTime);
    }

    /**
     * A zero-delay message, so the stop runs on a later pass of the handler's looper rather than
     * during this call; if the view is detached first, release removes the message and the stop
     * never runs.
     */
    public void stopTimer() {
        Message message = mHandler.obtainMessage();
        message.what = COUNT_DOWN_TIMER_CANCEL_MSG;
        mHandler.sendMessageDelayed(message, 0);
    }

}
