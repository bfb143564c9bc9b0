/*
 * A dialog that shows a title, a message and a stroked confirm button, which initDialog fills in
 * after construction. Clicking confirm reports true to the WebConfirmListener, if one is set, and
 * then dismisses the dialog. The dialog can also be cancelled by touching outside it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

public class GameNoticeDialog extends GSSDialog implements View.OnClickListener {

    private StrokeTextView confirmBtn;
    private TextView titleView;
    private TextView mNotAvailable;
    private WebConfirmListener webConfirmListener;

    public GameNoticeDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        setContentView(LayoutInflater.from(context).inflate(R.layout.gss_res_game_notice_dialog_layout, null));
        setDialogStyle();
        setCanceledOnTouchOutside(true);
        initView(context);
        setType(TYPE.WEB);
    }

    public void initDialog(String title, String mNotAvailable, String confirm) {
        titleView.setText(title);
        this.mNotAvailable.setText(mNotAvailable);
        confirmBtn.setStrokeText(confirm);
    }

    @Override
    public void initTextView() {
        // The empty listener makes the content container consume taps, so taps inside the dialog
        // do nothing, while taps outside the window still cancel it through
        // setCanceledOnTouchOutside.
        findViewById(R.id.fl_root_dialog_container).setOnClickListener(v -> {
            //不关闭
        });
        titleView = findViewById(R.id.dlg_title);
        titleView.getPaint().setFakeBoldText(true);
        mNotAvailable = findViewById(R.id.not_available);
        confirmBtn = findViewById(R.id.confirm_button);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    protected void initView(Context context) {
        initTextView();
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than confirm_button reports false to the listener.
        boolean isSubmit = false;
        if (v.getId() == R.id.cancel_button) {

        } else if (v.getId() == R.id.confirm_button) {
            isSubmit = true;
        }

        if (webConfirmListener != null) {
            webConfirmListener.confirmStatus(isSubmit);
        }

        // The listener is told first. The isShowing check avoids calling dismiss on a dialog that
        // is already closed.
        if (isShowing()) {
            dismiss();
        }
    }

    public void setWebConfirmListener(WebConfirmListener webConfirmListener) {
        this.webConfirmListener = webConfirmListener;
    }

    public interface WebConfirmListener {
        void confirmStatus(boolean submit);
    }
}
