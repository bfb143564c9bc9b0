/*
 * Turns layout passes of the Activity's decor view into keyboard show and hide events.
 * registerKeyBoardChangeListener starts the watching, each onGlobalLayout compares the covered
 * height with the last one it reported, and unRegisterKeyBoardChangeListener stops it and drops
 * the listener.
 */
package com.lorlabex.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the visible part of the Activity's window: when more than a quarter of it is covered
 * from below, the soft keyboard is taken as shown.
 */
public class KeyBoardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View mRoot;
    private OnKeyBoardChangeListener mListener;
    private int mKeyBoardHeight;

    public KeyBoardListener(Activity activity) {
        mRoot = activity.getWindow().getDecorView();
    }

    public void registerKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        mListener = listener;
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void unRegisterKeyBoardChangeListener() {
        mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mListener = null;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRoot.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mRoot.getHeight();
        int covered = rootHeight - visible.bottom;
        // For example, a root 2000 px high whose visible frame ends at 1200 is covered by 800,
        // which is more than 500, so the height is 800; a frame ending at 1900 leaves only 100
        // covered, which counts as 0.
        int height = covered > rootHeight / 4 ? covered : 0;
        // Only a change is reported, and mKeyBoardHeight starts at 0, so a layout with no keyboard
        // reports nothing.
        if (height == mKeyBoardHeight || mListener == null) {
            return;
        }
        mKeyBoardHeight = height;
        if (height > 0) {
            mListener.keyBoardShow(height);
        } else {
            mListener.keyBoardHide(0);
        }
    }

    public interface OnKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
