/*
 * Builds a box of game buttons from an RTMGameBoxBean and runs what each button does when tapped.
 * setContent filters the bean by channel and by flowId against the buttons already shown, then
 * either opens or preloads an H5 page or rebuilds the buttons through buttons(). Each button can
 * get a countdown stored as its timer view's tag, a delayed appearance through mHandler, slide-in
 * and repeating shake animations, and a click path through handleButtonClick to an HTTP post, an
 * input dialog or an H5 dialog. WebViews are shared in two lists: cacheWeb holds preloaded pages
 * keyed by URL without query, and webs holds pages placed in dialogs, which nativeToH5 and release
 * walk. clearViews cancels every timer before removing the views.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameBoxBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GameWebViewInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameBoxH5Dialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SmallGameWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StrokeTextView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.OnMultiClickListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.TimeUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.MyTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Not a View itself: it drives a LinearGameBoxView or FrameGameBoxView supplied through setters,
 * and mirrors a few ViewGroup calls over whichever is set.
 */
public class GameButton {

    /**
     * JavaScript function name passed with each nativeToJsParams call that hands a page its merged
     * parameters, both on a cached show and from the gameH5 callback.
     */
    private static final String h5FunctionName = "Event_addEventListener_minigame_show";
    private Context mContext;
    private FrameGameBoxView mFrameGameBoxView;
    private LinearGameBoxView mLinearGameBoxView;

    /**
     * Root layout given to every GameBoxH5Dialog that showH5 creates; it is set through
     * setWebRootLayout before any page is shown.
     */
    private FrameLayout webLayout;

    /**
     * WebViews that have been placed in an H5 dialog; nativeToH5 broadcasts to them, closeWebView
     * removes one, and release frees them.
     */
    private final List<SmallGameWebView> webs = new ArrayList<>();
    /**
     * Countdown timers started by buttonTimer; a group click finishes and cancels each one before
     * new timers are added, and clearViews cancels them and empties the list.
     */
    private final List<CountDownTimer> mTimers = new ArrayList<>();
    /**
     * Preloaded WebViews, each matched by its urlName; showH5 compares them with the query removed
     * and reuses a match instead of loading again.
     */
    private final List<SmallGameWebView> cacheWeb = new ArrayList<>();
    /**
     * Repeating shake timers from moveAnimation, kept so clearViews can cancel them; each keeps
     * posting to mHandler until it is cancelled.
     */
    private final List<Timer> mShakeTimers = new ArrayList<>();
    /**
     * Most recent input dialog; gamePostData dismisses it on every response or failure, whichever
     * button sent the request.
     */
    private InputBoxDialog mInputBoxDialog;
    private GameMSCallBack mGameMSCallBack;
    /**
     * Chooses the layout resource, the container that buttons go into, and which container
     * getChildCount and getChildAt read; true by default.
     */
    private boolean isLinearLayout = true;


    /**
     * Dialog of the latest showH5 call; the WebView callbacks read this field when they fire, so
     * they act on whichever dialog was opened last.
     */
    private GameBoxH5Dialog mCommonH5Dialog = null;
    /**
     * Last inflated button view; buttons copies it to a local before the close listener captures
     * it, because the field moves on each loop pass.
     */
    private View item = null;

    /**
     * Field initializers run during construction, so mHandler binds to the calling thread's
     * Looper; constructing on a thread without a Looper throws NullPointerException from
     * requireNonNull.
     */
    public GameButton(Context context) {
        mContext = context;
    }

