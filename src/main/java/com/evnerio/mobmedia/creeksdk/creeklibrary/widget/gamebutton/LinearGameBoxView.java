package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of game-box buttons over the live room; GameButton adds and removes its buttons here.
 */
public class LinearGameBoxView extends LinearLayout {

    public LinearGameBoxView(Context context) {
        this(context, null);
    }

    public LinearGameBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
