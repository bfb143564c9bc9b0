/*
 * A hold-to-repeat combo button for sending gifts: showGameComboBtn reveals it, loads the gift
 * image and starts the countdown disc, and each tap, or each 150 ms of holding, runs comboClick,
 * which calls the disc again and notifies GameComboListener. When the disc's animation ends, or
 * the delay passed to start elapses, onTimerDiscAnimatorEnd hides the button and reports
 * gameComboAnimatorEnd. showGiftCount pops the running count over the button. cancelGameComboBtn
 * also runs on any touch that reaches the frame itself; it stops the repeat and the disc and hides
 * everything without notifying the listener. The button starts hidden, so showGameComboBtn must
 * run before it can be used.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.GiftCountTextView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;

public class GameComboButton extends FrameLayout implements TimerDiscView.TimerDiscAnimatorListener {

    /***
     * 礼物连击动画显示时间
     */
    private TimerDiscView timerDiscView;
    /***
     * 礼物连击数字
     */
    private GiftCountTextView giftCountTextView;

    /**
     * Center image that showGameComboBtn replaces with the selected gift.
     */
    private ImageView giftBtnView;

    /**
     * 引导手势
     */
    private ImageView guideImageView;

    /***
     * 延时Runnable
     */
    private final Runnable mTickRunnable = this::onTimerDiscAnimatorEnd;

    /**
     * Large-image path from the last showGameComboBtn call, read back through getUrl.
     */
    private String imageUrl;


    /**
     * True while mTickRunnable is pending from start; start and stop check it before removing that
     * callback.
     */
    private boolean mStarted;
    private GameComboListener gameComboListener;

    /**
     * Splits a press into a tap or a hold using a 150 ms threshold. On down it schedules
     * OnClickRunnable for 150 ms later, and up or cancel removes it. Within 150 ms of the down it
     * returns false, so the layout's own handling runs and a quick release fires the click
     * listener once. After that it returns true and swallows the up, so a hold that already
     * repeated adds no click. Example: down at 0 and up at 100 gives one click; up at 400 gives
     * repeats at 150 and 300 and no click.
     */
    private final View.OnTouchListener onTouchListener = new OnTouchListener() {
        private long clickTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickTime = System.currentTimeMillis();
                GameComboButton.this.postDelayed(OnClickRunnable, 150);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                GameComboButton.this.removeCallbacks(OnClickRunnable);
            }
            if (System.currentTimeMillis() - clickTime < 150) {
                return false;
            } else {
                return true;
            }
        }
    };

    /**
     * 礼物连击数字动画
     */
    private Animation numAnim;

    private void initNumAnim() {
        //从0.8 -> 1
        numAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 1.0f);
        numAnim.setDuration(250);
        numAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The first count shown replaces the first-send guide. It also makes the count
                // label visible again, since cancelGameComboBtn hides it.
                if (guideImageView.getVisibility() == VISIBLE) {
                    guideImageView.setVisibility(GONE);
                }
                if (giftCountTextView.getVisibility() != VISIBLE) {
                    giftCountTextView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Repeats comboClick every 150 ms while the finger stays down. It reposts itself only while
     * the button is visible, so once the button is hidden the chain ends after the current run.
     */
    private final Runnable OnClickRunnable = new Runnable() {
        @Override
        public void run() {
            comboClick();
            if (getVisibility() == View.VISIBLE) {
                GameComboButton.this.postDelayed(OnClickRunnable, 150);
            }
        }
    };

    public GameComboButton(Context context) {
        super(context);
        initView(context);
    }

    public GameComboButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameComboButton(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 礼物连击按钮点击事件
     */
    private void comboClick() {
        // FLAG_IGNORE_GLOBAL_SETTING vibrates even when system touch feedback is off. Each click
        // then calls startProgressAnimation on the disc, the same call showGameComboBtn uses to
        // begin the countdown.
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        timerDiscView.startProgressAnimation();
        if (gameComboListener != null) {
            gameComboListener.gameComboOnclick();
        }
    }

    private void initView(Context context) {
        // The layout is attached to this frame, so later lookups work the same through rootView or
        // this.
        View rootView = inflate(context, R.layout.gss_res_game_combo_btn_layout, this);
        ((TextView) rootView.findViewById(R.id.tv_btn_message)).setText(LanguageUtils.getInstance().getString("gss_res_continue_text_btn"));
        timerDiscView = rootView.findViewById(R.id.tdv_timer);
        giftCountTextView = rootView.findViewById(R.id.gctv_gift_count_text);
        giftBtnView = findViewById(R.id.view_gift);
        guideImageView = findViewById(R.id.view_guide_text_image);
        View gameComboLayout = findViewById(R.id.csl_game_combo_layout);
        // The click listener handles the quick taps that the touch listener lets through, and the
        // touch listener drives holds.
        gameComboLayout.setOnClickListener(view -> comboClick());
        gameComboLayout.setOnTouchListener(onTouchListener);
        timerDiscView.setTimerDiscAnimatorListener(this);
        setVisibility(GONE);
    }

    /**
     * ms
     *
     * @param aniLength 动画过渡时间
     */
    public void setAnimationDuration(long aniLength) {
        if (timerDiscView != null) {
            timerDiscView.setAnimationLength(aniLength);
        }
    }

    public void setGameComboListener(GameComboListener gameComboListener) {
        this.gameComboListener = gameComboListener;
    }

    /**
     * The disc calls this when its animation ends, and mTickRunnable calls it too. stop runs first
     * so a pending tick from start cannot run this a second time.
     */
    @Override
    public void onTimerDiscAnimatorEnd() {
        stop();
        setVisibility(GONE);
        if (gameComboListener != null) {
            gameComboListener.gameComboAnimatorEnd();
        }
    }

    /**
     * 获取引导图
     *
     * @return 图片资源
     */
    public int getGuideImage() {
        // Type 1 maps to the cn image and 2 to tw; any other value, such as 0, falls back to the
        // en image.
        int type = LanguageUtils.getInstance().getType();
        if (type == 1) {
            return R.drawable.gss_res_pic_pressandhold_cn;
        } else if (type == 2) {
            return R.drawable.gss_res_pic_pressandhold_tw;
        } else {
            return R.drawable.gss_res_pic_pressandhold_en;
        }
    }

    public void cancelGameComboBtn() {
        // The repeat is removed first so that a hold in progress stops firing. Unlike
        // onTimerDiscAnimatorEnd, this never calls gameComboAnimatorEnd.
        removeCallbacks(OnClickRunnable);
        if (guideImageView.getVisibility() == View.VISIBLE) {
            guideImageView.setVisibility(View.GONE);
        }
        if (giftCountTextView.getVisibility() == VISIBLE) {
            giftCountTextView.setVisibility(GONE);
        }
        this.setVisibility(GONE);
        if (timerDiscView != null) {
            timerDiscView.stopProgressAnimation();
        }
    }

    /**
     * 礼物连击事件Listener
     */
    public interface GameComboListener {

        /***
         * 礼物连击事件
         */
        void gameComboOnclick();

        /***
         * 礼物连击结束
         */
        void gameComboAnimatorEnd();
    }

    /**
     * 显示礼物连击按钮
     *
     * @param url 大图路径
     * @param giftImgUrl 礼品图片
     */
    public void showGameComboBtn(String url, String giftImgUrl) {
        this.imageUrl = url;
        this.setVisibility(VISIBLE);
        //开启连击动画
        if (timerDiscView != null) {
            timerDiscView.startProgressAnimation();
        }
        //首次发送礼物引导
        AuthCheckConfig config = AuthCheckConfig.getInstance(this.getContext());
        // The flag is cleared once the guide has been shown, so it appears only while the stored
        // flag is true; the count animation hides it again.
        if (config.getGssGiftSendFlag()) {
            guideImageView.setVisibility(VISIBLE);
            guideImageView.setBackgroundResource(getGuideImage());
            config.setGssGiftSendFlag(false);
        }
        // 修改中心按钮为选中礼品
        if (giftBtnView != null) {
            FitCenter fitCenter = new FitCenter();
            // While giftImgUrl loads, url is shown as a thumbnail, and the default icon covers
            // both the placeholder and the error case. fitCenter applies to plain images and to
            // animated WebP frames, and as optional transforms they are skipped for resource types
            // they cannot handle.
            Glide.with(this).load(giftImgUrl)
                    .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                    .error(R.drawable.gss_resicon_gift_lift_item_default)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .thumbnail(Glide.with(this).load(url).fitCenter())
                    .into(giftBtnView);
        }
    }

    /**
     * 显示礼物连击的数字
     *
     * @param sum 显示数字
     */
    public void showGiftCount(int sum) {
        // 数字标签控件
        giftCountTextView.setStrokeText("x" + sum);
        //显示数字的动画
        if (numAnim == null) {
            // The count animation is built lazily on the first count.
            initNumAnim();
        }
        // For example, sum 12 shows "x12"; each call replays the pop animation from the start.
        giftCountTextView.startAnimation(numAnim);
    }

    /**
     * ms
     */
    public void start(long delay) {
        // Rescheduling replaces any pending tick. Calling start(3000) twice one second apart ends
        // 3 s after the second call.
        if (mStarted) {
            removeCallbacks(mTickRunnable);
        }
        postDelayed(mTickRunnable, delay);
        mStarted = true;
    }

    /**
     * 停止
     */
    private void stop() {
        // Cancels a pending tick so that a manual end does not fire it later.
        if (mStarted) {
            removeCallbacks(mTickRunnable);
        }
        mStarted = false;
    }

    public String getUrl() {
        return imageUrl;
    }

    /**
     * 获取礼物连击按钮动画是否正在执行
     *
     * @return 是否正在执行
     */
    public boolean isRunning() {
        // Reflects the disc's animation, not mStarted.
        if (timerDiscView != null) {
            return timerDiscView.isRunning();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach this frame itself, ones its children did not consume, dismiss the
        // button; the default handling still runs afterwards.
        this.cancelGameComboBtn();
        return super.onTouchEvent(event);
    }
}