    /**
     * Clears old views and timers, then for each non-null button inflates a view, fills its title,
     * icon, countdown and click handling, attaches it, and schedules its delayed appearance and
     * slide-in. A null or empty button list only clears and hides the box.
     */
    private void buttons(RTMGameBoxBean rtmGameBoxBean) {
        if (rtmGameBoxBean.getButtons() != null && rtmGameBoxBean.getButtons().size() > 0) {
            clearViews();
            setVisibility(View.VISIBLE);
            int delayRe = 0;
            for (RTMGameBoxBean.Button button : rtmGameBoxBean.getButtons()) {
                if (button == null) {
                    continue;
                }
                if (isLinearLayout) {
                    item = LayoutInflater.from(mContext).inflate(R.layout.gss_res_gamebox_layout, null);
                } else {
                    item = LayoutInflater.from(mContext).inflate(R.layout.gss_res_gamebox_layout2, null);
                }

                ImageView lotteryImageView = item.findViewById(R.id.iv_lottery_image);
                ImageView close_web = item.findViewById(R.id.gift_bag_close_btn);
                StrokeTextView tv_timer_view = item.findViewById(R.id.tv_timer_view);
                // The button bean is the view's tag; setContent compares flowIds and
                // checkAllButtonClickStatus reads switch data through it.
                item.setTag(button);
                // close == 1 shows a close icon that only hides this item; the view stays a child,
                // so getChildCount still counts it.
                int close = button.getClose();
                if (close == 1) {
                    close_web.setVisibility(View.VISIBLE);
                    View itemView = item;
                    close_web.setOnClickListener(v -> {
                        itemView.setVisibility(View.GONE);
                    });
                } else {
                    close_web.setVisibility(View.GONE);
                }
                MyTextView lotteryTextInfo = item.findViewById(R.id.tv_lottery_context);
                // A localized title wins over the plain title. Language types 0, 1 and 2 pick en,
                // zh_CN and zh_TW; any other type keeps en. If the chosen string is null or empty
                // the text is hidden, with no fallback to getTitle.
                if (button.getLocal_title() != null) {
                    lotteryTextInfo.setClickable(true);
                    lotteryTextInfo.setEnabled(true);
                    String lastLocal_title = button.getLocal_title().getEn();
                    int lanType = LanguageUtils.getInstance().getType();
                    switch (lanType) {
                        case 0:
                            lastLocal_title = button.getLocal_title().getEn();
                            break;
                        case 1:
                            lastLocal_title = button.getLocal_title().getZh_CN();
                            break;
                        case 2:
                            lastLocal_title = button.getLocal_title().getZh_TW();
                            break;
                    }
                    if (lastLocal_title != null && !"".equals(lastLocal_title)) {
                        lotteryTextInfo.setVisibility(View.VISIBLE);
                        lotteryTextInfo.setText(lastLocal_title);
                    } else {
                        lotteryTextInfo.setVisibility(View.GONE);
                    }
                } else if (button.getTitle() != null && !"".equals(button.getTitle())) {
                    lotteryTextInfo.setVisibility(View.VISIBLE);
                    lotteryTextInfo.setText(button.getTitle());
                } else {
                    lotteryTextInfo.setVisibility(View.GONE);

                }
                if (!TextUtils.isEmpty(button.getIcon())) {
                    Glide.with(mContext).load(button.getIcon())
                            .error(R.drawable.gss_resicon_gift_lift_item_default).fitCenter().into(lotteryImageView);
                }
                // Only the exact value "off" disables the icon; null or any other value leaves it
                // clickable.
                if (button.getOnclick() != null && "off".equals(button.getOnclick())) {
                    lotteryImageView.setClickable(false);
                    lotteryImageView.setEnabled(false);
                } else {
                    lotteryImageView.setClickable(true);
                    lotteryImageView.setEnabled(true);

                }

                // countDown2 overrides countDown unless it is zero; for example, countDown 5000
                // and countDown2 0 give 5000 ms. The value is kept as the timer view's tag so that
                // the click handler, and group clicks on other buttons, can read it later.
                int btnCountDown = button.getCountDown2() == 0 ? button.getCountDown() : button.getCountDown2();

                tv_timer_view.setTag(btnCountDown);

                // The H5 pages of this button and its sub-buttons are preloaded into cacheWeb now,
                // so a later click can show them without loading; cacheH5 skips a URL that is
                // already cached.
                if ("html5".equals(button.getAction()) && button.isNeedH5Cache()) {
                    SmallGameWebView smallGameWebView = new SmallGameWebView(mContext);
                    cacheH5(smallGameWebView, button.getHtmlUrl(), false);
                }

                if (button.getSubButtons() != null) {
                    // Child button page cache
                    for (RTMGameBoxBean.Button subButton : button.getSubButtons()) {
                        if ("html5".equals(subButton.getAction()) && subButton.isNeedH5Cache()) {
                            SmallGameWebView smallGameWebView = new SmallGameWebView(mContext);
                            cacheH5(smallGameWebView, subButton.getHtmlUrl(), false);
                        }
                    }
                }

                lotteryImageView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // The tag holds the button's full countdown in milliseconds, not the
                        // remaining time; it is never changed, so each click restarts from it.
                        int countDown = (int) tv_timer_view.getTag();
                        // A positive countdown locks this icon. In a countdown group, or with
                        // groupActionType 1, every running timer is finished (restoring its view)
                        // and cancelled, then each child restarts its own countdown; otherwise
                        // only this button counts down.
                        if (countDown > 0) {
                            lotteryImageView.setClickable(false);
                            lotteryImageView.setEnabled(false);
                            if (rtmGameBoxBean.isCountDownGroup() || rtmGameBoxBean.getGroupActionType() == 1) {
                                for (CountDownTimer countDownTimer : mTimers) {
                                    if (countDownTimer != null) {
                                        countDownTimer.onFinish();
                                        countDownTimer.cancel();
                                    }
                                }
                                for (int i = 0; i < getChildCount(); i++) {
                                    View childAt = getChildAt(i);
                                    if (childAt != null) {
                                        ImageView lotteryImageView = childAt.findViewById(R.id.iv_lottery_image);
                                        StrokeTextView tv_timer_view = childAt.findViewById(R.id.tv_timer_view);
                                        if (lotteryImageView != null && tv_timer_view != null) {
                                            int childCountDown = (int) tv_timer_view.getTag();
                                            // Every child timer is given the clicked button, so
                                            // that button's switch title decides at the end
                                            // whether each child stays disabled.
                                            buttonTimer(lotteryImageView, tv_timer_view, childCountDown, button);
                                        }
                                    }
                                }
                            } else {
                                buttonTimer(lotteryImageView, tv_timer_view, countDown, button);
                            }
                        }
                        // groupActionType 2 swaps icons and titles on every shown button to their
                        // switch variants, whatever the countdown.
                        if (rtmGameBoxBean.getGroupActionType() == 2) {
                            checkAllButtonClickStatus();
                        }
                        handleButtonClick(button, lotteryImageView, lotteryTextInfo, tv_timer_view);//Send events according to button actions

                        // Sub-buttons run their own actions with the parent's views, so their
                        // request results change the parent's text, icon and enabled state.
                        if (button.getSubButtons() != null) {
                            // Child buttons

                            for (RTMGameBoxBean.Button subButton : button.getSubButtons()) {

                                handleButtonClick(subButton, lotteryImageView, lotteryTextInfo, tv_timer_view);
                            }

                        }
                    }
                });
                // Linear mode appends in list order; frame mode places the view by the button's
                // position and size, which must then be non-null. With no matching container set,
                // the view is built but never attached.
                if (isLinearLayout) {
                    if (getLinearGameBoxView() != null) {
                        getLinearGameBoxView().addView(item);
                    }
                } else {
                    if (getFrameGameBoxView() != null) {
                        getFrameGameBoxView().layoutButton(item, button.getPosition().getX(), button.getPosition().getY(), button.getSize().getW(), button.getSize().getH(), button.getSize().getScale(), true);
                    }
                }
                // delay2 overrides delay unless it is zero; the value is in milliseconds, as
                // passed to sendMessageDelayed.
                int delay = button.getDelay2() == 0 ? button.getDelay() : button.getDelay2();
                int i;
                int nextDelayRe;

