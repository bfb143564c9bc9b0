/*
 * Shows a bottom-anchored, full-window input dialog for sending comments or barrages. It has an
 * EditText, a send frame that is enabled only for non-blank text, and a barrage settings panel
 * with colour and bubble lists and three position views. The panel swaps with the soft keyboard:
 * when the keyboard shows, the panel collapses to zero height; when it hides, the panel expands to
 * the last keyboard height. Settings come from LiveCheckConfig's BarrageConfigInfo. If that is
 * null, the settings button stays hidden and the keyboard callback does nothing. On every show the
 * keyboard opens and the adapters are rebuilt. On dismiss the settings button is hidden and the
 * keyboard is closed.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageSettingAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageConfigInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarragePositionInfo;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageSettingBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameBoxBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.InputFilterRange;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.KeyboardUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.SoftInputUtil;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.BarragePositionView;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class InputBoxDialog extends GSSDialog {

    /**
     * Passed through to InputFilterRange by the length-limited constructor. It is null when the
     * four-argument constructor is used.
     */
    public interface BeyondCallback{
        void OnBeyond();
    }


    private final View mContentView;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the dialog. Keyboard changes and clearInput run through it.
     */
    private final Handler mHandler;

    private LinearLayout mSettingLayout;

    //以下为UI
    private View prerogativeSettingBtn;//弹幕默认配置
    private boolean isSoftInputShow; //软键盘是否显示
    /**
     * Also reused as the height of the expanded settings panel, so the panel takes the space the
     * keyboard occupied.
     */
    private int softInputHeight; //记录软键盘高度
    private BarragePositionView barrageFullPositionView;
    private BarragePositionView barrageTopPositionView;
    private BarragePositionView barrageBottomPositionView;
    private RecyclerView mBarrageColorList;
    private RecyclerView mBarrageBubbleList;
    private BarrageSettingAdapter barrageColorSettingAdapter;
    private BarrageSettingAdapter barrageBubbleSettingAdapter;

    private EditText mInputView;
    private FrameLayout mSendFrame;
    private TextView mSend;
    /**
     * Only stored and returned, for callers to carry alongside the dialog.
     */
    RTMGameBoxBean.Button mButton;

    public InputBoxDialog(@NonNull Context context) {
        super(context, R.style.gss_res_settings_dialog);
        //键盘自适应
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Inflated with no parent and stored before initView, which looks up the input and send
        // views through it.
        mContentView = LayoutInflater.from(context).inflate(R.layout.gss_res_input_box_dialog_layout, null);
        setContentView(mContentView);
        setCanceledOnTouchOutside(true);
        Objects.requireNonNull(getWindow()).setGravity(Gravity.BOTTOM);
        // MATCH_PARENT makes the window cover the screen, so taps above the content land on
        // root_view and dismiss the dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHandler = new Handler();
        initView(context);
    }

    public InputBoxDialog(@NonNull Context context, int inputType, int minLength, int maxLength) {
        this(context,inputType,minLength,maxLength,null);
    }

    public InputBoxDialog(@NonNull Context context, int inputType, int minLength, int maxLength, BeyondCallback beyondCallback) {
        // Runs the base constructor first so that mInputView exists. setFilters then replaces the
        // input's filter array with the single range filter.
        this(context);
        mInputView.setInputType(inputType);
        mInputView.setFilters(new InputFilter[]{new InputFilterRange(minLength, maxLength,beyondCallback)});
    }

    private void hideKeyboard() {
        // Posting defers hiding until the current event or dismiss callback returns.
        mHandler.post(() -> {
            KeyboardUtils.hideKeyboard(mInputView);
        });
    }

    private void initListener(){

        // root_view spans the window. The empty click listener on ll_content_layout consumes taps
        // inside the content, so only taps outside it dismiss.
        findViewById(R.id.root_view).setOnClickListener(v -> {
            dismiss();
        });

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    mSendFrame.setEnabled(false);
                } else {
                    String text = editable.toString();
                    text = text.trim();
                    mSendFrame.setEnabled(!TextUtils.isEmpty(text));
                }
            }
        });

        // Runs on every show, so the lists and positions reflect the current BarrageConfigInfo
        // each time.
        setOnShowListener(dialog -> {
            showKeyboard();
            updateBarrageConfig();
        });

        setOnDismissListener(dialog -> {
            // Hidden on every dismiss. Only showBarrageSetting makes the button visible again; a
            // plain show() leaves it hidden.
            prerogativeSettingBtn.setVisibility(View.GONE);
            hideKeyboard();
        });

        prerogativeSettingBtn.setOnClickListener(view -> {
            // Toggles the keyboard. The SoftInputUtil callback in initView then collapses or
            // expands the settings panel to match.
            if (isSoftInputShow){
                hideKeyboard();
            }else{
                showKeyboard();
            }
        });
    }

    /**
     * 判断是否有该弹幕的权限
     */
    private boolean isForbid(int minLevel){
        // Missing user info counts as level 0. Example: minLevel 3 and level 2 gives a toast
        // formatted with 3 and returns true; level 3 returns false.
        UserInfoBean userInfo = GSSLib.getUserInfo();
        int currentLevel=userInfo!=null?userInfo.getIgsVipLevel():0;
        if (currentLevel<minLevel){//vip不达标
            ToastUtils.toastShort(getContext(),String.format(getString("gss_res_forbid_warning_string"),minLevel));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 选择弹幕位置
     */
    private void selectPosition(View view) {
        // Clicks from other view types are ignored. A forbidden position returns before any view
        // or saved state changes.
        if (view instanceof BarragePositionView){
            BarragePositionView positionView = (BarragePositionView) view;
            BarragePositionInfo barragePositionInfo = positionView.getBarragePositionInfo();
            if (isForbid(barragePositionInfo.getMinLevel())){
                return;
            }
            // All three views receive the same info so each can update its selected state. The
            // choice is then saved and read back in updatePositionData on the next show.
            barrageFullPositionView.setSelect(barragePositionInfo);
            barrageTopPositionView.setSelect(barragePositionInfo);
            barrageBottomPositionView.setSelect(barragePositionInfo);
            LiveCheckConfig.getInstance().saveBarragePositionSelect(getContext(),barragePositionInfo);
        }
    }

    private void showKeyboard() {
        // Opens the keyboard 100 ms after the call, through the handler.
        mHandler.postDelayed(()-> {
            KeyboardUtils.showKeyboard(mInputView);
        }, 100);
    }


    public void clearInput() {
        // Posted, so the text clears after the current callbacks. afterTextChanged then disables
        // send.
        mHandler.post(() -> {
            if (mInputView != null) {
                mInputView.setText("");
            }
        });
    }

    public RTMGameBoxBean.Button getButton() {
        return mButton;
    }

    /**
     * Returns an empty string rather than null when there is no input view or text.
     */
    public String getInputText() {
        if (mInputView == null) return "";
        Editable text = mInputView.getText();
        if (text == null) return "";
        return text.toString();
    }

    public void initEditText(String sendText, String inputText) {
        // An empty or null argument falls back to the default send label or clears the input.
        // Setting the input text also updates the send frame's enabled state.
        if (TextUtils.isEmpty(sendText)){
            mSend.setText(getString("gss_res_send"));
        }else{
            mSend.setText(sendText);
        }
        if (TextUtils.isEmpty(inputText)){
            mInputView.setText("");
        }else {
            mInputView.setText(inputText);
        }
    }

    @Override
    protected void initTextView() {
    }

    @Override
    protected void initView(Context context) {
        mInputView = mContentView.findViewById(R.id.input_view);
        mInputView.setHint(getString("gss_res_write_a_comment"));
        // The IME send action goes through performClick, so the listener from
        // setOnSendClickListener handles both paths. mSendFrame is read when the action fires, not
        // when this lambda is created.
        mInputView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                mSendFrame.performClick(); //调用发送按钮点击方法
                return true;
            }
            return false;
        });
        mSendFrame = mContentView.findViewById(R.id.send);
        // Starts disabled because the input starts empty.
        mSendFrame.setEnabled(false);
        mSend = mContentView.findViewById(R.id.send_tv);
        mSend.setText(getString("gss_res_send"));
        // An empty listener that consumes clicks on the content so they do not reach root_view.
        findViewById(R.id.ll_content_layout).setOnClickListener(view -> {

        });

        mSettingLayout = findViewById(R.id.view_setting_layout);
        //弹幕默认配置
        prerogativeSettingBtn = findViewById(R.id.view_barrage_prerogative_setting_btn);
        ((TextView)findViewById(R.id.tv_barrage_color_setting_title)).setText(String.format("%s:",getString("gss_res_barrage_color_string")));
        ((TextView)findViewById(R.id.tv_barrage_position_setting_title)).setText(String.format("%s:",getString("gss_res_barrage_position_string")));
        ((TextView)findViewById(R.id.tv_barrage_bubble_setting_title)).setText(String.format("%s:",getString("gss_res_barrage_bubble_string")));
        barrageFullPositionView = findViewById(R.id.bpv_position_full_view);
        barrageFullPositionView.setPositionStyle(false,"");
        barrageTopPositionView = findViewById(R.id.bpv_position_top_view);
        barrageBottomPositionView = findViewById(R.id.bpv_position_bottom_view);
        barrageFullPositionView.setOnClickListener(this::selectPosition);
        barrageTopPositionView.setOnClickListener(this::selectPosition);
        barrageBottomPositionView.setOnClickListener(this::selectPosition);

        mBarrageColorList = (RecyclerView)findViewById(R.id.rv_barrage_color_setting_list);
        // Both lists scroll horizontally, with nested scrolling off inside the panel.
        mBarrageColorList.setNestedScrollingEnabled(false);
        LinearLayoutManager llm0=new LinearLayoutManager(getContext());
        llm0.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBarrageColorList.setLayoutManager(llm0);

        mBarrageBubbleList = (RecyclerView)findViewById(R.id.rv_barrage_bubble_setting_list);
        mBarrageBubbleList.setNestedScrollingEnabled(false);
        LinearLayoutManager llm1=new LinearLayoutManager(getContext());
        llm1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBarrageBubbleList.setLayoutManager(llm1);

        initListener();

        SoftInputUtil softInputUtil = new SoftInputUtil();
        // Acts only while the settings button is visible and a config exists. Example: a keyboard
        // of 800 px is recorded; closing it with the button expands the panel to 800 px. If the
        // keyboard was never measured, the height stays 0 and the panel stays collapsed.
        softInputUtil.attachSoftInput(mInputView,(isSoftInputShow,softInputHeight,useData)->{
            if (prerogativeSettingBtn.getVisibility() != View.GONE&&LiveCheckConfig.getInstance().getBarrageConfigInfo()!=null){
                this.isSoftInputShow = isSoftInputShow;
                if (isSoftInputShow){
                    prerogativeSettingBtn.setBackgroundResource(R.drawable.ges_res_barrage_prerogative_setting_icon);
                    this.softInputHeight = softInputHeight;
                    LinearLayout.LayoutParams collapseLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
                    mSettingLayout.setLayoutParams(collapseLayoutParams);
                }else{
                    prerogativeSettingBtn.setBackgroundResource(R.drawable.ges_res_barrage_prerogative_setting_open_icon);
                    LinearLayout.LayoutParams expandLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,this.softInputHeight);
                    mSettingLayout.setLayoutParams(expandLayoutParams);
                }
            }
        });

    }

    @Override
    protected boolean isHideNavigationBar() {
        // True only on Android 11 (API 30) and later.
        return android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    public void setButton(RTMGameBoxBean.Button button) {
        mButton = button;
    }

    public void setInputText(String text) {
        if (mInputView != null) {
            mInputView.setText(text);
        }
    }

    /**
     * mSendFrame is set in initView, so this takes effect for any call after construction. A later
     * call replaces the earlier listener.
     */
    public void setOnSendClickListener(View.OnClickListener listener) {
        if (mSendFrame != null) {
            mSendFrame.setOnClickListener(listener);
        }
    }

    public void showBarrageSetting() {
        // The button appears only when a barrage config exists. The panel always starts collapsed
        // until the keyboard callback expands it.
        if (LiveCheckConfig.getInstance().getBarrageConfigInfo()!=null) {
            prerogativeSettingBtn.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams collapseLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        mSettingLayout.setLayoutParams(collapseLayoutParams);
        show();
    }


    private void updateBarrageConfig(){
        // With no config, the adapters and position views keep whatever they had before.
        BarrageConfigInfo barrageConfig = LiveCheckConfig.getInstance().getBarrageConfigInfo();
        if (barrageConfig==null)
            return;
        updateColorDate(barrageConfig.getColorSettingList());
        updateBubbleDate(barrageConfig.getBubbleSettingList());
        updatePositionData(barrageConfig.getPositionMap());
    }

    /**
     * A new adapter is built on each show rather than updating the existing one.
     */
    private void updateBubbleDate(List<BarrageSettingBean> settingList) {
        barrageBubbleSettingAdapter = new BarrageSettingAdapter(getContext(),BarrageSettingAdapter.BARRAGE_DATA_BUBBLE_TYPE,settingList);
        mBarrageBubbleList.setAdapter(barrageBubbleSettingAdapter);
    }

    private void updateColorDate(List<BarrageSettingBean> settingList) {
        barrageColorSettingAdapter = new BarrageSettingAdapter(getContext(), BarrageSettingAdapter.BARRAGE_DATA_COLOR_TYPE, settingList);
        mBarrageColorList.setAdapter(barrageColorSettingAdapter);
    }



    /**
     * Each position view gets its minimum level from the map under its own key. The saved
     * selection is then re-applied to all three views.
     */
    private void updatePositionData(HashMap<String, Integer> positionMap){
        barrageFullPositionView.setMinLevel(positionMap.get("FULL"),"FULL");
        barrageTopPositionView.setMinLevel(positionMap.get("TOP"),"TOP");
        barrageBottomPositionView.setMinLevel(positionMap.get("BOTTOM"),"BOTTOM");
        BarragePositionInfo barragePositionInfo = LiveCheckConfig.getInstance().getBarragePositionSelect(getContext());
        barrageFullPositionView.setSelect(barragePositionInfo);
        barrageTopPositionView.setSelect(barragePositionInfo);
        barrageBottomPositionView.setSelect(barragePositionInfo);
    }



}
