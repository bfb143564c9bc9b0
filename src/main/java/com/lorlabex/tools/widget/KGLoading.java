package com.lorlabex.tools.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while a native window loads.
 */
public class KGLoading extends ProgressBar {
    public KGLoading(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
