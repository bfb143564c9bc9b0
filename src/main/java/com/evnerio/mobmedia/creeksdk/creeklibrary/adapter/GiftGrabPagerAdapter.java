/*
 * Feeds a ViewPager with GiftGrabItemView pages that the caller builds and keeps in its list.
 * Pages are never created here; they are only attached to and detached from the pager's container
 * by position.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftGrabItemView;

import java.util.List;

/**
 * Pages of the treasure-box pager. The list is the caller's own: it adds and removes boxes and
 * then calls notifyDataSetChanged, so every page is placed anew.
 */
public class GiftGrabPagerAdapter extends PagerAdapter {
    private final List<GiftGrabItemView> mViews;

    public GiftGrabPagerAdapter(List<GiftGrabItemView> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GiftGrabItemView view = mViews.get(position);
        // A view can have only one parent, and after a data change the page may still sit in some
        // container. Detaching it first keeps addView from throwing IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
