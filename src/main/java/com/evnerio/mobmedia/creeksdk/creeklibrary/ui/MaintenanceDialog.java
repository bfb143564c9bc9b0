/*
 * Displays a titled message rendered from HTML, with one confirm button that dismisses it;
 * touching outside also cancels. Content comes from show(String, String), and the no-argument
 * show() reopens the dialog only once some message text is already present.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

public class MaintenanceDialog extends GSSDialog {

    public MaintenanceDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.gss_res_maintenance_dialog_layout, null);
        setContentView(contentView);
        setDialogStyle();
        setCanceledOnTouchOutside(true);
        initView(context);
    }

    @Override
    public void initTextView() {
    }

    @Override
    protected void initView(Context context) {
        findViewById(R.id.operate_btn).setOnClickListener(view -> dismiss());

        TextView mExchangeTv = findViewById(R.id.exchange_tv);
        mExchangeTv.setText(getString("gss_maintenance_dlg_confirm"));
    }

    @Override
    public void show() {
        CharSequence content = ((TextView) findViewById(R.id.intro_content)).getText();

        // Empty body text means no message has been set yet, so the dialog stays hidden rather
        // than showing blank.
        if (TextUtils.isEmpty(content)) return;
        super.show();
    }


    public void show(String title, String message) {
        // Title and message must both be non-empty; otherwise the call does nothing and any
        // earlier text is kept.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            ((TextView) findViewById(R.id.dlg_title)).setText(title);
            ((TextView) findViewById(R.id.intro_content)).setText(Html.fromHtml(message));
            super.show();
        }
    }
}
