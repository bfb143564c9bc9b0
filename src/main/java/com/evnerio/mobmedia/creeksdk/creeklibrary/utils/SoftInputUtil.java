package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view's window for the soft keyboard and tells when it opens or closes, with its
 * height and how far the view would have to move up to stay above it.
 */
public class SoftInputUtil {

    public interface ISoftInputChanged {
        void onChanged(boolean isSoftInputShow, int softInputHeight, int viewOffset);
    }

    private boolean mIsSoftInputShowing;

    public void attachSoftInput(final View anyView, final ISoftInputChanged listener) {
        if (anyView == null || listener == null) {
            return;
        }
        final View rootView = anyView.getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int rootHeight = rootView.getHeight();
                int softInputHeight = rootHeight - visible.bottom;
                // A keyboard covers more than a quarter of the window; less is a bar or nothing.
                boolean show = rootHeight > 0 && softInputHeight > rootHeight / 4;
                if (show == mIsSoftInputShowing) {
                    return;
                }
                mIsSoftInputShowing = show;
                int[] location = new int[2];
                anyView.getLocationOnScreen(location);
                int viewBottom = location[1] + anyView.getHeight();
                int offset = show ? Math.max(viewBottom - visible.bottom, 0) : 0;
                listener.onChanged(show, show ? softInputHeight : 0, offset);
            }
        });
    }
}
