/*
 * Shows, hides and queries the soft keyboard for a given view through the system
 * InputMethodManager, which each method fetches from the view's application context. If that
 * service is unavailable, show and hide do nothing and the query reports false.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class KeyboardUtils {

    //打开软键盘
    public static void showKeyboard(View focused) {
        InputMethodManager inputMethodManager = (InputMethodManager) focused.getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Focus is requested first so that the input method targets this view. showSoftInput
            // leaves an already visible keyboard shown.
            focused.requestFocus();
            inputMethodManager.showSoftInput(focused, 0);
        }
    }

    //隐藏软键盘
    public static void hideKeyboard(View focused) {
        InputMethodManager inputMethodManager = (InputMethodManager) focused.getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Hiding goes through the view's window token, so the view must be attached to a
            // window. Any view in the same window gives the same token.
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    //是否显示，传入EditeText或者响应的父控件
    public static boolean keyboardIsShowing(View focused) {
        InputMethodManager inputMethodManager = (InputMethodManager) focused.getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // isActive(view) tells whether the input method is currently serving this view. That
            // is not the same as the keyboard being visible on screen.
            return inputMethodManager.isActive(focused);
        } else {
            return false;
        }
    }
}
