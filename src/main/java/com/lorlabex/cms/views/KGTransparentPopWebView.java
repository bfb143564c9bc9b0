package com.lorlabex.cms.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;

/**
 * The popup of the games gog and koa: no dimmed backdrop behind the panel.
 */
@SuppressLint("ViewConstructor")
public class KGTransparentPopWebView extends KGPopWebView {

    public KGTransparentPopWebView(Activity context, String popupId) {
        super(context, popupId);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
