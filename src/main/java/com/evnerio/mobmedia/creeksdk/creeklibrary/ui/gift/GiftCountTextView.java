package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift;

import android.content.Context;
import android.util.AttributeSet;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StrokeTextView;

/**
 * The outlined tap count that pops up over the gift combo button.
 */
public class GiftCountTextView extends StrokeTextView {

    public GiftCountTextView(Context context) {
        super(context);
    }

    public GiftCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
