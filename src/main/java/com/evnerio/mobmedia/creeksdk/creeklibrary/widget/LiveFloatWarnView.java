/*
 * Shows a floating warning with the given text and hides it two seconds later through a Handler
 * message; hidWarning hides it at once. Each showWarning call restarts the two-second window.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

public class LiveFloatWarnView extends FrameLayout {

    private static final int MESSAGE_HIDE_WHAT = 256;
    private TextView warnTextView;
    /**
     * The Handler is bound to the looper of the thread that builds the view, so the delayed hide
     * runs on that thread.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // The hide check runs after default dispatch and only for MESSAGE_HIDE_WHAT; a view
            // that is already gone is left alone.
            super.dispatchMessage(msg);
            int what = msg.what;
            if (what == MESSAGE_HIDE_WHAT && getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
        }
    };

    public LiveFloatWarnView(Context context) {
        super(context);
        initView();
    }

    public LiveFloatWarnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveFloatWarnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.gss_res_live_float_warn_layout, this);
        warnTextView = findViewById(R.id.tv_float_warning_text);
        setVisibility(GONE);
    }

    public void hidWarning() {
        setVisibility(GONE);
    }

    public void showWarning(String text) {
        setVisibility(VISIBLE);
        if (warnTextView != null) {
            warnTextView.setText(text);
        }
        if (mHandler != null) {
            // Removes the pending hide so the latest text always gets a full 2000 ms. For example,
            // calls at 0 ms and 1500 ms hide the view at 3500 ms.
            mHandler.removeMessages(MESSAGE_HIDE_WHAT);
            mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_WHAT, 2000);
        }
    }
}
