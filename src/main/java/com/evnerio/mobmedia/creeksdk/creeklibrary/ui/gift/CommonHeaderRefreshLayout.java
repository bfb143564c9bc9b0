/*
 * Defines a SwipeRefreshLayout that behaves exactly like its base class and also offers its own
 * listener type.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh frame of the gift and bag lists.
 */
public class CommonHeaderRefreshLayout extends SwipeRefreshLayout {

    /**
     * This interface adds no methods, so any SwipeRefreshLayout listener logic applies; it only
     * lets callers name the listener through this class.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public CommonHeaderRefreshLayout(Context context) {
        this(context, null);
    }

    public CommonHeaderRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
