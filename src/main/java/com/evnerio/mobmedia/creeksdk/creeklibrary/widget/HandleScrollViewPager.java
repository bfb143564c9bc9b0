/*
 * Acts as a ViewPager whose touch paging can be turned off with setCanScroll. Its one-argument
 * setCurrentItem uses a configurable smooth-scroll flag instead of always animating.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HandleScrollViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public HandleScrollViewPager(Context context) {
        super(context);
    }

    public HandleScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isSmoothScroll = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, both touch methods return false without calling super, so swipes
        // never page.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Routes programmatic page changes through isSmoothScroll; both flags default to true.
        setCurrentItem(item, isSmoothScroll);
    }

    public void setSmoothScroll(boolean smoothScroll) {
        isSmoothScroll = smoothScroll;
    }
}
