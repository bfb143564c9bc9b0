package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

/**
 * Tells the viewer that the live room can't be watched (auth errors, a shut channel) and offers
 * one way out; the owner decides what leaving does through setExitClickListener.
 */
public class ExitNoticeDialog extends GSSDialog {

    private TextView mNotAvailable;
    private TextView mExitBtn;

    public ExitNoticeDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        setContentView(LayoutInflater.from(context).inflate(R.layout.gss_res_exit_notice_dialog_layout, null));
        setDialogStyle();
        setCanceledOnTouchOutside(false);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        mNotAvailable = findViewById(R.id.not_available);
        mExitBtn = findViewById(R.id.confirm_button);
        initTextView();
    }

    @Override
    protected void initTextView() {
        mExitBtn.setText(getString("gss_maintenance_dlg_confirm"));
    }

    public void setExitClickListener(View.OnClickListener listener) {
        mExitBtn.setOnClickListener(listener);
    }

    public void updateNotAvailableText(String text) {
        mNotAvailable.setText(text);
    }
}
