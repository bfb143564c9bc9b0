package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the animated greet views that GiftBoxAnimationInterface reports as hidden.
 */
public abstract class BaseAnimationView extends FrameLayout {

    public BaseAnimationView(Context context) {
        super(context);
    }
}
