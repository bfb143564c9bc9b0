package com.lorlabex.sharesdk.twitter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlabex.sharesdk.KGShareSDK;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.http.Callback;
import com.lorlabex.tools.http.KGResponse;
import com.lorlabex.tools.imgloader.ImgLoader;
import com.lorlabex.tools.widget.KGViewGroup;

/**
 * Preview of a Twitter card share: the text and picture with Cancel and OK. OK posts the status
 * with the card (helper.sendCardUri); the callback hears onSuccess once Twitter took it, onCancel
 * otherwise (cancel, back, failed post).
 */
@SuppressLint("ViewConstructor")
public class KGTwitterShareView extends KGViewGroup {
    private final TwitterSharePreCallback callback;
    private boolean answered;

    public KGTwitterShareView(KGTwitterHelper helper, String content, String imgPath, String cardUri, TwitterSharePreCallback callback) {
        super(KGTools.getActivity());
        this.callback = callback;
        setWindowGroup(KGShareSDK.WINDOW_GROUP_ID);
        setBackgroundColor(UIUtil.getColor(getContext(), "kg_tools__translucent"));

        int padding = UIUtil.dp2px(getContext(), 16);
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(padding, padding, padding, padding);
        panel.setOnClickListener(getIgnoreClickListener());
        RelativeLayout.LayoutParams panelLp = new RelativeLayout.LayoutParams((int) (UIUtil.scWidth() * 0.6f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(panel, panelLp);

        TextView text = new TextView(getContext());
        text.setTextColor(Color.BLACK);
        text.setText(content);
        panel.addView(text);

        if (!TextUtils.isEmpty(imgPath)) {
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            panel.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dp2px(getContext(), 120)));
            ImgLoader.load(imgPath).into(image);
        }

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        panel.addView(buttons);
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> closeCurrentWindow());
        buttons.addView(cancel);
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            ok.setEnabled(false);
            // From here the post's answer is the result; closing meanwhile reports no cancel.
            answered = true;
            helper.sendCardUri(content, cardUri, new Callback() {
                @Override
                public void onError(KGResponse response) {
                    KGLog.w(KGShareSDK._TAG, "[KGTwitterShareView|sendCardUri]==> ", response);
                    callback.onCancel();
                    closeCurrentWindow();
                }

                @Override
                public void onResponse(KGResponse response) {
                    callback.onSuccess();
                    closeCurrentWindow();
                }
            });
        });
        buttons.addView(ok);
    }

    @Override
    protected void onDetached() {
        if (!answered) {
            answered = true;
            callback.onCancel();
        }
    }

    public interface TwitterSharePreCallback {
        void onCancel();

        void onSuccess();
    }
}
