/*
 * A centred vertical column built in code: a hint text over a resume button. The owner wires the
 * button through setResumeListener and switches the hint between the pause text and the network
 * error with setWaringText.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

/**
 * Player overlay while the stream is paused: a hint (the network error when that paused it) and a
 * resume button.
 */
public class PlayerPausingView extends LinearLayout {

    private final TextView mWarningText;
    private final TextView mResumeBtn;

    public PlayerPausingView(Context context) {
        this(context, null);
    }

    public PlayerPausingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mWarningText = new TextView(context);
        mWarningText.setTextColor(Color.WHITE);
        mWarningText.setGravity(Gravity.CENTER);
        addView(mWarningText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mResumeBtn = new TextView(context);
        mResumeBtn.setText(R.string.gss_res_player_resume_button);
        mResumeBtn.setTextColor(Color.WHITE);
        mResumeBtn.setBackgroundResource(R.drawable.gss_res_follow_guide_btn_bg);
        int padding = Utils.dp2px(context, 8);
        // Horizontal padding is twice the vertical one: 8dp gives 16dp at the sides and 8dp at top
        // and bottom. The same 8dp separates the button from the hint.
        mResumeBtn.setPadding(padding * 2, padding, padding * 2, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        addView(mResumeBtn, params);
        // Starts with the pause hint rather than the network error.
        setWaringText(false);
    }

    public void setResumeListener(OnClickListener listener) {
        mResumeBtn.setOnClickListener(listener);
    }

    /**
     * true shows the network error text, false shows the pause hint. Each call replaces the whole
     * text.
     */
    public void setWaringText(boolean netError) {
        mWarningText.setText(netError ? R.string.gss_res_network_error : R.string.gss_res_player_pausing_hint);
    }
}
