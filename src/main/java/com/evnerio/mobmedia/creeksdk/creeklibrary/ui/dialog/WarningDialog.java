/*
 * Shows a modal warning with one message and one confirm button that a tap outside cannot close.
 * The confirm area and the back key both lead only to WarningListener.commitClick, so closing the
 * dialog is left to the listener. showDialog shows the dialog and then fills in its texts.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StrokeTextView;

public class WarningDialog extends GSSDialog {

    private TextView describeText;
    private StrokeTextView commitBtn;

    /**
     * When null, taps on the confirm area do nothing, and the back key is still consumed.
     */
    private WarningListener listener;

    public void setWarningListener(WarningListener warningListener) {
        this.listener = warningListener;
    }

    public WarningDialog(@NonNull Context context) {
        super(context, R.style.gss_res_settings_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.gss_res_dialog_warning_layout, null);
        setContentView(view);
        setDialogStyle();
        setCanceledOnTouchOutside(false);
        initView(view);
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    protected void initTextView() {

    }

    /**
     * Private overload that takes the inflated view; it is separate from the empty
     * initView(Context) override.
     */
    private void initView(View dialogView) {
        describeText = dialogView.findViewById(R.id.tv_text_describe);
        commitBtn = dialogView.findViewById(R.id.fl_commit_btn);
        FrameLayout commitLayout = dialogView.findViewById(R.id.fl_commit_layout);
        commitLayout.setOnClickListener(view -> {
            if (listener != null){
                listener.commitClick();
            }
        });

        setOnKeyListener((dialog, keyCode, event) -> {
            // Acts only when a back press is released without being cancelled. Returning true
            // stops the default back handling from cancelling the dialog, and other keys fall
            // through to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() ){
                if (listener != null){
                    listener.commitClick();
                }
                return true;
            }
            return false;
        });
    }

    public interface WarningListener {
        void commitClick();
    }

    /**
     * show warning layout
     *
     * @param warningContent warning text to describe
     * @param okBtnStr commit button text, left unchanged when empty
     */
    public void showDialog(String warningContent, String okBtnStr){
        show();
        describeText.setText(warningContent);
        if (!TextUtils.isEmpty(okBtnStr)){
            commitBtn.setStrokeText(okBtnStr);
        }
    }
}
