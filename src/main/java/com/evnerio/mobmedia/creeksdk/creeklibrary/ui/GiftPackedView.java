/*
 * Wraps a gift-list screen in a FrameLayout. The layout it inflates holds a RecyclerView inside a
 * pull-to-refresh container, a loading panel, and a result panel that shows an icon and a tip for
 * empty or error states. Callers switch between states: setLoadingView first, then setListView,
 * setEmptyView or setErrorView. The empty and error setters show the result panel but leave the
 * loading panel's visibility as it is. Refresh gestures reach callers through the nested
 * OnRefreshListener.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift.CommonHeaderRefreshLayout;

public class GiftPackedView extends FrameLayout {
    /**
     * Callers implement this instead of CommonHeaderRefreshLayout's own listener;
     * setOnRefreshListener adapts one to the other.
     */
    public interface OnRefreshListener {
        void OnRefresh();
    }

    private TextView mLoadingLabel;
    private RecyclerView mRecyclerView;
    private CommonHeaderRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept to resolve drawable resources in setEmptyView and setErrorView.
     */
    private final Context mContext;

    public GiftPackedView(@NonNull Context context) {
        this(context, null);
    }

    public GiftPackedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. The child fields are null until initView runs after
     * super.
     */
    public GiftPackedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    void initView(Context context) {
        // Passing this as the root attaches the inflated children directly under this frame, so
        // the findViewById calls below resolve against them.
        inflate(context, R.layout.gss_resgift_list_view_layout, this);
        mLoadingLabel = findViewById(R.id.loading_label);
        mRecyclerView =findViewById(R.id.gift_list);
        mSwipeRefreshLayout = findViewById(R.id.live_records_refresh_layout);
    }

    /**
     * Shows the result panel with the given drawable as its icon. The tip text is set separately
     * through setLableText.
     */
    public void setEmptyView(@DrawableRes int id) {
        LinearLayout result_view = findViewById(R.id.result_view);
        result_view.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.gift_list_status_icon)).setImageDrawable(mContext.getResources().getDrawable(id));
    }

    public void setErrorView() {
        LinearLayout errorView = findViewById(R.id.result_view);
        errorView.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.gift_list_status_icon)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.gss_resicon_gift_lift_item_error));
    }

    public void setLableText(String text) {
        ((TextView) findViewById(R.id.gift_list_result_tips)).setText(text);
    }

    /**
     * Hides both the result and the loading panels, leaving the list and refresh container
     * visible.
     */
    public void setListView() {
        LinearLayout result_view = findViewById(R.id.result_view);
        result_view.setVisibility(View.GONE);
        LinearLayout loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
    }

    public void setLoadingLabel(String loadingLabel) {
        mLoadingLabel.setText(loadingLabel);
    }

    public void setLoadingView() {
        LinearLayout loadingView = findViewById(R.id.loading_view);
        LinearLayout result_view = findViewById(R.id.result_view);
        loadingView.setVisibility(View.VISIBLE);
        result_view.setVisibility(View.GONE);
    }

    /**
     * The listener is captured and only called when a refresh fires, so a null listener fails at
     * that point rather than here.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        mSwipeRefreshLayout.setOnRefreshListener(new CommonHeaderRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.OnRefresh();
            }
        });
    }

    /**
     * True shows the refresh indicator and false stops it, for example once new data has been
     * bound.
     */
    public void setSwipeRefresh(boolean isEnable) {
        mSwipeRefreshLayout.setRefreshing(isEnable);
    }
}
