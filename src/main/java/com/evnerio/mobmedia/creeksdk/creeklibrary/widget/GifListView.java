/*
 * A sticker picker panel that slides in from the bottom and out again. A ViewAnimator switches
 * between child 0 (shown by showView while loading), child 1 (error or empty message) and child 2
 * (tab strip and pager). updateStickerInfo picks the child from a server result, fills the
 * StickerViewPager adapter, and gives each tab an icon loaded with Glide. Selecting a page or
 * calling updateStickerStatus refreshes a banner with the sticker set's creator and name. Clicking
 * the panel background hides it and empties the adapter.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.StickerListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.StickerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StickerViewPager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TabIconLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;

import java.util.List;

public class GifListView extends FrameLayout {
    private static final String TAG = GifListView.class.getName();

    private View emojiTitleBanner;
    private TextView stickerName;
    private TextView title;
    private TabLayout tabs;
    private ViewPager viewPager;
    private ViewAnimator rootAnimationLayout;
    private ImageView errorImageView;
    private TextView errorTextView;

    /**
     * The pager's adapter, created once in initView; the tabs and the title banner both read its
     * pages by position.
     */
    private StickerViewPager stickerViewPager;

    /**
     * Handed to the adapter only inside updateStickerInfo, so a listener set later reaches it on
     * the next update.
     */
    private StickerListAdapter.OnItemClickListener mStickerClickListener;

    /**
     * These values match the child indexes passed to setDisplayedChild: 0 loading, 1 empty or
     * error, 2 data.
     */
    private static final int GIF_LOAD_TYPE = 0;
    private static final int GIF_EMPTY_TYPE = 1;
    private static final int GIF_DATA_TYPE = 2;

    public GifListView(Context context) {
        super(context);
        initView();
    }

    public GifListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GifListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.gss_res_gif_list_layout, this);

        rootAnimationLayout = findViewById(R.id.va_root_layout);
        errorImageView = findViewById(R.id.error_img);
        errorTextView = findViewById(R.id.error_tv);
        tabs = findViewById(R.id.emoji_tabs);
        viewPager = findViewById(R.id.emoji_viewpager);

        title = findViewById(R.id.emoji_title);
        stickerName = findViewById(R.id.emoji_title_label);
        emojiTitleBanner = findViewById(R.id.emoji_title_banner);

        stickerViewPager = new StickerViewPager(getContext());
        viewPager.setAdapter(stickerViewPager);
        // TabLayout builds its tabs from the pager's adapter and keeps them in step with page
        // selection; updateStickerInfo later decorates those tabs.
        tabs.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the banner matched to whichever page is now selected.
                PagerAdapter adapter = viewPager.getAdapter();
                if (adapter instanceof StickerViewPager) {
                    StickerBean.StickerInfoBean stickerInfoBean = ((StickerViewPager) adapter).getStickerInfoBean(position);

                    showTitleBanner(stickerInfoBean);
                }

            }
        });
        // A click on the panel itself, not consumed by a child, dismisses it.
        setOnClickListener(view -> {
            hideView();

        });


    }


    private void release(){

        // Empties the adapter when the panel hides; updateStickerInfo fills it again.
        if (viewPager != null && viewPager.getAdapter() != null) {

            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof  StickerViewPager) {
                ((StickerViewPager) adapter).clearData();
            }
        }
    }
    /**
     * 显示错误UI
     */
    private void showErrorUI(boolean isGifLoadError) {
        // Child 1 serves both messages: true shows the network error, false shows the empty-list
        // message.
        rootAnimationLayout.setDisplayedChild(1);
        if (isGifLoadError) {
            errorImageView.setImageResource(R.drawable.gss_res_icon_lives_net_err);
            errorTextView.setText(LanguageUtils.getInstance().getString("gss_res_gif_load_error"));
        } else {
            errorImageView.setImageResource(R.drawable.gss_resicon_gif_lift_item_empty);
            errorTextView.setText(LanguageUtils.getInstance().getString("gss_res_gif_res_empty"));
        }
    }

    private void showTitleBanner(StickerBean.StickerInfoBean stickerInfoBean) {

        // The banner is shown only for status 3; a null entry or any other status hides it.
        if ( stickerInfoBean == null || (stickerInfoBean != null && stickerInfoBean.getStatus() != 3) ) {

            emojiTitleBanner.setVisibility(GONE);
        } else {


            title.setText(stickerInfoBean.getCreator());
            stickerName.setText(stickerInfoBean.getName());
            emojiTitleBanner.setVisibility(VISIBLE);
        }

    }

    public void hideView() {

        // The panel hides at once and the slide-out animation is attached, then the sticker data
        // is dropped.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_out_to_bottom);
        setVisibility(GONE);
        setAnimation(animation);

        release();
    }

    public void setStickerClickListener(StickerListAdapter.OnItemClickListener onItemClickListener) {
        mStickerClickListener = onItemClickListener;
    }

    /**
     * 显示贴图
     */
    public void showView() {
        // The panel returns to the loading child 0 until updateStickerInfo picks another.
        setVisibility(VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_in_from_bottom);
        setAnimation(animation);
        rootAnimationLayout.setDisplayedChild(0);

    }

    /***
     * 更新贴图的数据源
     */
    public void updateStickerInfo(BaseModel<StickerBean> result) {
        // result must not be null. A failed result, or one without data, takes the network error
        // branch at the end.
        if (result.isSuccess() && result.getData() != null) {
            StickerBean stickerBean = result.getData();

            // A null or empty sticker list clears the tabs and shows the empty message rather than
            // the data child.
            if (stickerBean == null || stickerBean != null && (stickerBean.getStickers() == null || stickerBean.getStickers().size() <= 0)) {

                tabs.removeAllTabs();
                showErrorUI(false);

            } else {

                List<StickerBean.StickerInfoBean> stickers = stickerBean.getStickers();
                // The adapter is updated before the loop because the loop decorates tabs that
                // TabLayout takes from the adapter's pages.
                rootAnimationLayout.setDisplayedChild(2);

                if (stickerViewPager != null) {
                    stickerViewPager.updatePageData(stickers, mStickerClickListener);
                }
                int index = 0;
                for (StickerBean.StickerInfoBean stickerInfoBean : stickers) {

                    TabIconLayout tabIconLayout = new TabIconLayout(getContext());

                    ImageView tab_icon = tabIconLayout.findViewById(R.id.tab_icon_img);
                    Glide.with(getContext()).load(stickerInfoBean.getCover())
                            .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                            .error(R.drawable.gss_resicon_gift_lift_item_error)
                            .fitCenter()
                            .into(tab_icon);
                    // index advances only when a tab exists. With 3 stickers but 2 tabs, the third
                    // finds no tab at index 2 and its icon view is discarded.
                    TabLayout.Tab tab = tabs.getTabAt(index);
                    if (tab != null) {
                        tab.setTag(index);
                        tab.setCustomView(tabIconLayout);
                        index++;
                    }
                }

                // The list has at least one entry here, so the banner starts with the first set.
                showTitleBanner(stickers.get(0));
            }

        } else {

            tabs.removeAllTabs();
            showErrorUI(true);

        }
    }

    /***
     * 更新贴图的状态
     */
    public void updateStickerStatus() {

        if (viewPager != null) {
            // Reads the current page's info again, so a set whose status has changed to 3 now
            // shows its banner, and any other status hides it.
            int currentItem = viewPager.getCurrentItem();
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof  StickerViewPager) {
                StickerBean.StickerInfoBean stickerInfoBean = ((StickerViewPager) adapter).getStickerInfoBean(currentItem);

                showTitleBanner(stickerInfoBean);
            }
        }

    }

}
