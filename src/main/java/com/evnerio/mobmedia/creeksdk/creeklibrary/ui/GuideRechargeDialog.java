/*
 * Shows a dialog with a remotely loaded image, a close button and a confirm button. The close
 * button, a tap on the container or a touch outside each dismiss it. Confirm also dismisses, then
 * asks the game-store listener held by GSSLib, if one is registered, to navigate with a fixed code
 * and enters audio mode. show(String) loads the image through Glide before showing. setOnlyImage
 * hides the confirm button for a single showing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSGameStoreRequestListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

/**
 *  引导充值弹窗
 *
 */
public class GuideRechargeDialog extends GSSDialog {
    /**
     * Glide's target in show(String). Found by id in initView.
     */
    private ImageView imageBg;

    public GuideRechargeDialog(@NonNull Context context) {
        super(context, R.style.gss_res_settings_dialog);
        // The content view must be set before initView, because initView looks up every child by
        // id.
        setContentView(LayoutInflater.from(context).inflate(R.layout.gss_res_guide_recharge_dialog_layout,null));
        setDialogStyle();
        setCanceledOnTouchOutside(true);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        findViewById(R.id.view_close_button).setOnClickListener(v -> {
            // Dismiss only when visible, so repeated taps during the close do nothing extra.
            if (isShowing()) {
                dismiss();
            }
        });
        imageBg = findViewById(R.id.view_figure_image);
        StrokeTextView verifyBtn = findViewById(R.id.stv_verify_btn);
        verifyBtn.setText(getString("gss_res_btn_submit_context"));
        verifyBtn.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
            // When no listener is registered, confirm only closes the dialog and audio mode is not
            // entered.
            GSSGameStoreRequestListener gamestoreListener = GSSLib.getGamestoreListener();
            if (gamestoreListener != null) {
                gamestoreListener.OnNavigateTo("3000");
                GSSLib.enterAudioMode();
            }
        });

        // A tap on the outer container closes the dialog, matching
        // setCanceledOnTouchOutside(true).
        FrameLayout contentLayout = findViewById(R.id.exit_dialog_container);
        contentLayout.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
        initTextView();
    }

    @Override
    public void initTextView() {

    }

    /**
     * Hides the confirm button so only the image is shown, for this showing: closing the dialog
     * brings the button back for the next caller. Call this after construction, because the
     * button is found by id.
     */
    public void setOnlyImage(){
        StrokeTextView verifyBtn = findViewById(R.id.stv_verify_btn);
        verifyBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        findViewById(R.id.stv_verify_btn).setVisibility(View.VISIBLE);
    }

    public void show(String imageUrl) {
        // A null or empty URL skips loading, so the image view keeps its current content. The
        // dialog is still shown.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext()).load(imageUrl).fitCenter().into(imageBg);
        }
        show();
    }
}
