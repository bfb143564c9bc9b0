/*
 * Dialog that previews a schedule notification with a localized title, the app name (or a
 * localized game-name text when the app name is empty), the notification text and a hint. The
 * constructor inflates the layout, applies the GSSDialog style and lets outside taps cancel, then
 * initView wires the close and submit buttons, which both only dismiss, and fills the texts
 * through initTextView.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;

public class ScheduleInfoDialog extends GSSDialog {

    private TextView notificationContextText;

    public ScheduleInfoDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gss_res_schedule_dialog_layout, null);
        setContentView(view);
        setDialogStyle();
        setCanceledOnTouchOutside(true);
        initView(context);
    }

    @Override
    public void initTextView() {
        TextView textView = findViewById(R.id.view_title_string);
        textView.setText(getString("gss_res_dialog_schedule_title"));
        textView = findViewById(R.id.tv_notification_title);
        String projectName = DeviceUtils.getAppName(getContext());
        if (TextUtils.isEmpty(projectName)) {
            textView.setText(getString("gss_res_game_name_string"));
        } else {
            textView.setText(projectName);
        }
        notificationContextText = findViewById(R.id.tv_notification_context);
        String context = getString("gss_res_dialog_schedule_notification_context");
        notificationContextText.setText(context);
        textView = findViewById(R.id.tv_schedule_text);
        textView.setText(getString("gss_res_dialog_schedule_hint_context"));
    }

    @Override
    protected void initView(Context context) {
        View view = findViewById(R.id.view_close_button);
        view.setOnClickListener(view1 -> {
            // Guarded by isShowing, so a repeated tap after the dialog has closed does nothing.
            if (isShowing()) {
                dismiss();
            }
        });
        StrokeTextView textView = findViewById(R.id.stv_verify_btn);
        textView.setStrokeText(getString("gss_res_btn_submit_context"));
        textView.setOnClickListener(view12 -> {
            if (isShowing()) {
                dismiss();
            }
        });
        initTextView();
    }
}
