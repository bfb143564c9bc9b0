package com.lorlabex.cms.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.lorlabex.tools.widget.KGWebView;

/**
 * The popup's web view. On a screen with a display cutout it moves its close view (a sibling
 * drawn over its top right corner) out of the cutout's side.
 */
@SuppressLint("ViewConstructor")
public class NotchWebView extends KGWebView {
    private View mCloseView;

    public NotchWebView(Activity context) {
        super(context);
    }

    public void setCloseView(View closeView) {
        mCloseView = closeView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Posted, so that the close view has its place too.
        if (changed && mCloseView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    keepCloseViewOutOfCutout();
                }
            });
        }
    }

    private void keepCloseViewOutOfCutout() {
        WindowInsets  insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? getRootWindowInsets() : null;
        DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
        if (cutout == null) {
            return;
        }
        int[] location = new int[2];
        mCloseView.getLocationInWindow(location);
        int right = (int) (location[0] - mCloseView.getTranslationX()) + mCloseView.getWidth();
        int over  = right - (getRootView().getWidth() - cutout.getSafeInsetRight());
        mCloseView.setTranslationX(over > 0 ? -over : 0);
    }
}
