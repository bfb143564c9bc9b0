/*
 * Error panel for a player area that inflates its layout into itself. It fills the offline hint,
 * the refresh button text and a reminder text from LanguageUtils. Setters cover the label, the
 * refresh text, refresh click handling and visibility, and the tip icon. The label's margins can
 * be switched between a player-view preset and a rank-view preset. An embedded OfflineViewLayout
 * is driven through initData(LifecycleOwner) and setOfflineLayout(boolean).
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.OfflineViewLayout;

public class PlayerErrorView extends LinearLayout {

    private final TextView mLabel;

    private final LinearLayout mRefreshBtn;

    private final ImageView mTipImage;
    private final TextView mRefresh;
    private final OfflineViewLayout offlineViewLayout;

    public PlayerErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the parent attaches the inflated layout to this view, so root is this
        // view and later findViewById calls on this view find the same children.
        View root = PlayerErrorView.inflate(context, R.layout.gss_reserror_view_layout, this);
        mLabel = root.findViewById(R.id.label_tv);
        mRefreshBtn = root.findViewById(R.id.refresh_button);
        TextView tvMomentReminder = root.findViewById(R.id.tv_offline_text);
        tvMomentReminder.setText(LanguageUtils.getInstance().getString("gss_res_guide_short_video_button"));

        mRefresh = root.findViewById(R.id.refresh);
        mTipImage = root.findViewById(R.id.tip_image);
        mLabel.setText(LanguageUtils.getInstance().getString("gss_res_anchor_offline_hint"));
        // This uses the same id as mRefresh, so it finds that same TextView and sets its default
        // text.
        final TextView mRefreshTextView = findViewById(R.id.refresh);
        mRefreshTextView.setText(LanguageUtils.getInstance().getString("gss_res_player_refresh_button"));
        offlineViewLayout = findViewById(R.id.ovl_offline_layout);
    }

    /**
     * Replaces the label's layout params entirely with WRAP_CONTENT in both directions plus the
     * given margins, so any weight or gravity from the layout XML is dropped. The margin arguments
     * are already in pixels.
     */
    private void setLabelLayoutParams(int start, int top, int end, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(start, top, end, bottom);
        mLabel.setLayoutParams(params);
    }

    public void initData(LifecycleOwner lifecycleOwner) {
        offlineViewLayout.initData(lifecycleOwner);
    }

    public void setLabel(String text) {
        mLabel.setText(text);
    }

    public void setLabelLayoutParamsInPlayerView() {
        // Uses 60dp on each side, 4dp on top and no bottom margin, each converted through
        // Utils.dp2px.
        int marginHorizontal = Utils.dp2px(getContext(), 60);
        int marginTop = Utils.dp2px(getContext(), 4);
        int marginBottom = 0;
        setLabelLayoutParams(marginHorizontal, marginTop, marginHorizontal, marginBottom);
    }

    public void setLabelLayoutParamsInRankView() {
        // The top margin matches the player preset, but the sides are only 4dp instead of 60dp,
        // which leaves the label far more width.
        int marginHorizontal = Utils.dp2px(getContext(), 4);
        int marginTop = Utils.dp2px(getContext(), 4);
        int marginBottom = 0;
        setLabelLayoutParams(marginHorizontal, marginTop, marginHorizontal, marginBottom);
    }

    public void setOfflineLayout(boolean visible) {
        offlineViewLayout.showOffline(visible);
    }

    public void setRefreshLabel(String text) {
        mRefresh.setText(text);
    }

    public void setRefreshListener(OnClickListener listener) {
        mRefreshBtn.setOnClickListener(listener);
    }

    /**
     * 设置视图中的刷新控件是否可见
     */
    public void setRefreshable(boolean refreshable) {
        mRefreshBtn.setVisibility(refreshable ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据错误类型显示对应的图标
     */
    public void updateTipImage(boolean isStreamerOpenedError) {
        // true selects the warning icon and false the interrupt icon; each call replaces the
        // previous image.
        if (isStreamerOpenedError) {
            mTipImage.setImageResource(R.drawable.gss_resicon_warning);
            return;
        }
        mTipImage.setImageResource(R.drawable.gss_resicon_interrupt);
    }
}
