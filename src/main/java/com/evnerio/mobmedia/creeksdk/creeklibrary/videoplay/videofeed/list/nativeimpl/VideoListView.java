/*
 * Full-screen panel with a title, a row of tab buttons and a ViewPager of video-list pages, slid
 * in from the right edge and out to it. init builds the pager adapter, creates one tab button per
 * adapter page, and keeps the button highlight and the subtitle in step with the pager through
 * onTabSelected. Touches go through a ViewDragHelper that captures the panel's content only for
 * drags starting at the left edge, clamped horizontally to the screen width. showList and hide
 * animate translationX over 500 ms and change visibility at the start or end of the animation,
 * while setListener forwards item selection to the adapter.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.viewpager.widget.ViewPager;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.OnMultiClickListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl.adapter.VideoListPagerAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.HandleScrollViewPager;

public class VideoListView extends ConstraintLayout {

    private TextView titleView;

    private HandleScrollViewPager layoutPager;

    private VideoListPagerAdapter pagerAdapter;

    private LinearLayout layoutTab;
    /**
     * Last page reported by the pager's page-change listener.
     */
    private int currentPage = 0;
    private TextView subTitleView;
    private ViewDragHelper viewDragHelper;

    public VideoListView(Context context) {
        super(context);
        init();
    }

    public VideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Rebuilds one TextView button per adapter page, and removeAllViews first keeps repeated calls
     * from stacking duplicates. Each button's click only moves the pager, and the resulting
     * page-change callback does the highlighting.
     */
    private void addTab() {
        layoutTab.removeAllViews();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            VideoListTabModel tabModel = pagerAdapter.getItem(i);

            TextView view = new TextView(getContext());
            // Fixed 60x18 dp buttons, each with a 10 dp gap on its left, the first one included.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(getContext(), 60), Utils.dp2px(getContext(), 18));
            params.leftMargin = Utils.dp2px(getContext(), 10);

            view.setBackgroundResource(R.drawable.gss_res_video_list_tab_item_selector);
            view.setTextSize(10);
            view.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.gss_res_video_list_tab_item_text_color));
            view.setGravity(Gravity.CENTER);
            view.setText(tabModel.getTabName());
            // Copied into a final local so each click listener keeps its own index.
            final int page = i;
            view.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    layoutPager.setCurrentItem(page);
                }
            });
            layoutTab.addView(view, params);
        }

        // Highlights the first tab and sets its subtitle, since the pager starts on page 0 and
        // setting an adapter fires no page-selected event for it.
        onTabSelected(0);
    }

    private String getString(String name) {
        return LanguageUtils.getInstance().getString(name);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gss_res_video_list_merge_layout, this);

        // During construction getRootView() is this view itself, so these lookups search the
        // merged layout just inflated.
        titleView = getRootView().findViewById(R.id.text_title);
        titleView.setText(getString("gss_res_video_tab"));
        layoutTab = getRootView().findViewById(R.id.layout_tab);
        layoutPager = getRootView().findViewById(R.id.layout_pager);
        subTitleView = getRootView().findViewById(R.id.text_sub_title);

        pagerAdapter = new VideoListPagerAdapter();

        // Tabs are built before the adapter is set on the pager, because they read the adapter
        // directly.
        addTab();
        layoutPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        subTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        // Pager swipes and tab clicks both land here, keeping currentPage, the highlight and the
        // subtitle in step.
        layoutPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                onTabSelected(position);
            }
        });

        // Dragging from the left edge moves the content horizontally
        viewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View view, int i) {
                // No ordinary captures, so the content moves only through the edge-drag capture
                // below.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                super.onEdgeDragStarted(edgeFlags, pointerId);
                // The helper moves only its parent's children: the merged layout's root holds all.
                viewDragHelper.captureChildView(getChildAt(0), pointerId);
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // A left of 0 stays 0, and values at or past the screen width are held at it. For
                // example, on a 1080 px screen a left of 1200 becomes 1080, while 300 passes
                // through.
                if (left == 0) {
                    return 0;
                } else {
                    if (left >= DeviceUtils.getScreenWidthPixels(getContext())) {
                        return DeviceUtils.getScreenWidthPixels(getContext());
                    } else {
                        return left;
                    }
                }
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // Vertical movement is pinned, so the drag is purely horizontal.
                return 0;
            }
        });
        viewDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Selects exactly the child at page and clears the rest, and the selector drawable and color
     * state list turn that into the visible highlight. The subtitle shows the selected tab's name
     * when the adapter returns one.
     */
    private void onTabSelected(int page) {
        for (int i = 0; i < layoutTab.getChildCount(); i++) {
            View view = layoutTab.getChildAt(i);
            if (i == page) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
        VideoListTabModel tabModel = pagerAdapter.getItem(page);
        if (tabModel != null) {
            subTitleView.setText(tabModel.getTabName());
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps posting animation frames while the helper reports that it is still settling a
        // captured view.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void hide() {
        // Slides from its resting spot to one screen width right, and GONE is set only after the
        // animation ends, so the panel stays visible while it moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", 0, DeviceUtils.getScreenWidthPixels(getContext()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides whether to take a gesture away from the children, which it does once
        // a left-edge drag is detected.
        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        viewDragHelper.processTouchEvent(event);
        // Returning true claims every gesture that reaches this view, so the helper sees the full
        // event stream for a drag.
        return true;
    }

    public void setListener(OnItemSelectListener listener) {
        // Pages are created by the adapter, so the listener is handed to it rather than stored
        // here.
        pagerAdapter.setListener(listener);
    }

    public void showList() {
        // Mirror of hide: starts one screen width right and slides to 0, becoming VISIBLE at the
        // start so the whole slide is seen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", DeviceUtils.getScreenWidthPixels(getContext()), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(500);
        animator.start();
    }
}
