/*
 * A vertical LinearLayout, shown when a web page fails to load, that inflates its layout into
 * itself. It offers setters for the label text and margins, the refresh text, the refresh button's
 * visibility, and a warning or interrupt icon. mRefreshBtn is public, so callers can reach the
 * refresh button directly.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

/**
 * app内webview加载失败时，显示error view
 */
public class GameWebErrorView extends LinearLayout {
    private final ImageView mTipImage;
    private final TextView mLabel;

    public final LinearLayout mRefreshBtn;
    private final TextView mRefresh;

    public GameWebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with a null parent and then added, so the layout root's own layout attributes
        // are dropped and the child gets this LinearLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.gss_res_game_web_error_view_layout, null);
        mLabel = view.findViewById(R.id.label_tv);
        mRefreshBtn = view.findViewById(R.id.refresh_button);
        mRefresh = view.findViewById(R.id.refresh);
        mTipImage = view.findViewById(R.id.tip_image);

        addView(view);
    }

    public void setLabel(String text) {
        mLabel.setText(text);
    }


    /**
     * Replaces the label's layout params entirely with wrap_content plus the given margins,
     * discarding any set in XML.
     */
    private void setLabelLayoutParams(int left,int top,int right,int bottom){
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left,top,right,bottom);
        mLabel.setLayoutParams(layoutParams);
    }

    /**
     * Uses 60 dp side margins and a 4 dp top margin; the rank variant uses 4 dp on the sides.
     */
    public void setLabelLayoutParamsInPlayerView() {
        int margin = Utils.dp2px(getContext(), 60);
        setLabelLayoutParams(margin,Utils.dp2px(getContext(), 4),margin,0);
    }

    public void setLabelLayoutParamsInRankView() {
        int margin = Utils.dp2px(getContext(), 4);
        setLabelLayoutParams(margin,Utils.dp2px(getContext(), 4),margin,0);
    }

    public void setRefreshLabel(String text) {
        mRefresh.setText(text);
    }

    public void setRefreshable(boolean b) {
        mRefreshBtn.setVisibility(b ? VISIBLE : GONE);
    }

    /**
     * true shows the warning icon and false the interrupt icon.
     */
    public void updateTipImage(boolean firstErrorStatus) {
        if(firstErrorStatus){
            mTipImage.setImageResource(R.drawable.gss_resicon_warning);
        }else{
            mTipImage.setImageResource(R.drawable.gss_resicon_interrupt);
        }
    }
}