                // Without randDelay, delayRe stays 0 and each button uses its own delay. With
                // randDelay the first button draws i from 1 to delay-1; for example, delay 5000
                // gives 1 to 4999. A delay of 1 gives exactly 1, and a delay of 0 almost always
                // gives 0, which is then not carried on.
                if (delayRe <= 0) {
                    if (!rtmGameBoxBean.isRandDelay()) {
                        nextDelayRe = delayRe;
                        i = delay;
                    } else {
                        // a random delay is reused by the following buttons
                        i = (int) (Math.random() * (delay - 1) + 1.0);
                        nextDelayRe = i;
                    }
                } else {
                    i = delayRe;
                    nextDelayRe = delayRe;
                }
                // A positive delay hides the item now and posts what 1 with the view, which
                // mHandler turns back to VISIBLE after i ms.
                if (i > 0) {
                    item.setVisibility(View.GONE);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = item;
                    mHandler.sendMessageDelayed(message, i);
                }
                delayRe = nextDelayRe;
                // appearAnimation 1 slides the item in, and appearedAnimation 1 also starts a
                // repeating shake once it lands. setContent zeroes both for a button that is
                // already shown.
                if (button.getAppearAnimation() == 1) {
                    moveAnimation(item, button.getAppearedAnimation() == 1);
                }

            }


        } else {
            clearViews();
        }


    }

    /**
     * Runs on the constructing thread's Looper. what 1 reveals a delayed button view. what 0 is
     * posted by the shake Timer from its background thread, and this handler then runs the shake
     * animation on the Looper thread, so the view is animated there.
     */
    private final Handler mHandler = new Handler(Objects.requireNonNull(Looper.myLooper())) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                View item = (View) msg.obj;
                if (item != null) {
                    item.setVisibility(View.VISIBLE);
                }
            }
            if (msg.what == 0) {
                shake((View) msg.obj);
            }

        }
    };


    /**
     * Applies each shown button's switch icon and switch title. It only marks the icon
     * non-clickable and leaves its enabled state as is, and an empty converted title leaves the
     * current text.
     */
    private void checkAllButtonClickStatus() {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            Object tag = childAt.getTag();
            if (tag instanceof RTMGameBoxBean.Button) {
                RTMGameBoxBean.Button buttonTag = (RTMGameBoxBean.Button) tag;
                if (childAt != null) {
                    ImageView switch_lotteryImageView = childAt.findViewById(R.id.iv_lottery_image);
                    TextView lotteryTextInfo = childAt.findViewById(R.id.tv_lottery_context);
                    if (!TextUtils.isEmpty(buttonTag.getFlow_switch_icon())) {
                        if (switch_lotteryImageView != null) {
                            switch_lotteryImageView.setClickable(false);
                            Glide.with(mContext).load(buttonTag.getFlow_switch_icon())
                                    .error(R.drawable.gss_resicon_gift_lift_item_default).fitCenter().into(switch_lotteryImageView);
                        }

                    }
                    if (buttonTag.getSwitch_local_title() != null) {
                        if (switch_lotteryImageView != null) {
                            switch_lotteryImageView.setClickable(false);
                        }
                        if (lotteryTextInfo != null) {
                            String switchTitle = convertTitle(buttonTag.getSwitch_local_title());

                            if (!TextUtils.isEmpty(switchTitle)) {
                                lotteryTextInfo.setVisibility(View.VISIBLE);
                                lotteryTextInfo.setText(switchTitle);
                            }
                        }
                    }

                }
            }

        }
    }

    /**
     * Slides the view in along X from 100 dp to its current offset over 600 ms. With isRepeat,
     * once the slide ends a Timer posts a shake message after 1 s and then every 2 s until
     * clearViews cancels it.
     */
    private void moveAnimation(View mView, boolean isRepeat) {
        float curTranslationX = mView.getTranslationX();
        ObjectAnimator animation = ObjectAnimator.ofFloat(mView, "translationX", Utils.dp2px(mContext, 100), curTranslationX, curTranslationX);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(600);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isRepeat) {
                    Timer shakeTimer = new Timer();
                    mShakeTimers.add(shakeTimer);
                    shakeTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            message.what = 0;
                            message.obj = mView;
                            mHandler.sendMessage(message);
                        }
                    }, 1000, 2000);

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animation.start();
    }

    private void shake(View mView) {
        // Moves translationX over the 6 px, 0, 0 keyframes; CycleInterpolator(2) gives two cycles
        // in each 200 ms run, and one repeat runs it twice.
        ObjectAnimator animation = ObjectAnimator.ofFloat(mView, "translationX", 3 * 2, 0f, 0f);
        animation.setInterpolator(new CycleInterpolator(2));
        animation.setRepeatCount(1);
        animation.setDuration(200);
        animation.start();
    }

    /**
     * Locks the icon and shows the remaining time, refreshed every 100 ms from countDown
     * milliseconds. On finish it clears and hides the timer text and unlocks the icon, unless the
     * button has a non-empty switch title for the current language, which keeps it locked. The
     * timer is added to mTimers so that group clicks and clearViews can stop it.
     */
    private void buttonTimer(ImageView lotteryImageView, StrokeTextView tv_timer_view, int countDown, RTMGameBoxBean.Button button) {
        lotteryImageView.setClickable(false);
        lotteryImageView.setEnabled(false);
        tv_timer_view.setVisibility(View.VISIBLE);

        String timeStr = TimeUtils.formatDuration(countDown);


        tv_timer_view.setStrokeText(timeStr);
        CountDownTimer countDownTimer = new CountDownTimer(countDown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                String remainingText = TimeUtils.formatDuration(millisUntilFinished);


                tv_timer_view.setStrokeText(remainingText);
            }

            @Override
            public void onFinish() {
                tv_timer_view.setStrokeText("");
                tv_timer_view.setVisibility(View.GONE);
                //Restore Button Operations When the Countdown Is Over
                lotteryImageView.setClickable(true);
                lotteryImageView.setEnabled(true);
                if (button.getSwitch_local_title() != null) {
                    String switchTitle = convertTitle(button.getSwitch_local_title());

                    if (switchTitle != null && !"".equals(switchTitle)) {
                        lotteryImageView.setClickable(false);
                        lotteryImageView.setEnabled(false);

                    }
                }
                cancel();

            }
        };
        countDownTimer.start();
        mTimers.add(countDownTimer);
    }

    /**
     * Dispatches on the action string, which must be non-null because a switch on a null String
     * throws. httpRequest and comment need params, html5 needs a URL, and any other action does
     * nothing.
     */
    private void handleButtonClick(RTMGameBoxBean.Button button, ImageView lotteryImageView, TextView lotteryTextInfo, StrokeTextView tv_timer_view) {
        //Handle Buttons by Type
        switch (button.getAction()) {
            case "httpRequest":
                //button request
                if (button.getParams() != null) {
                    // The icon stays locked until gamePostData's callback, which unlocks it only
                    // if no countdown text is showing.
                    lotteryImageView.setEnabled(false);
                    lotteryImageView.setClickable(false);
                    gamePostData(button, lotteryTextInfo, lotteryImageView, tv_timer_view);
                }
                break;
            case "comment":

                //input box button
                if (button.getParams() != null) {
                    showInputBoxDialog(button, lotteryTextInfo, lotteryImageView, tv_timer_view);
                }
                break;
            case "html5":
                //h5 jump button
                if (!TextUtils.isEmpty(button.getHtmlUrl())) {
                    showH5(button.getHtmlUrl(), button.getParams(), false);
                }
                break;
        }
    }

    /**
     * Builds a new input dialog on each click and replaces mInputBoxDialog. Back on key up
     * dismisses it, and both cancel and dismiss clear the typed text.
     */
    private void showInputBoxDialog(RTMGameBoxBean.Button button, TextView lotteryTextInfo, ImageView lotteryImageView, StrokeTextView tv_timer_view) {
        mInputBoxDialog = new InputBoxDialog(mContext);

        mInputBoxDialog.setButton(button);

        mInputBoxDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                    mInputBoxDialog.dismiss();
                    return true;
                }
            }
            return false;
        });

        mInputBoxDialog.setOnCancelListener(dialog -> {
            if (mInputBoxDialog != null) {
                mInputBoxDialog.clearInput();
            }
        });
        mInputBoxDialog.setOnDismissListener(dialog -> {
            if (mInputBoxDialog != null) {
                mInputBoxDialog.clearInput();
            }
        });
        // Blank or whitespace-only input shows a toast and keeps the dialog open; being offline
        // shows a toast and closes it.
        mInputBoxDialog.setOnSendClickListener(view -> {
            if (TextUtils.isEmpty(mInputBoxDialog.getInputText().trim())) {
                String cannotSend = LanguageUtils.getInstance().getString("gss_res_can_not_send_blank_message");
                ToastUtils.toastShort(mContext, cannotSend);
                return;
            }

            if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
                ToastUtils.toastShort(mContext, LanguageUtils.getInstance().getString("gss_res_network_error"));
                if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                    mInputBoxDialog.dismiss();
                }
            } else {
                if (button.getParams() != null) {
                    String originInputText = mInputBoxDialog.getInputText().trim();
                    String encodedInputText = urlEncodeURL(originInputText);
                    // Both keys are written into the button's own params object, replacing values
                    // from an earlier send, so the post carries the trimmed text raw as inputStr
                    // and encoded as input. gamePostData later keys its callbacks on these
                    // entries.
                    button.getParams().addProperty("inputStr", originInputText);
                    button.getParams().addProperty("input", encodedInputText);
                    lotteryImageView.setEnabled(false);
                    lotteryImageView.setClickable(false);
                    gamePostData(button, lotteryTextInfo, lotteryImageView, tv_timer_view);

                }
            }

        });
        mInputBoxDialog.show();
    }

    /**
     * Posts the button's params with the access token asynchronously. Both outcomes dismiss the
     * current input dialog, and they unlock the icon only when the timer view's text is empty, so
     * a running countdown keeps it locked.
     */
    public void gamePostData(RTMGameBoxBean.Button button, TextView lotteryTextInfo, ImageView lotteryImageView, StrokeTextView tv_timer_view) {
        Call<BaseModel<Object>> getPostData = RequestClient.getApi(AuthApi.class, mContext).gameBoxPost(GSSLib.getAccessToken(), button.getParams());
        getPostData.enqueue(new Callback<BaseModel<Object>>() {

            @Override
            public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {
                if (mInputBoxDialog != null) {
                    mInputBoxDialog.dismiss();
                }
                if (tv_timer_view != null && "".contentEquals(tv_timer_view.getText())) {
                    lotteryImageView.setEnabled(true);
                    lotteryImageView.setClickable(true);
                }
                BaseModel<Object> baseModel = response.body();
                // An HTTP error or an empty body stops here, after the dismissal and unlocking,
                // with no message shown.
                if (!response.isSuccessful() || baseModel == null) {
                    return;
                }
                // On success, a non-empty switch title replaces the text, locks the icon and
                // reports the three language titles; a switch icon replaces the picture; and an
                // input-box send reports its raw text through sendMs.
                if (baseModel.isSuccess()) {

                    //Change button text picture title
                    if (button.getSwitch_local_title() != null) {
                        String switchTitle = convertTitle(button.getSwitch_local_title());

                        if (lotteryTextInfo != null) {
                            //Switch cannot be null text
                            if (switchTitle != null && !"".equals(switchTitle)) {
                                lotteryTextInfo.setVisibility(View.VISIBLE);
                                lotteryTextInfo.setText(switchTitle);
                                if (lotteryImageView != null) {
                                    lotteryImageView.setClickable(false);
                                    lotteryImageView.setEnabled(false);
                                }
                                if (mGameMSCallBack != null) {
                                    //Upload Statistics
                                    mGameMSCallBack.switchButtonsOff(button.getSwitch_local_title().getEn(), button.getSwitch_local_title().getZh_CN(), button.getSwitch_local_title().getZh_TW());
                                }
                            }
                        }

                    }
                    if (button.getFlow_switch_icon() != null && !"".equals(button.getFlow_switch_icon())) {
                        if (lotteryImageView != null) {
                            Glide.with(mContext).load(button.getFlow_switch_icon())
                                    .error(R.drawable.gss_resicon_gift_lift_item_default).fitCenter().into(lotteryImageView);

                        }
                    }

                    if (mGameMSCallBack != null) {
                        // inputStr is present after an input-box send, so a request whose params
                        // lack that key reports nothing here.
                        if (button.getParams().get("inputStr") != null) {
                            String asString = button.getParams().get("inputStr").getAsString();
                            mGameMSCallBack.sendMs(asString);
                        }
                    }
                } else {
                    // Failure codes: 1000000 forwards the server message through sendMs, only for
                    // params holding input; 41004 removes all buttons and shows a toast; 20000
                    // reports a coin error; 1000001 parses the message; any other code just shows
                    // the message.
                    if (baseModel.getCode() == 1000000) {

                        //Upload Statistics
                        if (mGameMSCallBack != null) {
                            if (button.getParams().get("input") != null) {
                                mGameMSCallBack.sendMs(baseModel.getMessage());
                            }
                        }
                    } else if (baseModel.getCode() == 41004) {
                        clearViews();
                        ToastUtils.toastShort(mContext, baseModel.getMessage());
                    } else if (baseModel.getCode() == 20000) {
                        if (mGameMSCallBack != null) {
                            mGameMSCallBack.postCoinError(baseModel.getMessage());
                        }
                    } else if (baseModel.getCode() == 1000001) {
                        if (mGameMSCallBack != null) {
                            // message is a JSON object with "desc" and "costNum"
                            String message = baseModel.getMessage();
                            try {
                                // optString and optInt fall back to "" and 0 when a key is
                                // missing; a message that is not a JSON object is only logged.
                                JSONObject jsonObject = new JSONObject(message);
                                String desc = jsonObject.optString("desc");
                                int costNum = jsonObject.optInt("costNum");
                                mGameMSCallBack.postCoin(desc, costNum);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        ToastUtils.toastShort(mContext, baseModel.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                // A transport failure unlocks, dismisses and shows a network error taken from the
                // app's string resources rather than from LanguageUtils.
                if (tv_timer_view != null && "".contentEquals(tv_timer_view.getText())) {
                    lotteryImageView.setEnabled(true);
                    lotteryImageView.setClickable(true);
                }
                if (mInputBoxDialog != null) {
                    mInputBoxDialog.dismiss();
                }
                ToastUtils.toastShort(mContext, mContext.getApplicationContext().getResources().getString(R.string.gss_res_network_error));

            }
        });
    }


    //H5 Jump Game
    public void showH5(String url, JsonObject paraJS, boolean isUrlNotChange) {
        // jsonObject merges params with the URL's query pairs and is sent to the page: directly
        // below for a cached view, or when the page calls gameH5.
        JsonObject jsonObject = contractParams(url, paraJS);
        String urlName = url;
        boolean isCache = false;
        // Matching uses the URL without its query, so "game.html?room=1" reuses a view cached for
        // "game.html?room=2"; the reused page gets the new parameters only through
        // nativeToJsParams.
        if (url.contains("?")) {
            urlName = url.substring(0, url.indexOf("?"));//url before parameter
        }
        SmallGameWebView webCache = null;

        for (SmallGameWebView smallGameWebView : cacheWeb) {
            String urlNameCache = smallGameWebView.getUrlName();
            if (urlNameCache != null && urlNameCache.contains("?")) {
                urlNameCache = urlNameCache.substring(0, urlNameCache.indexOf("?"));//url before parameter
            }
            if (smallGameWebView != null && urlName.equals(urlNameCache)) {
                isCache = true;
                webCache = smallGameWebView;
                break;
            }
        }
        // No match builds a fresh view and dialog; this view is not added to cacheWeb, so the next
        // call loads again. A cached view keeps its own dialog, or gets a new one if it was only
        // preloaded.
        if (webCache == null) {
            mCommonH5Dialog = new GameBoxH5Dialog(webLayout);

            webCache = new SmallGameWebView(mContext);
            webCache.setParentDialog(mCommonH5Dialog);
        } else {
            if (webCache.getGameBoxH5Dialog() == null) {
                mCommonH5Dialog = new GameBoxH5Dialog(webLayout);
                webCache.setParentDialog(mCommonH5Dialog);
            } else {
                mCommonH5Dialog = webCache.getGameBoxH5Dialog();
            }
        }
        // A view with no parent is added to the dialog; a reused view that is already inside its
        // dialog is left in place.
        if (webCache.getParent() == null) {
            mCommonH5Dialog.addWeb(webCache);
        }
        // The close icon is visible while the page loads so the user can dismiss it; closeLoading
        // hides it.
        if (mCommonH5Dialog != null && mCommonH5Dialog.getWebView() != null && mCommonH5Dialog.getWebView().getClose_web() != null) {
            mCommonH5Dialog.getWebView().getClose_web().setVisibility(View.VISIBLE);
            mCommonH5Dialog.getWebView().getClose_web().setOnClickListener(v -> {
                if (mCommonH5Dialog.isShowing()) {
                    mCommonH5Dialog.dismiss();
                }
            });
        }
        if (!webs.contains(mCommonH5Dialog.getWebView())) {
            webs.add(mCommonH5Dialog.getWebView());
        }
        mCommonH5Dialog.setWebViewId(R.id.web_view_game_box_dialog);
        // Installed on every call, replacing the previous interface; the callbacks capture this
        // call's jsonObject.
        mCommonH5Dialog.setWebViewInfoInterface(new GameWebViewInterface() {
            @Override
            public void closeLoading(SmallGameWebView web, String param) {
                if (mCommonH5Dialog != null && mCommonH5Dialog.getWebView() != null) {
                    mCommonH5Dialog.getWebView().getClose_web().setVisibility(View.GONE);
                }
                if (web != null) {
                    web.getClose_web().setVisibility(View.GONE);
                }
            }

            @Override
            public void closeWebView(SmallGameWebView web, String methodName, String param) {
                // Closing from the page dismisses the dialog and drops the view from both lists,
                // so the same URL is loaded anew next time.
                if (web != null && web.getGameBoxH5Dialog() != null) {
                    web.getGameBoxH5Dialog().dismiss();
                }
                if (web != null) {
                    webs.remove(web);
                    cacheWeb.remove(web);
                }
            }


            @Override
            public JSONObject getParameterJson(SmallGameWebView web, String methodName) {

                return getGameBoxParameterJson();
            }

            @Override
            public void gameH5(SmallGameWebView web, String methodName, String param) {
                // Parameters are pushed only while the dialog is showing, and only to the web view
                // the page called from.
                if (jsonObject != null) {
                    try {
                        String parametersStr = GsonUtils.bean2Json(jsonObject);
                        if (mCommonH5Dialog != null && mCommonH5Dialog.isShowing()) {
                            if (web != null) {
                                web.nativeToJsParams(new JSONObject(parametersStr), h5FunctionName);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void showToast(SmallGameWebView web, String param) {
                ToastUtils.toastShort(mContext, param);
            }

            @Override
            public void webHide(SmallGameWebView webView, String flag, String param) {
                // webHide only hides the dialog; the view stays in webs and cacheWeb for reuse.
                if (webView != null && webView.getGameBoxH5Dialog() != null) {
                    webView.getGameBoxH5Dialog().hide();
                }
            }

            @Override
            public void openGiftListModule(String methodName, String arg) {
                if (mGameMSCallBack != null) {
                    mGameMSCallBack.openGiftListModule(methodName);
                }
            }

            @Override
            public void gameOverCallback(String methodName, String arg) {
                if (mGameMSCallBack != null) {
                    mGameMSCallBack.gameOverCallback(methodName);
                }
            }

            @Override
            public void rtm(SmallGameWebView web,String methodName, String arg) {
                if (mGameMSCallBack != null) {
                    mGameMSCallBack.receiveRTM(methodName, arg);
                }
            }
        });
        // A cached page is shown as it is, already loaded; an uncached one loads the full URL,
        // query included.
        if (isCache) {
            mCommonH5Dialog.show();
        } else {
            mCommonH5Dialog.loadPage(url);
        }

        if (isCache) {
            try {
                String parametersStr = GsonUtils.bean2Json(jsonObject);
                if (mCommonH5Dialog != null && mCommonH5Dialog.getWebView() != null) {
                    mCommonH5Dialog.getWebView().nativeToJsParams(new JSONObject(parametersStr), h5FunctionName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //game box information
    private JSONObject getGameBoxParameterJson() {
        // Supplies token, language and suid (as a string) to the page through getParameterJson.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", GSSLib.getAccessToken());
            jsonObject.put("language", GSSLib.getLanguage());
            jsonObject.put("suid", GSSLib.getsSUid() + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Picks the title for the current language: 0 gives en, 1 zh_CN, 2 zh_TW, and anything else
     * en. The result can be null or empty, which callers check.
     */
    private String convertTitle(RTMGameBoxBean.Button.SwitchParams switchParams) {
        String switchTitle = switchParams.getEn();
        int lanType = LanguageUtils.getInstance().getType();
        switch (lanType) {
            case 0:
                switchTitle = switchParams.getEn();
                break;
            case 1:
                switchTitle = switchParams.getZh_CN();
                break;
            case 2:
                switchTitle = switchParams.getZh_TW();

                break;
        }
        return switchTitle;
    }


    /**
     * Releases every cached and shown WebView, clears both lists, then clears the button views and
     * timers.
     */
    public void release() {
        for (SmallGameWebView smallGameWebView : cacheWeb) {
            smallGameWebView.release();
        }
        cacheWeb.clear();
        for (SmallGameWebView smallGameWebView : webs) {
            smallGameWebView.release();
        }
        webs.clear();
        clearViews();


    }


    /**
     * Copies params first, then query pairs, so a query key overrides a param of the same name.
     * For "g.html?room=5&x=&y=a=b", room becomes "5", "x=" is skipped because split drops the
     * empty value, and y becomes "a" because text after a second "=" is dropped. Values stay
     * URL-encoded strings. An empty URL returns an empty object without params.
     */
    private JsonObject contractParams(String url, JsonObject paraJS) {
        JsonObject jsonObject = new JsonObject();
        if (TextUtils.isEmpty(url)) {
            return jsonObject;
        }
        if (paraJS != null) {
            Set<Map.Entry<String, JsonElement>> entrySet = paraJS.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                jsonObject.add(entry.getKey(), entry.getValue());
            }
        }

        if (url.contains("?")) {

            String[] paras = url.substring(url.indexOf("?") + 1).split("&");
            if (paras != null) {
                for (String para : paras) {
                    String[] key2value = para.split("=");
                    if (key2value != null && key2value.length > 1) {
                        jsonObject.addProperty(key2value[0], key2value[1]);
                    }
                }
            }
        }
        return jsonObject;

    }

    //h5 encode url string
    private static String urlEncodeURL(String url) {
        try {

            // URLEncoder uses form encoding, so spaces become "+"; this restores ":" and "/" and
            // turns "+" into %20. "a b/c:d" becomes "a%20b/c:d", while a literal "+" was already
            // %2B and stays so. Null is returned only if UTF-8 encoding throws.
            return URLEncoder.encode(url, "UTF-8")
                    .replaceAll("%3A", ":")
                    .replaceAll("%2F", "/")
                    .replaceAll("\\+", "%20");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empties both containers, whichever mode is active.
     */
    public void removeAllViews() {

        if (getLinearGameBoxView() != null) {
            getLinearGameBoxView().removeAllViews();
        }
        if (getFrameGameBoxView() != null) {
            getFrameGameBoxView().removeAllViews();
        }
    }

    /**
     * Cancels every countdown and shake timer and forgets them, then empties and hides both
     * containers. WebViews and their lists are left as they are, so preloaded pages survive.
     */
    public void clearViews() {
        for (CountDownTimer mTimer : mTimers) {
            if (mTimer != null) {
                mTimer.cancel();
            }
        }
        for (Timer timer : mShakeTimers) {
            if (timer != null) {
                timer.cancel();
            }
        }
        mTimers.clear();
        mShakeTimers.clear();
        removeAllViews();
        setVisibility(View.GONE);

    }


    /**
     * Like clearViews, but also empties cacheWeb and webs; the views are dropped from the lists
     * without release being called on them.
     */
    public void clearViewsAndPages() {
        for (CountDownTimer mTimer : mTimers) {
            if (mTimer != null) {
                mTimer.cancel();
            }
        }
        for (Timer timer : mShakeTimers) {
            if (timer != null) {
                timer.cancel();
            }
        }
        cacheWeb.clear();
        mTimers.clear();
        mShakeTimers.clear();
        webs.clear();

        removeAllViews();
        setVisibility(View.GONE);
    }

    /**
     * Applies to both containers, regardless of isLinearLayout.
     */
    public void setVisibility(int visibility) {
        if (getLinearGameBoxView() != null) {
            getLinearGameBoxView().setVisibility(visibility);
        }
        if (getFrameGameBoxView() != null) {
            getFrameGameBoxView().setVisibility(visibility);
        }
    }

    /**
     * Counts only the container for the active mode; returns 0 if that container is not set.
     */
    public int getChildCount() {
        if (isLinearLayout) {
            if (getLinearGameBoxView() != null) {
                return getLinearGameBoxView().getChildCount();
            }
        } else {
            if (getFrameGameBoxView() != null) {
                return getFrameGameBoxView().getChildCount();
            }
        }
        return 0;
    }

    /**
     * Reads from the active container only; returns null if that container is not set.
     */
    public View getChildAt(int index) {
        if (isLinearLayout) {
            if (getLinearGameBoxView() != null) {
                return getLinearGameBoxView().getChildAt(index);
            }
        } else {
            if (getFrameGameBoxView() != null) {
                return getFrameGameBoxView().getChildAt(index);
            }
        }
        return null;
    }

    /**
     * Entry point for new content. Anything other than an RTMGameBoxBean clears the box. A bean
     * channelId of 0 applies to every channel; any other id must equal channelId or the bean is
     * ignored.
     */
    public void setContent(Object contentBean, long channelId, boolean isRTM) {
        if (!(contentBean instanceof RTMGameBoxBean)) {
            clearViews();
            return;
        }
        RTMGameBoxBean rtmGameBoxBean = (RTMGameBoxBean) contentBean;
        if (rtmGameBoxBean.getChannelId() != 0 && rtmGameBoxBean.getChannelId() != channelId) {
            return;
        }
        if (rtmGameBoxBean.getButtons() != null && rtmGameBoxBean.getButtons().size() > 0) {

            for (RTMGameBoxBean.Button button : rtmGameBoxBean.getButtons()) {
                if (button == null) {
                    continue;
                }
                // Each incoming button is matched by flowId against the shown buttons. A missing
                // flowId becomes "", which still matches a shown button whose flowId is "". A
                // match turns off that button's appear animations, so a rebuild does not replay
                // them.
                String flowIdGB = button.getParams() != null && button.getParams().has("flowId") ? button.getParams().get("flowId").getAsString() : "";
                boolean isTarget = false;
                for (int i = 0; i < getChildCount(); i++) {
                    View childAt = getChildAt(i);
                    if (childAt != null) {
                        Object tag = childAt.getTag();
                        if (tag instanceof RTMGameBoxBean.Button) {
                            RTMGameBoxBean.Button buttonTag = (RTMGameBoxBean.Button) tag;
                            if (flowIdGB != null && buttonTag.getParams() != null && buttonTag.getParams().has("flowId")) {
                                String flowIdTag = buttonTag.getParams().get("flowId").getAsString();
                                if (flowIdGB.equals(flowIdTag)) {
                                    isTarget = true;
                                    button.setAppearAnimation(0);
                                    button.setAppearedAnimation(0);
                                }
                            }
                        }

                    }
                }
                int btnCountDown = button.getCountDown2() == 0 ? button.getCountDown() : button.getCountDown2();
                // A matched button with a positive countdown stops the whole update, so the shown
                // buttons and their running countdowns are kept.
                if (isTarget && btnCountDown > 0) {
                    return;
                }
            }


        }

        // An openUrl takes priority over buttons. With loadBackground the page is preloaded with
        // its query kept, since isUrlNotChange is true; otherwise it opens now with the bean's
        // params.
        if (!TextUtils.isEmpty(rtmGameBoxBean.getOpenUrl())) {
            //can preload h5
            if (rtmGameBoxBean.isLoadBackground()) {
                SmallGameWebView smallGameWebView = new SmallGameWebView(mContext);
                cacheH5(smallGameWebView, rtmGameBoxBean.getOpenUrl(), true);
            } else {
                showH5(rtmGameBoxBean.getOpenUrl(), rtmGameBoxBean.getParams(), false);
            }
        } else {
            // A bean marked RTM is skipped when the caller passes isRTM true; every other case
            // rebuilds the buttons.
            if (rtmGameBoxBean.isRTM()) {
                //rtm
                if (isRTM) {
                    return;
                }
                buttons(rtmGameBoxBean);
            } else {
                buttons(rtmGameBoxBean);
            }
        }


    }

    public LinearGameBoxView getLinearGameBoxView() {
        return mLinearGameBoxView;
    }

    public void setLinearGameBoxView(LinearGameBoxView linearGameBoxView) {
        mLinearGameBoxView = linearGameBoxView;
    }

    public FrameGameBoxView getFrameGameBoxView() {
        return mFrameGameBoxView;
    }

    public void setFrameGameBoxView(FrameGameBoxView frameGameBoxView) {
        mFrameGameBoxView = frameGameBoxView;
    }

    public boolean isLinearLayout() {
        return isLinearLayout;
    }

    /**
     * Changing the mode after buttons exist switches which container getChildCount and getChildAt
     * read, while the old views stay in the other container until cleared.
     */
    public void setLinearLayout(boolean linearLayout) {
        isLinearLayout = linearLayout;
    }


    /**
     * Keys preloads by urlName, which is the URL without its query unless isUrlNotChange is true.
     * Only an unseen key loads a page, and it loads the key itself, so without isUrlNotChange the
     * query is not sent. A duplicate leaves the passed view unloaded and out of cacheWeb.
     */
    public void cacheH5(SmallGameWebView smallGameWebViewCache, String urlH5, boolean isUrlNotChange) {
        String urlName = !isUrlNotChange && urlH5.contains("?")
                ? urlH5.substring(0, urlH5.indexOf("?"))//url before parameter
                : urlH5;

        boolean isCache = false;
        for (SmallGameWebView smallGameWebView : cacheWeb) {
            if (smallGameWebView != null && urlName.equals(smallGameWebView.getUrlName())) {
                isCache = true;
                break;
            }
        }

        if (!isCache) {
            smallGameWebViewCache.setUrlName(urlName);
            smallGameWebViewCache.loadPage(urlName);
            cacheWeb.add(smallGameWebViewCache);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect reuse in showH5.
     */
    public List<SmallGameWebView> getCacheWeb() {
        return cacheWeb;
    }

    public void setGameMSCallBack(GameMSCallBack gameMSCallBack) {
        mGameMSCallBack = gameMSCallBack;
    }

    /**
     * Sends the same parameters and method name to every WebView in webs, including ones whose
     * dialogs are hidden.
     */
    public void nativeToH5(JSONObject parameterJson, String methodName) {
        for (SmallGameWebView web : webs) {
            if (web != null) {
                web.nativeToJsParams(parameterJson, methodName);
            }
        }
    }

    /**
     * Must be set before showH5 runs, because each new GameBoxH5Dialog is built on this layout.
     */
    public void setWebRootLayout(FrameLayout webRootLayout) {
        webLayout = webRootLayout;
    }
}
