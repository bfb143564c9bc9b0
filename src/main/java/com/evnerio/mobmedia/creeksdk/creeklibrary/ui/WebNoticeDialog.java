/*
 * Shows a two-button notice dialog with a title and a description, reports which button was
 * pressed to a WebConfirmListener, and then closes. The constructor binds the views through
 * initView, so initDialog, which fills in the texts, works only after construction. The buttons
 * are StrokeTextViews, so their labels are set with setStrokeText to keep the outline in step.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

public class WebNoticeDialog extends GSSDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView mNotAvailable;
    private StrokeTextView cancelBtn;
    private StrokeTextView confirmBtn;
    private WebConfirmListener webConfirmListener;

    public WebNoticeDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.gss_res_web_notice_dialog_layout, null);
        setContentView(view);
        setDialogStyle();
        setCanceledOnTouchOutside(true);
        initView(context);
        setType(TYPE.WEB);
    }

    public void initDialog(String title, String desc, String cancel, String confirm) {
        titleView.setText(title);
        mNotAvailable.setText(desc);
        cancelBtn.setStrokeText(cancel);
        confirmBtn.setStrokeText(confirm);
    }

    @Override
    protected void initView(Context mContext) {
        initTextView();
    }

    @Override
    public void initTextView() {
        // The container gets a click listener that does nothing, so taps on it are consumed
        // instead of passing through.
        findViewById(R.id.fl_root_dialog_container).setOnClickListener(v -> {

        });
        titleView = findViewById(R.id.dlg_title);
        titleView.getPaint().setFakeBoldText(true);
        mNotAvailable = findViewById(R.id.not_available);
        cancelBtn = findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(this);
        confirmBtn = findViewById(R.id.confirm_button);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the two buttons is reported as a cancel. Without a listener, a click
        // only closes the dialog.
        boolean isConfirmClick = false;
        if (v.getId() == R.id.cancel_button) {
            isConfirmClick = false;
        } else if (v.getId() == R.id.confirm_button) {
            isConfirmClick = true;
        }
        if (webConfirmListener != null) {
            webConfirmListener.confirmStatus(isConfirmClick);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    public void setWebConfirmListener(WebConfirmListener webConfirmListener) {
        this.webConfirmListener = webConfirmListener;
    }

    public interface WebConfirmListener {
        void confirmStatus(boolean isConfirm);
    }
}
