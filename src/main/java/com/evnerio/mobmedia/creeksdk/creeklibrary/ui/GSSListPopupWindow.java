package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.widget.ListPopupWindow;

/**
 * The drop-down list of the room and video "more" menus and the gift count picker.
 */
public class GSSListPopupWindow extends ListPopupWindow {

    public GSSListPopupWindow(Context context) {
        super(context);
    }

    public boolean isShow() {
        return isShowing();
    }
}
