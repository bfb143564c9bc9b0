/*
 * Holds up to three GiftGrabItemViews in a ViewPager, with one indicator dot per item and
 * automatic advance every 8 seconds. appendRewardBean adds an item, or replaces the last one when
 * the list is full; each change rebuilds the dots, notifies the adapter and reschedules the
 * auto-advance. Every item shares one listener that sends claim and close taps to
 * clickOnTimingGift, which removes the current page, or resets and hides the whole view when it
 * was the only page. A DataSetObserver on the adapter moves the selection back to the first page
 * after any change. The auto-advance runs through two runnables on mHandler and is postponed when
 * the user has recently finished a swipe.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.GiftGrabPagerAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.RewardBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GiftGrabPageView extends LinearLayout {

    private ViewPager mGiftGrabViewPager;

    private LinearLayout mGiftGrabDotsContainer;

    /**
     * The same list instance is handed to the adapter, so list order is page order, and every
     * change here must be followed by notifyDataSetChanged.
     */
    private List<GiftGrabItemView> mGiftGrabItemViews;

    /**
     * One dot per item, built only when there are at least two items.
     */
    private List<View> mGiftGrabDotViews;
    private GiftGrabPagerAdapter mGiftGrabPagerAdapter;

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private OnGrabPageClickListener mOnGrabPageClickListener;

    /**
     * Once the list holds this many items, appendRewardBean replaces the last item instead of
     * adding one.
     */
    private static final int GIFT_GRAB_MAX_COUNT = 3;

    /**
     * Auto-advance period in ms; mWheelRunnable advances only when more than 7500 ms have passed
     * since mReleaseTime.
     */
    private static final int WHEEL_INTERNAL_TIME = 8000;

    /**
     * Time of the last swipe that settled to idle, or of the last auto-advance.
     */
    private long mReleaseTime = 0;

    /**
     * True only while the user is dragging the pager; auto-advance is skipped while it is true.
     */
    private boolean mIsScrolling;

    public interface OnGrabPageClickListener {
        void toast(String msg);
        /**
         * 领取礼物回调
         *
         * @param rewardID
         */
        void onClaimClick(String rewardID, Long channelId);
    }

    public GiftGrabPageView(Context context) {
        super(context);

        initView();
    }

    public GiftGrabPageView(Context context, AttributeSet attr) {
        super(context, attr);

        initView();
    }

    public GiftGrabPageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        initView();
    }


    /**
     * Copies the arguments into a new RewardBean; remainingTime is stored as the valid time.
     */
    private RewardBean addRewardBean(String id, String name, String icon, long delay, long remainingTime, long channelId) {
        RewardBean rewardBean = new RewardBean();
        rewardBean.setRewardID(id);
        rewardBean.setRewardName(name);
        rewardBean.setRewardIcon(icon);
        rewardBean.setDelay(delay);
        rewardBean.setValidTime(remainingTime);
        rewardBean.setChannelId(channelId);
        return rewardBean;
    }


    /**
     * 领取我按键
     *
     * @param rewardID  rewardId
     * @param fromClose
     */
    private void clickOnTimingGift(String rewardID, final Long channelId, boolean fromClose) {
        // Taps arriving after the list has been emptied are ignored.
        if (mGiftGrabItemViews == null || mGiftGrabItemViews.size() <= 0) {
            return;
        }
        // A claim needs a network connection; offline, the listener only gets a toast, and the
        // item stays and is not reported. A close tap skips this check.
        if (!fromClose && !NetworkUtils.isNetworkAvaialble(getContext())) {
            if (mOnGrabPageClickListener != null) {
                mOnGrabPageClickListener.toast(LanguageUtils.getInstance().getString("gss_res_network_error"));
            }
            return;
        }

        // Removing the only item goes through resetGiftGrab, which also hides this view and
        // cancels the auto-advance.
        if (mGiftGrabItemViews.size() <= 1) {
            resetGiftGrab();
        } else {
            // The pager position is used as the list index, which relies on the adapter showing
            // the list in order.
            int selectedIndex = mGiftGrabViewPager.getCurrentItem();

            GiftGrabItemView selectGroupMinuteWheel = mGiftGrabItemViews.get(selectedIndex);
            // The stop is posted to the item's handler, so it runs after the item has left the
            // list.
            selectGroupMinuteWheel.stopTimer();

            mGiftGrabItemViews.remove(selectedIndex);

            generateDotView();

            mGiftGrabPagerAdapter.notifyDataSetChanged();

            setVisibility(View.VISIBLE);

            postWheelDelayRunnable();
        }

        // The claim is reported after the pages are updated; close taps are never reported to the
        // page listener.
        if (!fromClose && mOnGrabPageClickListener != null) {
            mOnGrabPageClickListener.onClaimClick(rewardID, channelId);
        }
    }

    /**
     * Dots are rebuilt from scratch, and with fewer than two items the container is simply left
     * empty.
     */
    private void generateDotView() {
        if (mGiftGrabDotViews == null) {
            mGiftGrabDotViews = new ArrayList<>();
        } else {
            mGiftGrabDotViews.clear();
        }

        mGiftGrabDotsContainer.removeAllViews();

        if (mGiftGrabItemViews.size() < 2) {
            return;
        }

        // Each dot is a 2 dp square; the 6 side margins are raw pixels, not dp.
        int dotSize = Utils.dp2px(getContext(), 2);
        LayoutParams marginLayoutParams = new LayoutParams(dotSize, dotSize);
        marginLayoutParams.setMargins(6, 0, 6, 0);

        for (int i = 0; i < mGiftGrabItemViews.size(); i++) {
            ImageView imageView = new ImageView(getContext());

            imageView.setLayoutParams(marginLayoutParams);
            imageView.setBackground(null);
            imageView.setImageResource(R.drawable.gss_res_gift_grab_dot_normal_bg);
            mGiftGrabDotViews.add(imageView);

            mGiftGrabDotsContainer.addView(imageView);
        }
    }

    private void initGiftGrabContainer() {
        if (mGiftGrabItemViews == null) {
            mGiftGrabItemViews = new ArrayList<>();
        }

        if (mGiftGrabPagerAdapter == null) {
            // With an offscreen limit of 2 and at most three items, the pager keeps every page
            // alive instead of recreating it.
            mGiftGrabPagerAdapter = new GiftGrabPagerAdapter(mGiftGrabItemViews);
            mGiftGrabPagerAdapter.registerDataSetObserver(dataSetObserver);
            mGiftGrabViewPager.setAdapter(mGiftGrabPagerAdapter);
            mGiftGrabViewPager.setOverScrollMode(OVER_SCROLL_NEVER);
            mGiftGrabViewPager.setCurrentItem(0);
            mGiftGrabViewPager.setOffscreenPageLimit(2);
        }

        if (mOnPageChangeListener == null) {
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (mGiftGrabItemViews != null && mGiftGrabItemViews.size() > position) {
                        mGiftGrabItemViews.get(position).restartAnimation();
                    }

                    updateDotView(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging sets the flag; settling only clears it; idle also stamps
                    // mReleaseTime, which postpones the next auto-advance.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        mIsScrolling = true;
                    } else {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            mReleaseTime = System.currentTimeMillis();
                        }
                        mIsScrolling = false;
                    }
                }
            };
        }

        mGiftGrabViewPager.addOnPageChangeListener(mOnPageChangeListener);

        generateDotView();
        updateDotView(0);
    }

    /**
     * Advances one page unless a drag is in progress, then stamps the time and schedules the next
     * check, so the cycle keeps going.
     */
    private final Runnable mWheelHandleRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsScrolling) {
                updateGiftGrabSelectedItem();
            }
            mReleaseTime = System.currentTimeMillis();
            postWheelDelayRunnable();
        }
    };

    /**
     * Runs 8000 ms after being posted. If the last swipe settled only 3000 ms earlier, period is
     * 3000, which is not over 7500, so it waits a full 8000 ms more, 11000 ms in total, and then
     * advances.
     */
    private final Runnable mWheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHandler == null) {
                return;
            }
            long curNow = System.currentTimeMillis();
            long period = curNow - mReleaseTime;
            if (period > WHEEL_INTERNAL_TIME - 500) {
                mHandler.post(mWheelHandleRunnable);
            } else {
                postWheelDelayRunnable();
            }
        }
    };

    private void initView() {
        inflate(getContext(), R.layout.gss_res_gift_grab_page_layout, this);

        mGiftGrabViewPager = findViewById(R.id.gift_grab_viewpager);
        mGiftGrabDotsContainer = findViewById(R.id.gift_grab_dots_container_layout);

        initGiftGrabContainer();
    }

    @Override
    public void setVisibility(int visibility) {
        // Skips the call when the visibility is unchanged.
        if (visibility == getVisibility()) {
            return;
        }

        super.setVisibility(visibility);
    }

    private void postWheelDelayRunnable() {
        // Counts the pager's attached page views, not the list size; with one page or none, no
        // auto-advance is scheduled.
        if (mGiftGrabViewPager.getChildCount() <= 1) {
            return;
        }

        if (mHandler == null) {
            return;
        }

        // Removing before posting keeps at most one check pending.
        mHandler.removeCallbacks(mWheelRunnable);
        mHandler.postDelayed(mWheelRunnable, WHEEL_INTERNAL_TIME);
    }

    private final Handler mHandler = new Handler(Looper.myLooper());

    /**
     * Paints the selected dot and every other dot as normal; with one dot or none, the container
     * is made INVISIBLE, so it still takes up its space.
     */
    private void updateDotView(int selectedIndex) {
        if (mGiftGrabDotViews == null || mGiftGrabDotViews.size() <= 0) {
            return;
        }

        for (int i = 0; i < mGiftGrabDotViews.size(); i++) {
            mGiftGrabDotViews.get(i).setBackground(null);

            if (selectedIndex == i) {
                mGiftGrabDotViews.get(i).setBackgroundResource(R.drawable.gss_res_gift_grab_dot_selected_bg);
            } else {
                mGiftGrabDotViews.get(i).setBackgroundResource(R.drawable.gss_res_gift_grab_dot_normal_bg);
            }
        }

        if (mGiftGrabDotViews.size() <= 1) {
            mGiftGrabDotsContainer.setVisibility(INVISIBLE);
        } else {
            mGiftGrabDotsContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces the last item. For example, items [A, B, C] and a new D give [A, B, D]. The removal
     * throws on an empty list, which the only caller rules out by calling this only when the list
     * is full.
     */
    private void updateGiftGrabPager(RewardBean rewardBean) {
        if (mGiftGrabItemViews == null) {
            return;
        }

        List<RewardBean> rewardBeans = new ArrayList<>();

        mGiftGrabItemViews.remove(mGiftGrabItemViews.size() - 1).stopTimer();

        for (GiftGrabItemView view : mGiftGrabItemViews) {
            RewardBean bean = view.getRewardBean();

            if (bean != null) {
                rewardBeans.add(bean);
            }
        }

        // The new item always uses the small layout and a delay-based timer; appendRewardBean may
        // restart it with networkTime afterwards.
        GiftGrabItemView giftGrabItemView = new GiftGrabItemView(getContext());
        giftGrabItemView.startTimer(rewardBean);
        // false makes the close button visible at once, as the item's code does.
        giftGrabItemView.setCloseBtnModel(false);
        giftGrabItemView.setOnGrabItemClickListener(onGrabItemClickListener);
        mGiftGrabItemViews.add(giftGrabItemView);

        generateDotView();

        mGiftGrabPagerAdapter.notifyDataSetChanged();

        postWheelDelayRunnable();
    }

    /**
     * A single instance is shared by every item: onClick forwards isCloseBtn as fromClose, and
     * onFinish only notifies the adapter, which triggers dataSetObserver.
     */
    private final GiftGrabItemView.OnGrabItemClickListener onGrabItemClickListener = new GiftGrabItemView.OnGrabItemClickListener() {
        @Override
        public void onClick(RewardBean rewardBean, boolean isCloseBtn) {
            String rewardID = rewardBean.getRewardID();
            LoganHelper.IXPlayerModuleReport("RewardSelected", "OpenReward  rewardID:" + rewardID);

            clickOnTimingGift(rewardID, rewardBean.getChannelId(), isCloseBtn);

        }

        @Override
        public void onFinish(GiftGrabItemView groupCountdownWheel) {
            if (mGiftGrabPagerAdapter != null) {
                mGiftGrabPagerAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * After any adapter change, a single item or page 0 gets its rotation restarted and dot 0
     * highlighted. Otherwise the pager jumps to page 0, and onPageSelected does that work. For
     * example, with three items and page 2 showing, a finish moves the view to page 0.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int giftSize = mGiftGrabItemViews.size();
            int selectedIndex = mGiftGrabViewPager.getCurrentItem();
            if (giftSize > 0) {
                if (giftSize <= 1 || selectedIndex == 0) {
                    mGiftGrabItemViews.get(selectedIndex).restartAnimation();
                    updateDotView(0);
                } else {
                    mGiftGrabViewPager.setCurrentItem(0);
                }
            }
        }
    };

    /**
     * Each item's stop is only posted; both lists are cleared right away.
     */
    private void releaseGiftGrab() {
        if (mGiftGrabDotViews != null) {
            mGiftGrabDotViews.clear();
        }

        if (mGiftGrabItemViews != null) {
            for (int i = 0; i < mGiftGrabItemViews.size(); i++) {
                GiftGrabItemView view = mGiftGrabItemViews.get(i);
                view.stopTimer();
            }

            mGiftGrabItemViews.clear();
        }
    }

    /**
     * Only detaches the observer; the items, their timers and the auto-advance are left as they
     * are.
     */
    public void release() {
        if (mGiftGrabPagerAdapter != null && dataSetObserver != null) {
            mGiftGrabPagerAdapter.unregisterDataSetObserver(dataSetObserver);
        }
    }

    /**
     * The adapter is notified after the list is cleared, so the pager drops every page; the
     * pending auto-advance check is then removed.
     */
    public void resetGiftGrab() {
        releaseGiftGrab();

        if (mGiftGrabPagerAdapter != null) {
            mGiftGrabPagerAdapter.notifyDataSetChanged();
        }

        setVisibility(GONE);

        if (mHandler != null) {
            mHandler.removeCallbacks(mWheelRunnable);
        }
    }

    private void updateGiftGrabSelectedItem() {
        int selectedIndex = mGiftGrabViewPager.getCurrentItem();

        // Wraps around by the pager's child count: with three pages and page 2 showing, it moves
        // to page 0.
        if (selectedIndex < mGiftGrabViewPager.getChildCount() - 1) {
            selectedIndex++;
        } else {
            selectedIndex = 0;
        }

        mGiftGrabViewPager.setCurrentItem(selectedIndex);
    }

    /**
     * Always shows the view first. A positive networkTime is used directly as milliseconds; zero
     * or less falls back to the bean's delay.
     */
    public void appendRewardBean(RewardBean rewardBean, long networkTime) {
        setVisibility(VISIBLE);

        if (mGiftGrabItemViews.size() < GIFT_GRAB_MAX_COUNT) {
            GiftGrabItemView giftGrabItemView = new GiftGrabItemView(getContext());

            if (networkTime > 0) {
                giftGrabItemView.startTimer(rewardBean, networkTime);
            } else {
                giftGrabItemView.startTimer(rewardBean);
            }

            giftGrabItemView.setCloseBtnModel(false);
            giftGrabItemView.setOnGrabItemClickListener(onGrabItemClickListener);
            mGiftGrabItemViews.add(giftGrabItemView);
            generateDotView();

            mGiftGrabPagerAdapter.notifyDataSetChanged();

            postWheelDelayRunnable();
        } else {
            updateGiftGrabPager(rewardBean);
            // At the cap, the item that replaced the last one already started on its delay, and it
            // is restarted here when a positive networkTime is given.
            if (networkTime > 0) {
                mGiftGrabItemViews.get(mGiftGrabItemViews.size() - 1).startTimer(rewardBean, networkTime);
            }
        }
    }

    public void setOnGrabPageClickListener(OnGrabPageClickListener onGrabPageClickListener) {
        mOnGrabPageClickListener = onGrabPageClickListener;
    }
}
