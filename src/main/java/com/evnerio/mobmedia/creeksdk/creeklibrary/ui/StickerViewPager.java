/*
 * Serves a ViewPager with one GifPageView per sticker info, where each list index is the page
 * position. updatePageData rebuilds the pages and starts each page's GIF list request. Because
 * getItemPosition always returns POSITION_NONE, every notifyDataSetChanged makes the pager destroy
 * and re-create all its pages. destroyItem releases a page, and clearData releases and removes
 * them all.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.StickerListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.StickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerViewPager extends PagerAdapter {

    /**
     * Page views in pager order; the field is final and never null.
     */
    private final ArrayList<GifPageView> views;
    private final Context mContext;

    public StickerViewPager(Context context){
        this.mContext = context;
        views = new ArrayList<>();
    }

    public void clearData(){
        // An empty list returns early without notifying the pager.
        if (views == null || views.size() == 0){
            return;
        }
        for (GifPageView view : views){
            view.releaseView();
        }
        views.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only GifPageView pages are released; the error placeholder is only removed from the
        // container.
        if (object instanceof GifPageView){
            GifPageView view = (GifPageView) object;
            view.releaseView();
        }
        container.removeView((View) object);
    }

    public StickerBean.StickerInfoBean getStickerInfoBean(int position){
        // Out-of-range positions return null instead of a sticker info.
        if (views != null && views.size() > position){
            return views.get(position).getStickerInfoBean();
        }
        return null;
    }


    /**
     * 此方法用来显示view,position就是当前将要显示的页面，
     * 我们将position位置的view加入到ViewPager容器中，view就是要显示的view
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // When a position has no page, a localized load-error view is shown in its place.
        if (views == null || views.size() <= position || views.get(position) == null){
            View view = View.inflate(mContext, R.layout.gss_res_gif_error_view_layout, null);
            TextView textView = view.findViewById(R.id.error_tv);
            textView.setText(LanguageUtils.getInstance().getString("gss_res_gif_load_error"));
            container.addView(view);
            return view;
        }else {
            GifPageView view = views.get(position);
            // A view can have only one parent, so a page still attached from earlier is detached
            // before addView to avoid an IllegalStateException.
            if (view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treats every page as gone, so notifyDataSetChanged rebuilds all of them from views.
        return POSITION_NONE;
    }

    public void updatePageData(List<StickerBean.StickerInfoBean> stickerInfoBeans, StickerListAdapter.OnItemClickListener itemClickListener) {
        // Replaces the list; each new page gets its info and click listener and starts its request
        // before it is added.
        views.clear();
        if (stickerInfoBeans != null){
            for (StickerBean.StickerInfoBean stickerInfoBean : stickerInfoBeans){
                GifPageView view = new GifPageView(mContext);
                view.updateInfo(stickerInfoBean, itemClickListener);
                view.requestGifInfoList();
                views.add(view);
            }
        }
        notifyDataSetChanged();
    }
}
