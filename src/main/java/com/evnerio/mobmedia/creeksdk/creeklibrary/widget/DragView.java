package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame the user can drag around inside its parent. A tap and a double tap are reported to the
 * listener; initPosition puts the frame back where the layout placed it.
 */
public class DragView extends FrameLayout {

    private final GestureDetector mGestureDetector;
    private OnDragViewClickListener mOnDragViewClickListener;
    private boolean mDragging;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnDragViewClickListener != null) {
                    mOnDragViewClickListener.onDragViewClick(DragView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnDragViewClickListener != null) {
                    mOnDragViewClickListener.onDoubleViewClick(DragView.this);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mDragging = true;
                moveBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    /**
     * Keeps the frame inside its parent's bounds.
     */
    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        float x = getTranslationX() + dx;
        float y = getTranslationY() + dy;
        if (parent != null) {
            x = Math.max(-getLeft(), Math.min(x, parent.getWidth() - getRight()));
            y = Math.max(-getTop(), Math.min(y, parent.getHeight() - getBottom()));
        }
        setTranslationX(x);
        setTranslationY(y);
    }

    /**
     * Every touch goes through the gesture detector, also those a child (a button) takes; once
     * the finger drags, the frame takes the gesture over from the child.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void initPosition() {
        setTranslationX(0);
        setTranslationY(0);
    }

    public void setOnDragViewClickListener(OnDragViewClickListener listener) {
        mOnDragViewClickListener = listener;
    }

    public interface OnDragViewClickListener {
        void onDragViewClick(View view);

        void onDoubleViewClick(View view);
    }
}
