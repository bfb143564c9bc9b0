/*
 * Payment error dialog whose window is made full-screen, sized MATCH_PARENT in both directions and
 * centered. From API 28 the window may also extend into display cutout areas. The constructor runs
 * initView, which looks up the exit button and then calls initTextView to fill the localized
 * title, default content and button text. The exit button and the close view both dismiss, and
 * show(String) replaces the default content before showing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

public class PayerrorDialog extends GSSDialog {
    private TextView mNotAvailable, mExitBtn;

    public PayerrorDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.gss_res_pay_error_dialog_layout, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();

        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.CENTER);

            // The cutout mode field exists only from API 28, so older versions skip it.
            if (Build.VERSION.SDK_INT >= 28) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(params);
        }
        initView(context);
    }

    @Override
    public void initTextView() {
        TextView mErrorTitle = findViewById(R.id.dlg_title);
        mErrorTitle.getPaint().setFakeBoldText(true);
        mErrorTitle.setText(getString("gss_gift_pay_error_dlg_title"));

        mNotAvailable = findViewById(R.id.content);
        mNotAvailable.setText(getString("gss_gift_pay_error_dlg_content"));

        mExitBtn.setText(getString("gss_gift_pay_error_dlg_confirm"));
        mExitBtn.setOnClickListener(v -> dismiss());

    }

    @Override
    protected void initView(Context context) {
        // The empty listener makes the container take its own clicks and do nothing with them.
        findViewById(R.id.exit_dialog_container).setOnClickListener(view -> {
        });

        // This must be assigned before initTextView runs, because initTextView sets text and a
        // listener on mExitBtn.
        mExitBtn = findViewById(R.id.exit);

        findViewById(R.id.view_close_btn).setOnClickListener(view -> dismiss());
        initTextView();
    }

    public void show(String content) {
        // mNotAvailable is set in initTextView; if that lookup found nothing, the call returns
        // without showing.
        if (mNotAvailable == null) return;
        mNotAvailable.setText(content);
        super.show();
    }
}
