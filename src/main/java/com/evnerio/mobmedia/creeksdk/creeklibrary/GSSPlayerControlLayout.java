/*
 * Provides the overlay that sits on a live video player. It hosts a danmaku (scrolling comment)
 * view, a bottom controller panel that hides itself, a barrage settings panel for visibility,
 * position, font size, speed and alpha, and a gift animation settings panel. Settings are read
 * from and written to the SettingsResultHelper, BehaviorControllerConfig and AuthCheckConfig
 * singletons. Fullscreen switching, sending chat and keyboard handling are passed to the
 * PlayerControlListener. Each constructor runs initView, which prepares the danmaku view with an
 * empty parser; startDanmakus then starts drawing and applies the stored position and alpha,
 * addDanmaku feeds items one at a time, and release tears the view down.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.CacheStufferAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMChatAttrBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StrokeTextView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BackgroundCacheStuffer;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BiliDanmukuParser;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ColorUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.SettingsResultHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class GSSPlayerControlLayout extends FrameLayout implements View.OnClickListener {
    private final String TAG = GSSPlayerControlLayout.class.getSimpleName();
    /**
     * These two animations are created in field initializers, which run after the FrameLayout
     * super constructor, so getContext is already valid. Each instance is shared by both slide-in
     * panels, and its listener is replaced on every show or dismiss.
     */
    Animation outAnime = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_out_to_right);
    Animation inAnime = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_in_from_right);
    private ImageView mFullScrBtn;
    private ViewGroup mControllerPanelBottomHalf;
    private Animation mControllerPanelBottomHalfAnimationIn;
    private Animation mControllerPanelBottomHalfAnimationOut;
    private PlayerControlListener playerControlListener;
    private boolean isFullScreen;
    /**
     * A single Runnable instance, so sendHideControllerMsg can cancel a pending hide with
     * removeCallbacks before posting a new one. Running it asks onSinglePlayerClick to hide the
     * bottom panel.
     */
    private final Runnable showOrHideControl = () -> onSinglePlayerClick(false);
    private ImageView mDanmakuBtn;
    private ImageView mGiftShowBtn;
    private View mBarrageSettingPanel;
    private TextView mEditBox;
    private FrameLayout mSendBtn;
    private Switch mBarrageSwitch;
    // 礼物效果设置面板
    private View giftSettingLayout;
    private CheckBox closeAllAnimationCheckBox;
    private CheckBox closeSilverAnimationCheckBox;
    // 控制开关
    private BehaviorControllerConfig mGlobalConfig;
    private TextView mSwitchLabel;
    SettingsResultHelper mSettingsResultHelper;
    private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mParser;
    private DanmakuContext mDanmakuContext;
    /**
     * The speed progress is used directly as an index into mSupportedSpeed, so this maximum of 2
     * matches that three-element array: 0 is 1x, 1 is 2x and 2 is 3x.
     */
    private static final int SPEED_SEEK_BAR_PROGRESS_MAX = 2;
    /**
     * Font progress 0..10 plus an offset of 10 gives stored text sizes 10..20.
     */
    private static final int FONT_SEEK_BAR_PROGRESS_MAX = 10;
    /**
     * Alpha progress 0..70 plus an offset of 30 gives stored transparency percentages 30..100.
     */
    private static final int ALPHA_SEEK_BAR_PROGRESS_MAX = 70;
    private final float mSupportedSpeed[] = {1.0F, 2.0f, 3.0f};
    /**
     * Recomputed in initView and updateDanmakusStatus as the chat effect switch AND the stored
     * show-danmu preference.
     */
    private boolean mIsShowingDanmu;
    public GSSPlayerControlLayout(Context context) {
        super(context);
        // The helper must be assigned before initView, because the font, speed and alpha setup
        // read stored values from it while the view is being built.
        this.mSettingsResultHelper = SettingsResultHelper.getInstance(getContext());
        initView(context);
    }

    public GSSPlayerControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mSettingsResultHelper = SettingsResultHelper.getInstance(getContext());
        initView(context);
    }

    public GSSPlayerControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mSettingsResultHelper = SettingsResultHelper.getInstance(getContext());
        initView(context);
    }

    /**
     * Stops any running panel animation and drops the cached in/out animations, so the start
     * methods load new ones the next time they are used.
     */
    private void clearControllerPanelBottomHalfAnimation() {
        if (this.mControllerPanelBottomHalf != null) {
            this.mControllerPanelBottomHalf.clearAnimation();
            this.mControllerPanelBottomHalfAnimationIn = null;
            this.mControllerPanelBottomHalfAnimationOut = null;
        }
    }

    /**
     * With a null stream the parser yields an empty Danmakus, so the view is prepared with nothing
     * preloaded and items arrive later through addDanmaku. With a stream, a Bili-format loader
     * reads it. An IllegalDataException is only printed, and the parser is still built from
     * whatever data source the loader holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;

    }

    /**
     * Visibility goes to GONE before the out animation starts. The view is not clickable while the
     * animation runs and becomes clickable again when it ends.
     */
    private void dismissViewWithAnime(View view) {
        view.setVisibility(GONE);
        outAnime.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        view.startAnimation(outAnime);
    }

    /**
     * Maps a style position string to a danmaku type. Only the exact strings "TOP" and "BOTTOM"
     * give fixed types. An empty value, null, or any other text, including lowercase "top",
     * scrolls right to left.
     */
    private int getDanmakuType(String position) {
        if (TextUtils.isEmpty(position)) {
            return BaseDanmaku.TYPE_SCROLL_RL;
        }
        if (TextUtils.equals(position, "TOP")) {
            return BaseDanmaku.TYPE_FIX_TOP;
        }
        if (TextUtils.equals(position, "BOTTOM")) {// 底部
            return BaseDanmaku.TYPE_FIX_BOTTOM;
        }

        return BaseDanmaku.TYPE_SCROLL_RL;
    }

    /**
     * The base display time of 3800 ms is divided by the chosen multiplier. Index 1 gives 3800 /
     * 2.0 = 1900 ms, and index 2 gives 3800 / 3.0 = 1266.67, which the cast cuts to 1266 ms. The
     * stored index must lie in 0..2 to fit the array.
     */
    private long getDanmuSpeed() {
        return (long) (3800L / mSupportedSpeed[mSettingsResultHelper.getDanmuTextSpeed()]);
    }

    private String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    /**
     * Maps a stored alpha of 30..100 onto progress 0..70; for example, 80 becomes progress 50.
     * While dragging, the label and the live transparency change, but the value is persisted only
     * when the thumb is released.
     */
    private void initAlphaSetting() {
        SeekBar danmuAlphaBar = findViewById(R.id.transition_seek);
        TextView danmuAlphaTv = findViewById(R.id.transition_tv);

        int transDanmuAlpha = mSettingsResultHelper.getDanmuAlpha();
        danmuAlphaTv.setText(MessageFormat.format("{0}%", transDanmuAlpha));
        danmuAlphaBar.setMax(ALPHA_SEEK_BAR_PROGRESS_MAX);
        danmuAlphaBar.setProgress(mSettingsResultHelper.getDanmuAlpha() - 30);
        danmuAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress cannot normally go past the max set above; this guard keeps
                // out-of-range values from reaching the label or the context.
                if (progress > ALPHA_SEEK_BAR_PROGRESS_MAX) {
                    return;
                }
                // For example, progress 45 shows "45%" plus the offset, giving 75%, and
                // setDanmakuViewAlpha(75) sets a transparency of 0.75.
                int pro = progress + 30;
                danmuAlphaTv.setText(MessageFormat.format("{0}%", pro));
                setDanmakuViewAlpha(pro);
                LoganHelper.IXPlayerModuleReport("BarrageSpeedSlider", "AdjustFontSize =" + progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Saves only in-range progress, storing the percentage rather than the raw
                // progress, so the next init can subtract 30 again.
                if (progress >= 0 && progress <= ALPHA_SEEK_BAR_PROGRESS_MAX) {
                    mSettingsResultHelper.setDanmuAlpha(progress + 30);
                }
            }
        });
    }

    /**
     * A stored size of 10..20 maps to progress 0..10. Dragging only updates the label; the size is
     * saved on release. addDanmaku reads the stored size each time it builds an item, so a new
     * size applies only to danmaku added after the thumb is released.
     */
    private void initFontSetting() {
        SeekBar fontSizeBar = findViewById(R.id.font_size_seek);
        TextView fontSizeTv = findViewById(R.id.font_size);

        int fontSize = mSettingsResultHelper.getDanmuTextSize();
        fontSizeTv.setText(String.valueOf(fontSize));
        fontSizeBar.setMax(FONT_SEEK_BAR_PROGRESS_MAX);
        fontSizeBar.setProgress(fontSize - 10);
        fontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int pro = progress + 10;
                fontSizeTv.setText(String.valueOf(pro));
                LoganHelper.IXPlayerModuleReport("BarrageFontSizeSlider", "AdjustFontSize =" + pro);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSettingsResultHelper.setDanmuTextSize(seekBar.getProgress() + 10);
            }
        });

        RadioButton barrageTopBtn = findViewById(R.id.barrage_top);
        RadioButton barrageBottomBtn = findViewById(R.id.barrage_bottom);
        RadioButton barrageFullBtn = findViewById(R.id.barrage_full);
        // 位置: 1 顶部, 2 底部, 3 全屏
        switch (mSettingsResultHelper.getDanmuLocation()) {
            case 1:
                barrageTopBtn.setChecked(true);
                break;
            case 2:
                barrageBottomBtn.setChecked(true);
                break;
            case 3:
                barrageFullBtn.setChecked(true);
                break;
            default:
                barrageTopBtn.setChecked(true);
                break;
        }

        // Each listener acts only when isChecked is true, so the false callback from a button
        // losing its check does nothing. It saves the location code, then reapplies the alignment
        // and line limits through setDanmakuViewLayoutParams.
        barrageTopBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LoganHelper.IXPlayerModuleReport("BarragePositionItemSelect", "ChangeBarragePosition - Top");
                mSettingsResultHelper.setDanmuLocation(1);
                setDanmakuViewLayoutParams();
            }
        });
        barrageBottomBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LoganHelper.IXPlayerModuleReport("BarragePositionItemSelect", "ChangeBarragePosition - Bottom");
                mSettingsResultHelper.setDanmuLocation(2);
                setDanmakuViewLayoutParams();
            }
        });
        barrageFullBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LoganHelper.IXPlayerModuleReport("BarragePositionItemSelect", "ChangeBarragePosition - Full");
                mSettingsResultHelper.setDanmuLocation(3);
                setDanmakuViewLayoutParams();
            }
        });
    }

    /**
     * The stored speed index is used as the seek bar progress as-is, and as the label index into
     * mSupportedSpeed. The extra indicator view is invisible only at the middle position, 1.
     */
    private void initSpeedSetting() {
        SeekBar speedBar = findViewById(R.id.speed_seek);
        TextView speedTv = findViewById(R.id.speed_tv);
        View speedBar1 = findViewById(R.id.speed_seek_bar_1);

        int speed = mSettingsResultHelper.getDanmuTextSpeed();
        speedBar1.setVisibility(speed == 1 ? View.INVISIBLE : View.VISIBLE);
        speedTv.setText(String.format("%sx", mSupportedSpeed[mSettingsResultHelper.getDanmuTextSpeed()]));
        speedBar.setMax(SPEED_SEEK_BAR_PROGRESS_MAX);
        speedBar.setProgress(speed);
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress > SPEED_SEEK_BAR_PROGRESS_MAX) {
                    return;
                }

                speedBar1.setVisibility(progress == 1 ? View.INVISIBLE : View.VISIBLE);
                // For example, progress 2 formats the float 3.0f with %s, so the label reads
                // "3.0x".
                speedTv.setText(String.format("%sx", mSupportedSpeed[progress]));
                LoganHelper.IXPlayerModuleReport("BarrageSpeedSlider", "AdjustFontSize =" + progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (progress >= 0 && progress <= SPEED_SEEK_BAR_PROGRESS_MAX) {
                    // Stores the index 0..2, not the multiplier; getDanmuSpeed turns it back into
                    // a duration.
                    mSettingsResultHelper.setDanmuSpeed(progress);
                }
            }
        });
    }

    private void initView(Context context) {

        // Inflates into this layout, so every findViewById below looks up children of the inflated
        // layout.
        inflate(context, R.layout.gss_res_live_player_control_layout, this);

        mGlobalConfig = BehaviorControllerConfig.getInstance(context);
        mDanmakuView = findViewById(R.id.video_danmaku);

        mDanmakuBtn = findViewById(R.id.chat_close_btn);
        mDanmakuBtn.setOnClickListener(this);

        mGiftShowBtn = findViewById(R.id.gift_close_btn);
        mGiftShowBtn.setOnClickListener(this);

        mFullScrBtn = findViewById(R.id.zoom_in_btn);
        mFullScrBtn.setOnClickListener(this);

        mSendBtn = findViewById(R.id.send_btn);
        mSendBtn.setEnabled(false);
        mSendBtn.setOnClickListener(this);
        // 输入框
        mEditBox = findViewById(R.id.edit_box);
        mEditBox.setOnClickListener(this);
        // 发送按钮
        ((StrokeTextView)findViewById(R.id.sendTv)).setStrokeText(getString("gss_res_send"));

        mControllerPanelBottomHalf = findViewById(R.id.controller_panel_container_bottom_half);

        mBarrageSettingPanel = findViewById(R.id.operation_pannel);
        mBarrageSettingPanel.setOnClickListener(this);
        findViewById(R.id.settings_btn).setOnClickListener(this);
        mBarrageSwitch = findViewById(R.id.anchor_go_live_notify_switch_btn);
        // 礼物设置
        giftSettingLayout = findViewById(R.id.view_gift_setting_layout);
        findViewById(R.id.cl_gift_root_layout).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_gift_setting_title)).setText(getString("gss_res_gift_setting_string"));
        ((TextView)findViewById(R.id.tv_gift_close_all_animation_title)).setText(getString("gss_res_gift_hide_all_visual_string"));
        ((TextView)findViewById(R.id.tv_gift_close_sliver_animation_title))
                .setText(LanguageUtils.getInstance().getReplaceString(getContext(), "gss_res_gift_hide_silver_msg_string"));
        closeAllAnimationCheckBox = findViewById(R.id.cb_gift_close_all_animation_check);
        closeSilverAnimationCheckBox = findViewById(R.id.cb_gift_close_sliver_animation_check);
        // The gift settings button appears only when the tip function switch is on.
        refreshGiftShowBtn(AuthCheckConfig.getInstance(getContext()).getTipFuncSwitch());

        // All three chat switches must be on. Otherwise the barrage button is hidden, the font,
        // speed and alpha controls are never wired, no switch listener is attached, and
        // mSwitchLabel stays null.
        if(AuthCheckConfig.getInstance(getContext()).getChatEffectSwitch() && AuthCheckConfig.getInstance(getContext()).getChatSwitch() && AuthCheckConfig.getInstance(getContext()).getChatFuncSwitch()){
            mSwitchLabel = findViewById(R.id.danmu_switch_lable);
            // 显示弹幕按钮
            mDanmakuBtn.setVisibility(VISIBLE);
            ((TextView)findViewById(R.id.barrage_label)).setText(getString("gss_res_live_setting_barrage_showed"));
            ((TextView)findViewById(R.id.position_label)).setText(getString("gss_res_live_setting_barrage_position_label"));
            ((TextView)findViewById(R.id.font_size_label)).setText(getString("gss_res_live_setting_barrage_font_label"));
            ((TextView)findViewById(R.id.speed_label)).setText(getString("gss_res_live_setting_barrage_speed_label"));
            ((TextView)findViewById(R.id.transition_label)).setText(getString("gss_res_live_setting_barrage_alpha_label"));
            ((TextView)findViewById(R.id.danmu_switch_tv)).setText(getString("gss_res_barrageswitch"));

            initFontSetting();
            initSpeedSetting();
            initAlphaSetting();

            // This listener also fires for setChecked calls from danmakusShow, danmakusHide and
            // onClick, but only when the checked state actually changes. It always saves the
            // preference and shows a toast, while isPressed limits the user-configure report to
            // real touches.
            mBarrageSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mGlobalConfig.setShowDanmu(isChecked);
                if (buttonView.isPressed()) {
                    LoganHelper.UserConfigureModuleReport("Barrage", isChecked ? "ON" : "OFF");
                }
                if (!isChecked) {
                    mDanmakuView.hide();
                    ToastUtils.toastVideoCenter(getContext(), this, getString("gss_res_danmuku_close"));
                    LoganHelper.IXPlayerModuleReport("BarrageBtnClick", "off");
                } else {
                    mDanmakuView.show();
                    ToastUtils.toastVideoCenter(getContext(), this, getString("gss_res_danmuku_open"));
                    LoganHelper.IXPlayerModuleReport("BarrageBtnClick", "on");

                }
                mSwitchLabel.setText(isChecked ? getString("gss_res_barrageswitch_on") : getString("gss_res_barrageswitch_off"));
            });
        }else {
            mDanmakuBtn.setVisibility(GONE);
        }

        // Line limits per danmaku type for the initial context: 15 rows for scrolling, 8 for fixed
        // top and 1 for fixed bottom.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 15); // 滚动弹幕最大显示
        maxLinesPair.put(BaseDanmaku.TYPE_FIX_TOP, 8);
        maxLinesPair.put(BaseDanmaku.TYPE_FIX_BOTTOM, 1);

        // Every type is passed to preventOverlapping with true.
        HashMap<Integer, Boolean> overlappingPair = new HashMap<>();
        overlappingPair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingPair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        overlappingPair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

        // Starts with the empty parser, because live items are pushed in later rather than loaded
        // from a stream.
        mParser = createParser(null);
        mDanmakuContext = DanmakuContext.create();
        CacheStufferAdapter cacheStufferAdapter = new CacheStufferAdapter(mDanmakuView);
        // Duplicate merging is off, scrolling uses a factor of 3.2 and text is scaled by 1.2.
        // Items are drawn through BackgroundCacheStuffer, with the adapter bound to the same
        // danmaku view.
        mDanmakuContext.setDanmakuStyle(-1, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(3.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(getContext()), cacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingPair)
                .setMaximumVisibleSizeInScreen(-1)
                .setDanmakuMargin(0);

        // Preparation is asynchronous in the danmaku library; startDanmakus checks isPrepared and
        // does nothing until it is ready.
        mDanmakuView.prepare(mParser, mDanmakuContext);
        mDanmakuView.enableDanmakuDrawingCache(true);
        this.mIsShowingDanmu = AuthCheckConfig.getInstance(getContext()).getChatEffectSwitch() && mGlobalConfig.getShowDanmu();
    }


    /**
     * Acts only when the requested state differs from the panel's current visibility. Outside
     * fullscreen, or with no listener, the change always happens; in fullscreen the listener can
     * veto it by returning false. Whenever the panel ends up visible, the 5-second auto-hide is
     * rescheduled. When that timer fires with show=false it hides the panel, which is then not
     * visible, so no further hide is posted.
     */
    private void onSinglePlayerClick(boolean show) {
        boolean needSendHideMsg = false;
        // For example, show=true while the panel is GONE means true != false, so the state change
        // is attempted; show=true while it is already VISIBLE skips straight to resetting the
        // timer.
        if (show != (mControllerPanelBottomHalf.getVisibility() == View.VISIBLE)) {
            boolean changeState;
            if (playerControlListener == null || !isFullScreen) {
                changeState = true;
            } else {
                changeState = playerControlListener.onSinglePlayerClick(show);
            }
            if (changeState) {
                mControllerPanelBottomHalf.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    startControllerPanelBottomHalfAnimationIn();
                } else {
                    startControllerPanelBottomHalfAnimationOut();
                }

            }
        }

        if (mControllerPanelBottomHalf.getVisibility() == View.VISIBLE) {
            needSendHideMsg = true;
        }
        if (needSendHideMsg) {
            sendHideControllerMsg();
        }
    }

    private void refreshGiftShowBtn(boolean isShow) {
        if (isShow) {
            mGiftShowBtn.setVisibility(View.VISIBLE);
        } else {
            mGiftShowBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Removing the pending callback first keeps at most one hide queued, so every call restarts a
     * full 5000 ms countdown.
     */
    private void sendHideControllerMsg() {
        removeCallbacks(showOrHideControl);
        postDelayed(showOrHideControl, 5000);
    }

    /**
     * Turns a percentage into the 0..1 fraction the context expects; 75 becomes 0.75f.
     */
    private void setDanmakuViewAlpha(int alpha) {
        mDanmakuContext.setDanmakuTransparency(alpha * 1.0f / 100);
    }

    /**
     * Fills the parent with top and bottom margins of 33 dp each, then applies the stored
     * location. Location 3 (full) uses the first line-limit map with 15 scrolling rows. Location 2
     * aligns items to the bottom, and location 1 or any unknown value aligns to the top; both use
     * the second map. The final cast requires the video_danmaku view to be a DanmakuView.
     */
    private void setDanmakuViewLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int power = (int) Utils.dp2px(getContext(), 33f);
        params.setMargins(0, power, 0, power);

        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 15); // 滚动弹幕最大显示
        maxLinesPair.put(BaseDanmaku.TYPE_FIX_TOP, 8);
        maxLinesPair.put(BaseDanmaku.TYPE_FIX_BOTTOM, 1);

        HashMap<Integer, Integer> maxLinesPairForInt = new HashMap<>();
        maxLinesPairForInt.put(BaseDanmaku.TYPE_SCROLL_RL, BaseDanmaku.TYPE_FIX_TOP); // 滚动弹幕最大显示
        maxLinesPairForInt.put(BaseDanmaku.TYPE_FIX_TOP, 8);
        maxLinesPairForInt.put(BaseDanmaku.TYPE_FIX_BOTTOM, 1);

        switch (mSettingsResultHelper.getDanmuLocation()) {
            case 3:
                mDanmakuContext.alignBottom(false).setMaximumLines(maxLinesPair);
                break;
            case 2:
                mDanmakuContext.alignBottom(true).setMaximumLines(maxLinesPairForInt);
                break;
            case 1:
            default:
                mDanmakuContext.alignBottom(false).setMaximumLines(maxLinesPairForInt);
                break;
        }
        ((DanmakuView) mDanmakuView).setLayoutParams(params);
    }

    /**
     * bringToFront makes the panel draw above its siblings, including the danmaku view. Clicks are
     * blocked while the slide-in animation runs.
     */
    private void showViewWithAnime(View view) {
        view.setVisibility(VISIBLE);
        view.bringToFront();
        inAnime.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        view.startAnimation(inAnime);
    }

    /**
     * The animation is loaded once and reused until clearControllerPanelBottomHalfAnimation drops
     * it.
     */
    private void startControllerPanelBottomHalfAnimationIn() {
        if (this.mControllerPanelBottomHalfAnimationIn == null) {
            this.mControllerPanelBottomHalfAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_in_from_bottom);
        }
        this.mControllerPanelBottomHalf.startAnimation(this.mControllerPanelBottomHalfAnimationIn);
    }

    private void startControllerPanelBottomHalfAnimationOut() {
        if (this.mControllerPanelBottomHalfAnimationOut == null) {
            this.mControllerPanelBottomHalfAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_out_to_bottom);
        }
        this.mControllerPanelBottomHalf.startAnimation(this.mControllerPanelBottomHalfAnimationOut);
    }

    /**
     * Builds one danmaku from chat content and queues it on the view. It returns quietly on empty
     * content, a missing view or context, or a failed creation. Position and color come from
     * styleBean when present; otherwise the item scrolls in white. Live items also carry their
     * color in tag, priority 1 and the isLive flag.
     */
    public void addDanmaku(boolean isLive, String content, RTMChatAttrBean.StyleBean styleBean) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mDanmakuView == null) {
            return;
        }
        if (mDanmakuContext == null) {
            return;
        }
        if (mDanmakuContext.mDanmakuFactory == null) {
            return;
        }
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(styleBean == null ? BaseDanmaku.TYPE_SCROLL_RL :
                getDanmakuType(styleBean.getBarragePosition()));
        if (danmaku == null) {
            return;
        }
        int rgb;
        if (styleBean == null) {
            rgb = getResources().getColor(android.R.color.white);
            danmaku.textColor = rgb;
        } else {
            rgb = ColorUtils.parseColor(styleBean.getColor());
            danmaku.textColor = rgb;
            if (isLive) {
                danmaku.tag = rgb;
            }
        }
        // Content longer than 50 characters is cut to 50 and "..." is added, so the displayed text
        // is at most 53 characters.
        if (content.length() > 50) {
            content = content.substring(0, 50) + "...";
        }
        danmaku.text = content;
        danmaku.padding = 5;
        if (isLive) {
            danmaku.priority = 1;
            danmaku.isLive = true;
        }
        // Scheduled 3000 ms after the view's current time, not at the current moment.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 3000);
        // The stored size is scaled by the display density minus 0.6. For example, size 15 at
        // density 3.0 gives 15 × 2.4 = 36. This relies on the parser already having a displayer.
        danmaku.textSize = mSettingsResultHelper.getDanmuTextSize() * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.visibility = 1;
        danmaku.textShadowColor = Color.BLACK;

        // The base duration comes from the speed setting, and a per-content factor from Utils
        // adjusts it.
        Duration duration = new Duration(getDanmuSpeed());
        duration.setFactor(Utils.getDanmuFactor(content));
        danmaku.duration = duration;
        mDanmakuView.addDanmaku(danmaku);
        LoganHelper.w("IX_Danmaku_AddDanmaku");
    }

    /**
     * Stops drawing before releasing the view's resources.
     */
    public void danmaRelease() {
        mDanmakuView.hideAndPauseDrawTask();
        mDanmakuView.release();
    }

    /**
     * Hides items and syncs the switch. If the switch changes state, its listener also saves the
     * preference and shows the toast.
     */
    public void danmakusHide() {
        mDanmakuView.hide();
        mBarrageSwitch.setChecked(false);
    }

    /**
     * Mirror of danmakusHide: shows items, and a state change fires the switch listener, which
     * saves the preference and shows a toast.
     */
    public void danmakusShow() {
        mDanmakuView.show();
        mBarrageSwitch.setChecked(true);
    }

    /**
     * Dismisses whichever of the two settings panels is visible, each with the slide-out
     * animation.
     */
    public void functionalDismiss(){
        if (mBarrageSettingPanel.getVisibility() == View.VISIBLE) {
            dismissViewWithAnime(mBarrageSettingPanel);
        }
        if(giftSettingLayout.getVisibility() == View.VISIBLE){
            dismissViewWithAnime(giftSettingLayout);
        }
    }

    /**
     * Clicks from all wired buttons and panels are routed here by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_close_btn) {
            // 弹幕系统开关
            boolean showDanmu = mGlobalConfig.getShowDanmu();
            // Syncs the switch to the stored preference before the panel opens. If they differ,
            // this fires the switch listener along with its toast.
            mBarrageSwitch.setChecked(showDanmu);
            showViewWithAnime(mBarrageSettingPanel);
            sendHideControllerMsg();
        } else if (id == R.id.gift_close_btn) {
            LoganHelper.w("IX_GiftCloseBtn_Click");
            showViewWithAnime(giftSettingLayout);
            // 礼物设置
            AuthCheckConfig instance = AuthCheckConfig.getInstance(getContext());
            boolean giftEffectSwitch = instance.getGiftEffectSwitch();
            // 礼物全屏动画开关
            closeAllAnimationCheckBox.setOnCheckedChangeListener(null);
            closeAllAnimationCheckBox.setChecked(!giftEffectSwitch);
            closeAllAnimationCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
            // 银色礼物动画开关
            boolean giftSliverEffect = instance.getGiftSliverEffect();
            closeSilverAnimationCheckBox.setOnCheckedChangeListener(null);
            closeSilverAnimationCheckBox.setChecked(giftSliverEffect);
            closeSilverAnimationCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
            sendHideControllerMsg();
        } else if (id == R.id.cl_gift_root_layout) {
            dismissViewWithAnime(giftSettingLayout);
        } else if (id == R.id.zoom_in_btn) {
            if (playerControlListener != null) {
                playerControlListener.switchScreenStatus();
            }
        } else if (id == R.id.send_btn) {
            // With no network, a toast is shown, the keyboard is hidden and nothing is sent.
            if (!NetworkUtils.isNetworkAvaialble(getContext(), false)) {
                ToastUtils.toastVideoCenter(getContext(), this, getString("gss_res_network_error"));

                playerControlListener.hideKeyboard();
                return;
            }
            // Sends the edit box text as it stands, with two empty strings for the remaining
            // arguments.
            playerControlListener.sendChatMessage(mEditBox.getText().toString(), "", "");

        } else if (id == R.id.edit_box) {
            LoganHelper.IXPlayerModuleReport("BottomBarInputTap", "PopUpKeyboard");
            playerControlListener.popupKeyboard();
        } else if (id == R.id.operation_pannel) {
            dismissViewWithAnime(mBarrageSettingPanel);
        }
    }


    /**
     * Toggles the bottom panel based on its current visibility, going through the same veto and
     * auto-hide logic.
     */
    public void onSingleClick() {
        boolean isBottomHalfVisible = mControllerPanelBottomHalf.getVisibility() == VISIBLE;

        onSinglePlayerClick(!isBottomHalfVisible);
    }

    /**
     * Releases the danmaku view first, then drops the panel animations.
     */
    public void release() {
        danmaRelease();
        clearControllerPanelBottomHalfAnimation();
    }

    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        mDanmakuView.removeAllDanmakus(isClearDanmakusOnScreen);
    }

    /**
     * Restores the placeholder in grey and disables sending until updateEditBoxText supplies real
     * text.
     */
    public void resetEditBoxText() {
        mEditBox.setText(getString("gss_res_write_a_comment"));
        mEditBox.setTextColor(getResources().getColor(R.color.gss_rescolor_ff7b7b7b));
        mEditBox.setEnabled(true);
        mSendBtn.setEnabled(false);
    }

    public void setPlayerControlListener(PlayerControlListener playerControlListener) {
        this.playerControlListener = playerControlListener;
    }

    public void startDanmakus() {
        if (mDanmakuView.isPrepared()) {
            mDanmakuView.removeAllDanmakus(true);
            mDanmakuView.start();
            setDanmakuViewLayoutParams();
            setDanmakuViewAlpha(mSettingsResultHelper.getDanmuAlpha());
        }
    }

    /**
     * Danmaku show only when both the chat effect switch and the user's preference are on; showing
     * or hiding also syncs the switch.
     */
    public void updateDanmakusStatus() {
        this.mIsShowingDanmu = AuthCheckConfig.getInstance(getContext()).getChatEffectSwitch() && mGlobalConfig.getShowDanmu();
         if(this.mIsShowingDanmu){
            danmakusShow();
            LoganHelper.w("IX_Danmaku_WillAppear");
         }else{
             danmakusHide();
         }
    }

    /**
     * Real text is shown in the dark color, and the send button is enabled.
     */
    public void updateEditBoxText(String entryMsg) {
        mEditBox.setText(entryMsg);
        mEditBox.setTextColor(getResources().getColor(R.color.gss_rescolor_FF060227));
        mEditBox.setEnabled(true);
        mSendBtn.setEnabled(true);
    }

    /**
     * Disables the edit box but leaves the send button as it was.
     */
    public void updateEditBoxTextWhenNotAvailable(String text) {
        mEditBox.setText(text);
        mEditBox.setTextColor(getResources().getColor(R.color.gss_rescolor_ff7b7b7b));
        mEditBox.setEnabled(false);
    }

    /**
     * The stored flag decides whether onSinglePlayerClick consults the listener. The input row
     * appears only in fullscreen, and the icon changes to offer the opposite mode. The panel is
     * hidden without animation, and any pending hide callback stays queued.
     */
    public void zoomPlayer(boolean isZoomToFullScr) {
        this.isFullScreen = isZoomToFullScr;
        if (isZoomToFullScr) {
            mSendBtn.setVisibility(VISIBLE);
            mEditBox.setVisibility(VISIBLE);
            Drawable screenDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.gss_resicon_windowscreen, null);
            mFullScrBtn.setImageDrawable(screenDrawable);
        } else {
            mSendBtn.setVisibility(GONE);
            mEditBox.setVisibility(GONE);
            mFullScrBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gss_resicon_fullscreen, null));
        }
        mControllerPanelBottomHalf.setVisibility(GONE);
    }

    // 设置部分
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Attached in onClick only after the checkboxes are synced. For "close all", a checked box
        // means effects off, so the negated value is saved and sent to the player listener; the
        // silver checkbox value is saved unchanged.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AuthCheckConfig instance = AuthCheckConfig.getInstance(getContext());
            if (buttonView.getId() == R.id.cb_gift_close_all_animation_check) {
                instance.setGiftEffectSwitch(!isChecked);
                playerControlListener.giftEffectSwitch(!isChecked);
                LoganHelper.UserConfigureModuleReport("GiftAnimation", isChecked ? "ON" : "OFF");
            } else if (buttonView.getId() == R.id.cb_gift_close_sliver_animation_check) {
                instance.setGiftSliverEffect(isChecked);
                LoganHelper.UserConfigureModuleReport("SilverGiftMessage", isChecked ? "ON" : "OFF");
            }
        }
    };
}
