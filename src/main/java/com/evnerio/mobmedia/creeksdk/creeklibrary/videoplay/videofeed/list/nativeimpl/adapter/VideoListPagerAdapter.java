/*
 * Supplies a ViewPager with one VideoListPagerView per feed tab, in the fixed order Featured,
 * Latest, Follow that the constructor sets up. Each page view is built on first request, cached
 * under its position and handed back when the pager asks for that position again, so a tab keeps
 * its content after scrolling away. Item selections inside any page are forwarded to the listener
 * set through setListener.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoItemModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl.OnItemSelectListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl.VideoListPagerView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl.VideoListTab;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl.VideoListTabModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListPagerAdapter extends PagerAdapter {

    private final List<VideoListTabModel> tabs = new ArrayList<>();

    /**
     * Page cache keyed by the position as a string; entries are added but never removed.
     */
    private HashMap<String, VideoListPagerView> viewList = new HashMap<>();

    public VideoListPagerAdapter() {
        tabs.add(new VideoListTabModel(VideoListTab.Featured.getTabId(),
                VideoListTab.Featured.name(), 0));
        tabs.add(new VideoListTabModel(VideoListTab.Latest.getTabId(),
                VideoListTab.Latest.name(), 0));
        tabs.add(new VideoListTabModel(VideoListTab.Follow.getTabId(),
                VideoListTab.Follow.name(), 0));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view from the pager; it stays in viewList so instantiateItem can add
        // the same instance back.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * Returns null for a position at or past the tab count.
     */
    public VideoListTabModel getItem(int position) {
        if (position >= tabs.size()) {
            return null;
        }
        return tabs.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        VideoListPagerView childView = viewList.get(String.valueOf(position));
        if (childView == null) {
            childView = new VideoListPagerView(container.getContext(), tabs.get(position));
            childView.setOnItemSelectListener(new OnItemSelectListener() {
                @Override
                public void onItemSelect(List<VideoItemModel> dataList, VideoItemModel selectData, int position) {
                    // The listener field is read when a selection happens, so one set after the
                    // page was built still receives it.
                    if (listener != null) {
                        listener.onItemSelect(dataList, selectData, position);
                    }
                }
            });
            viewList.put(String.valueOf(position), childView);
        }
        container.addView(childView);
        return childView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key object, so identity with the
        // view is the whole check.
        return view.equals(object);
    }

    private OnItemSelectListener listener;
    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
