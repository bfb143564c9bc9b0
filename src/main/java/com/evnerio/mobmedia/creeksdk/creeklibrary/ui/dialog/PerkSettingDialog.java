/*
 * Shows a settings dialog where the user turns entry effects on or off and picks one active
 * effect, backed by a shared view model and update requests. Each onStart asks the view model to
 * load the effects data, and the observer registered in onCreate stores it in data, sets the
 * switch and fills the adapter list. A toggle by hand is checked against the loaded unlock level
 * and the user's VIP level before any request is sent, and a failed request puts the switch back.
 * Picking an effect in the adapter sends its id and updates the adapter's selection from the
 * response.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.PerkEffectAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PerkEffectsBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StrokeTextView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.SettingsDialogViewModel;

import java.util.HashMap;

public class PerkSettingDialog extends GSSDialog implements PerkEffectAdapter.PerkEffectInterface {

    /**
     * Child indexes of switchViewAnimator: index 0 is shown at rest, and index 1 from the moment
     * the user presses the switch until the check or the request finishes.
     */
    private static final int VIEW_ONE_SELECT = 0x00;
    private static final int VIEW_TWO_SELECT = 0x01;

    private Switch switchButtonView;
    private ViewAnimator switchViewAnimator;
    private View effectsContentLayout;

    private View contentLayout;

    private SettingsDialogViewModel settingsDialogViewModel;

    private PerkEffectAdapter perkEffectAdapter;

    /**
     * Last loaded effects payload, or null before loading and after a failed load; while null, the
     * switch listener rejects every toggle.
     */
    private PerkEffectsBean data;

    public PerkSettingDialog(@NonNull Context context) {
        super(context, R.style.gss_res_settings_dialog);
        setContentView(R.layout.gss_res_perk_setting_dialog_layout);
        setDialogStyle();
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.gss_res_settings_dialog_comein_anime);
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    protected void initTextView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap on the outer container closes the dialog.
        findViewById(R.id.settings_container).setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });

        contentLayout = findViewById(R.id.view_perk_setting_bg);
        // The empty listener makes the panel clickable, so taps on it stop there instead of
        // reaching the container that dismisses the dialog.
        contentLayout.setOnClickListener(v -> {

        });

        StrokeTextView titleText = findViewById(R.id.settings_title);
        titleText.setStrokeText(getString("gss_res_perk_settings_string"));

        StrokeTextView titleNotify = findViewById(R.id.position_label);
        titleNotify.setStrokeText(getString("gss_res_perk_enable_title_string"));

        TextView notifyDes = findViewById(R.id.tv_live_notification);
        notifyDes.setText(getString("gss_res_perk_enable_des_string"));

        StrokeTextView otherEffectTitle = findViewById(R.id.other_position_label);
        otherEffectTitle.setStrokeText(getString("gss_res_perk_own_effects_string"));

        switchButtonView = findViewById(R.id.anchor_go_live_notify_switch_btn);
        switchButtonView.setOnCheckedChangeListener(onCheckedChangeListener);

        RecyclerView effectList = findViewById(R.id.rlv_effect_list);
        effectList.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        effectList.setLayoutManager(manager);
        perkEffectAdapter = new PerkEffectAdapter(getContext());
        effectList.setAdapter(perkEffectAdapter);
        // The adapter reports the user's pick through onSelect below.
        perkEffectAdapter.setPerkEffectInterface(this);

        effectsContentLayout = findViewById(R.id.cl_effects_content_layout);
        switchViewAnimator = findViewById(R.id.vat_switch_btn_layout);

        // The view model comes from the library-wide store, so it outlives this dialog;
        // observe(this, ...) uses the dialog as the lifecycle owner for the results.
        settingsDialogViewModel = new ViewModelProvider(
                GSSLib.globalViewModelStore,
                new ViewModelProvider.NewInstanceFactory()).get(SettingsDialogViewModel.class);
        settingsDialogViewModel.getPerkEffectsBeanMutableLiveData().observe(this, this::showSettingDetail);
    }

    /**
     * Only presses by the user count, so setChecked calls from changeSwitchStatus pass through
     * here without sending requests. Example: with an unlock level of 30 and a VIP level of 20,
     * turning the switch on snaps it back off and the toast shows 30. Turning it off is allowed
     * whenever data and the user are present. If data is null, the toast falls back to 50.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        if (buttonView.isPressed()) {
            // Both branches later return the animator to index 0, through changeSwitchStatus or
            // the request callbacks.
            switchViewAnimator.setDisplayedChild(VIEW_TWO_SELECT);
            UserInfoBean userInfoBean = GSSLib.getUserInfo();
            // The change is blocked when data is not loaded, there is no user, or the switch is being
            // turned on with the VIP level below the unlock level. The switch is forced back off.
            if (data == null || userInfoBean == null || (isChecked && data.getEntryEffectsUnlockLevel() > userInfoBean.getIgsVipLevel())){
                changeSwitchStatus(false);
                int unlockLevel = data == null ? 50 : data.getEntryEffectsUnlockLevel();
                ToastUtils.toastVideoCenter(getContext(), contentLayout, String.format(LanguageUtils.getInstance().getString("gss_res_unlock_perk_warning_string"), unlockLevel));
            } else {
                switchServerEffectStatus(isChecked);
            }
        }
    };

    /**
     * Returns early if onCreate has not run yet; otherwise it shows the switch again and shows the
     * effects list only while the switch is on.
     */
    private void changeSwitchStatus(boolean isChecked){
        if (switchButtonView == null){
            return;
        }
        switchViewAnimator.setDisplayedChild(VIEW_ONE_SELECT);
        switchButtonView.setChecked(isChecked);
        effectsContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * A failed or empty result clears data but leaves the switch and the list as they were.
     */
    private void showSettingDetail(BaseModel<PerkEffectsBean> perkBean){
        if (perkBean == null || !perkBean.isSuccess() || perkBean.getData() == null){
            data = null;
            return;
        }
        data = perkBean.getData();
        changeSwitchStatus(data.isShowEntryEffects());
        perkEffectAdapter.updateData(data.getEffectsBeanList());
    }

    /**
     * Sends only the chosen effect id. Success marks it selected in the adapter, while failure
     * clears the adapter selection to null and shows the server message.
     */
    @Override
    public void onSelect(PerkEffectsBean.EffectsBean effectsBean) {
        String selectId = effectsBean.getEntryEffectsID();

        HashMap<String, Object> params = new HashMap<>();
        params.put("activeEntryEffectsID", selectId);

        RequestUtils.requestUpdatePerkEffects(getContext(), this, params, new RequestUtils.StateInterface() {
            @Override
            public void onSuccess() {
                if (perkEffectAdapter != null){
                    perkEffectAdapter.setSelectId(selectId);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (perkEffectAdapter != null){
                    perkEffectAdapter.setSelectId(null);
                }
                ToastUtils.toastShort(getContext(), errorMsg);
            }
        });
    }

    /**
     * On success the switch keeps the state the user set, and the list is shown or hidden to match
     * it. On failure, changeSwitchStatus(!isCheck) restores the previous state.
     */
    private void switchServerEffectStatus(boolean isCheck){
        HashMap<String, Object> params = new HashMap<>();
        params.put("showEntryEffects", isCheck);

        RequestUtils.requestUpdatePerkEffects(getContext(), this, params, new RequestUtils.StateInterface() {
            @Override
            public void onSuccess() {
                switchViewAnimator.setDisplayedChild(VIEW_ONE_SELECT);
                if (effectsContentLayout != null) {
                    effectsContentLayout.setVisibility(isCheck ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                changeSwitchStatus(!isCheck);
                ToastUtils.toastShort(getContext(), errorMsg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so the switch and the list are refreshed each time through the
        // observer.
        settingsDialogViewModel.getPerkEffectsData(getContext());
    }
}
