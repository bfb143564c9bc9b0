/*
 * Shows a full-screen dialog with one message and a single confirm button that closes it. The
 * constructor sizes the window and looks up the views, so callers then use initDialog to set the
 * message and button text before showing it.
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

public class SimpleRtmDialog extends GSSDialog implements View.OnClickListener {
    private TextView mContentTv;
    private TextView mDialogBtn;
    public SimpleRtmDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        setContentView(LayoutInflater.from(context).inflate(R.layout.gss_res_simple_rtm_dialog_layout, null));
        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        // getWindow may return null, in which case the window setup is skipped.
        if(dialogWindow != null) {
            // Makes the window full-screen, match-parent and centered. On Android P and later it
            // also extends into short-edge display cutouts.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setGravity(Gravity.CENTER);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            dialogWindow.setAttributes(attributes);
        }
        initView(context);
        setType(TYPE.NORMAL);
    }

    /**
     * Call this only after construction, because the text views are assigned in initTextView,
     * which the constructor runs.
     */
    public void initDialog(String contentText, String dialogBtnText) {
        mContentTv.setText(contentText);
        mDialogBtn.setText(dialogBtnText);
    }

    @Override
    public void initTextView() {
        // The empty listener makes the root clickable, so taps on it are consumed here.
        findViewById(R.id.fl_root_dialog_container).setOnClickListener(v -> {});
        mContentTv = findViewById(R.id.not_available);
        mDialogBtn = findViewById(R.id.confirm_button);
        mDialogBtn.setOnClickListener(this);
    }

    @Override
    protected void initView(Context context) {
        initTextView();
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on the confirm button, and a tap on it closes the
        // dialog.
        if (v.getId() == R.id.confirm_button) {
            dismiss();
        }
    }
}
