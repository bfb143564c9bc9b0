/*
 * Shows live, video and game notification switches in a settings dialog and keeps them in step
 * with a local config and with a server-side status fetched through a shared view model. The
 * dialog is its own lifecycle owner. Construction moves it to CREATED and registers LiveData
 * observers. show() moves it to STARTED, so those observers receive values, and fires the status
 * request. release() moves it to DESTROYED. The live and video switches stay disabled until the
 * server status arrives, and a failed update puts them back to their earlier states.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SettingsNotificationBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.SettingsDialogViewModel;

public class SettingsDialog extends GSSDialog implements LifecycleOwner {

    private final String TAG = SettingsDialog.class.getSimpleName();
    private final View mContentView;
    private final BehaviorControllerConfig mGlobalConfig;
    private final LifecycleRegistry lifecycleRegistry;
    /**
     * Live and video switches. Both touch listeners read both of them, so each request also
     * carries the current state of the other switch.
     */
    Switch informSwitch, updateSwitch;
    /**
     * Switch states captured at the last ACTION_UP, before the Switch toggles itself. A failed
     * update restores these values.
     */
    boolean informSwitchOn;
    boolean updateSwitchOn;

    private SettingsDialogViewModel settingsDialogViewModel;
    private StrokeTextView gameLabel;
    private TextView gameNotificationText;
    private StrokeTextView gamePositionText;
    private Switch gameNotifySwitchBtn;
    private TextView videoNotification;
    private TextView fontSize;

    /**
     * Created on the thread that builds the dialog, so posted switch updates run on that thread's
     * looper.
     */
    private final Handler mHandler;

    public SettingsDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        mGlobalConfig = BehaviorControllerConfig.getInstance(context);
        mContentView = LayoutInflater.from(context).inflate(R.layout.gss_res_settings_dialog_layout, null);
        setContentView(mContentView);
        setDialogStyle();
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.gss_res_settings_dialog_comein_anime);
        // The registry must exist before initView runs, because initView registers LiveData
        // observers with this dialog as owner.
        lifecycleRegistry = new LifecycleRegistry(this);
        // CREATED keeps the observers inactive. LiveData only delivers to them once show() moves
        // the state to STARTED.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        mHandler = new Handler();
        initView(context);
    }

    private void initListener() {
        informSwitch = findViewById(R.id.anchor_go_live_notify_switch_btn);
        // Every checked change, from a tap or from setChecked, is written to the global config.
        informSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogHelper.i(TAG, "live switch checked: " + isChecked);
            mGlobalConfig.setAnchorInforSwitch(isChecked);
        });
        // onTouch runs before the Switch handles the event, so at ACTION_UP isChecked still holds
        // the old state. For example, with live off and video on, a tap sends stream=true,
        // video=true and remembers false/true for rollback.
        informSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogHelper.i(TAG, "live switch touch" + motionEvent.getAction());
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    informSwitchOn = informSwitch.isChecked();
                    updateSwitchOn = updateSwitch.isChecked();
                    SettingsNotificationBean settingsNotificationBean = new SettingsNotificationBean();
                    settingsNotificationBean.setStream(!informSwitchOn);
                    settingsNotificationBean.setVideo(updateSwitchOn);
                    settingsDialogViewModel.requestUpdateSettingsStatus(getContext(), settingsNotificationBean);
                }
                // Returning false lets the Switch process the touch and toggle as usual.
                return false;
            }
        });
        updateSwitch = findViewById(R.id.anchor_video_update_notify_switch_btn);
        updateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogHelper.i(TAG, "video switch checked: " + isChecked);
            mGlobalConfig.setAnchorVideoUpdateSwitch(isChecked);
        });
        updateSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogHelper.i(TAG, "Video switch touch" + motionEvent.getAction());
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    informSwitchOn = informSwitch.isChecked();
                    updateSwitchOn = updateSwitch.isChecked();
                    SettingsNotificationBean settingsNotificationBean = new SettingsNotificationBean();
                    // This mirrors the live switch: the live value is sent unchanged and the video
                    // value is flipped to the state it is about to take.
                    settingsNotificationBean.setStream(informSwitchOn);
                    settingsNotificationBean.setVideo(!updateSwitchOn);
                    settingsDialogViewModel.requestUpdateSettingsStatus(getContext(), settingsNotificationBean);
                }
                return false;
            }
        });
        gameNotifySwitchBtn.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            LogHelper.i(TAG, "game switch checked: " + isChecked);
            mGlobalConfig.setGameEventUpdateSwitch(isChecked);
        });

        // These setChecked calls also fire the checked listeners above, which write the same
        // values back to the config.
        informSwitch.setChecked(mGlobalConfig.getAnchorInforSwitch());
        updateSwitch.setChecked(mGlobalConfig.getAnchorVideoUpdateSwitch());
        gameNotifySwitchBtn.setChecked(mGlobalConfig.getGameEventUpdateSwitch());

        // Kept disabled until updateSwitchStatus receives the server status, so no tap can send a
        // request based on local values alone.
        informSwitch.setEnabled(false);
        updateSwitch.setEnabled(false);
    }

    private void updateSwitchStatus(SettingsNotificationBean notificationBean) {
        // A null bean is ignored, which leaves both switches disabled.
        if (notificationBean != null) {
            // Enables both switches and applies the server values. The checked listeners then copy
            // those values into the global config.
            mHandler.post(() -> {
                informSwitch.setEnabled(true);
                informSwitch.setChecked(notificationBean.isStream());
                updateSwitch.setEnabled(true);
                updateSwitch.setChecked(notificationBean.isVideo());
            });
        }
    }

    private void updateSwitchStatus(Boolean isSuccessUpdate) {
        LogHelper.i(TAG, "updateSwitchStatus: " + isSuccessUpdate);
        mHandler.post(() -> {
            // On failure, restore the states captured at the last ACTION_UP. On success the
            // toggled state is kept.
            if(!isSuccessUpdate) {
                informSwitch.setChecked(informSwitchOn);
                updateSwitch.setChecked(updateSwitchOn);
            }
        });
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void initTextView() {
        StrokeTextView title = findViewById(R.id.settings_title);
        title.setStrokeText(getString("gss_res_dialog_setting_title"));

        TextView barrageLabel = findViewById(R.id.barrage_label);
        barrageLabel.setText(getString("gss_res_live_setting_label"));

        TextView postionLabel = findViewById(R.id.position_label);
        postionLabel.setText(getString("gss_res_live_setting_notification_title"));

        TextView tvLiveNotification = findViewById(R.id.tv_live_notification);
        tvLiveNotification.setText(getString("gss_res_live_setting_anchor_inform_label"));

        fontSize = findViewById(R.id.other_position_label);
        fontSize.setText(getString("gss_res_live_setting_video_notification_title"));

        videoNotification = findViewById(R.id.tv_video_notification);
        videoNotification.setText(getString("gss_res_live_setting_anchor_update_label"));

        gameLabel = findViewById(R.id.stv_game_label_text);
        gameLabel.setStrokeText(getString("gss_res_game_alert_string"));

        gamePositionText = findViewById(R.id.stv_game_position_text);
        gamePositionText.setStrokeText(getString("gss_res_game_setting_label_string"));

        gameNotificationText = findViewById(R.id.tv_game_notification_text);
        gameNotificationText.setText(getString("gss_res_game_setting_notification_string"));

        // Only looked up here. Its listener and initial state are set in initListener, which
        // depends on this assignment.
        gameNotifySwitchBtn = findViewById(R.id.switch_game_notify_btn);
    }

    @Override
    protected void initView(Context context) {
        ConstraintLayout container = mContentView.findViewById(R.id.settings_btn);
        // The empty listener makes the container clickable, so taps on it are consumed here and do
        // not pass to views behind it.
        container.setOnClickListener(v -> {});
        // The view model comes from the library-wide store, so it is shared with any other
        // instance of this dialog and outlives this one.
        ViewModelProvider viewModelProvider = new ViewModelProvider(GSSLib.globalViewModelStore, new ViewModelProvider.NewInstanceFactory());
        settingsDialogViewModel = viewModelProvider.get(SettingsDialogViewModel.class);
        settingsDialogViewModel.getSettingsSwitch().observe(this, (notificationBean) -> updateSwitchStatus(notificationBean));
        settingsDialogViewModel.getUpdateResult().observe(this, (isSuccessUpdate) -> updateSwitchStatus(isSuccessUpdate));

        // initTextView must run first because it assigns gameNotifySwitchBtn, which initListener
        // uses.
        initTextView();
        initListener();
    }

    @Override
    public void release() {
        super.release();
        // DESTROYED makes LiveData drop both observers registered in initView.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    public void setOnContainerClickListener(View.OnClickListener listener) {
        // Targets settings_container, not the settings_btn container whose clicks initView
        // swallows.
        mContentView.findViewById(R.id.settings_container).setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        // Moves to STARTED only if not already there. Reaching STARTED activates the observers, so
        // a pending value may be delivered right away.
        if(lifecycleRegistry.getCurrentState() == Lifecycle.State.STARTED) {
            // do nothing
        } else {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        }
        // The result arrives through getSettingsSwitch and enables the live and video switches.
        settingsDialogViewModel.requestSettingsStatus(getContext());
        boolean videoOnoff = AuthCheckConfig.getInstance(getContext()).isVideoFunctionOnoff();

        // The video switch, its text and its title label are shown only when the video function is
        // on.
        updateSwitch.setVisibility(videoOnoff? View.VISIBLE: View.GONE);
        videoNotification.setVisibility(videoOnoff? View.VISIBLE: View.GONE);
        fontSize.setVisibility(videoOnoff? View.VISIBLE:View.GONE);

        // Game controls appear only when the maximum warning duration is positive. Zero or a
        // negative value hides all four views.
        boolean gameNotifyOnoff = LiveCheckConfig.getInstance().getGameWarningMaxDuration() > 0 ?  true: false;
        gameNotifySwitchBtn.setVisibility(gameNotifyOnoff ? View.VISIBLE: View.GONE);
        gameNotificationText.setVisibility(gameNotifyOnoff ? View.VISIBLE: View.GONE);
        gamePositionText.setVisibility(gameNotifyOnoff ? View.VISIBLE: View.GONE);
        gameLabel.setVisibility(gameNotifyOnoff ? View.VISIBLE: View.GONE);

    }
}
