package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

/**
 * Title, text and one close button: the explanation a page or a popup banner asks for. It has the
 * shape of MaintenanceDialog and shares its layout.
 */
public class IntroductionDialog extends GSSDialog {

    public IntroductionDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.gss_res_maintenance_dialog_layout, null);
        setContentView(contentView);
        setDialogStyle();
        setCanceledOnTouchOutside(true);
        initView(context);
    }

    @Override
    protected void initTextView() {
        ((TextView) findViewById(R.id.exchange_tv)).setText(getString("gss_maintenance_dlg_confirm"));
    }

    @Override
    protected void initView(Context context) {
        findViewById(R.id.operate_btn).setOnClickListener(view -> dismiss());
        initTextView();
    }

    /**
     * The text is rendered as HTML; an empty text leaves the dialog closed.
     */
    public void show(String title, String text) {
        if (TextUtils.isEmpty(text)) return;
        ((TextView) findViewById(R.id.dlg_title)).setText(title);
        ((TextView) findViewById(R.id.intro_content)).setText(Html.fromHtml(text));
        show();
    }
}
