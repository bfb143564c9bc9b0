/*
 * Builds a tab view that holds one centred image which callers find by its id.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

/**
 * Custom view of a sticker-pack tab: the pack's cover in an ImageView with id tab_icon_img.
 */
public class TabIconLayout extends FrameLayout {

    public TabIconLayout(Context context) {
        this(context, null);
    }

    public TabIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView icon = new ImageView(context);
        icon.setId(R.id.tab_icon_img);
        // The icon is a 28dp square in the middle of the tab. Callers locate it by
        // R.id.tab_icon_img, so the id must stay the same.
        int size = Utils.dp2px(context, 28);
        addView(icon, new LayoutParams(size, size, Gravity.CENTER));
    }
}
