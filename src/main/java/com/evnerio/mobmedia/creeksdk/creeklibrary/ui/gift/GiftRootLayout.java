/*
 * Shows queued gifts one banner at a time in a vertical layout. loadGift inserts each gift into a
 * queue sorted by sort number and starts showNext if nothing is on screen. showNext replaces the
 * current banner with one for the next gift and schedules itself again after SHOW_TIME. When the
 * queue is empty, it leaves the layout blank and clears the showing flag so that the next loadGift
 * starts the cycle again.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.Gift;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.util.LinkedList;

/**
 * The gift banners of the live room: who sent which gift, how many. One banner shows at a time
 * for SHOW_TIME ms; gifts that arrive meanwhile wait in order of their sort number.
 */
public class GiftRootLayout extends LinearLayout {

    private static final long SHOW_TIME = 3000;

    private final LinkedList<Gift> gifts = new LinkedList<>();
    /**
     * A single Runnable instance, so that removeCallbacks in clearDate can cancel the exact
     * callback that was posted.
     */
    private final Runnable nextBanner = this::showNext;
    /**
     * True while a banner is on screen and a follow-up is scheduled. It is false once the queue
     * runs dry or the layout is cleared.
     */
    private boolean showing;

    public GiftRootLayout(Context context) {
        this(context, null);
    }

    public GiftRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void loadGift(Gift gift) {
        if (gift == null) {
            return;
        }
        int i = gifts.size();
        // Walks back from the tail past gifts with a larger sort number, so the queue stays
        // ascending and equal numbers keep arrival order. For example, with queued numbers
        // [1,3,3], a new 2 moves i from 3 to 1 and gives [1,2,3,3], while a new 3 stops at i=3 and
        // is placed last.
        while (i > 0 && gifts.get(i - 1).getSortNum() > gift.getSortNum()) {
            i--;
        }
        gifts.add(i, gift);
        if (!showing) {
            showNext();
        }
    }

    /**
     * Drops the banner on show and every waiting gift.
     */
    public void clearDate() {
        // Cancels the pending showNext first; otherwise it would run later and show a gift queued
        // after the clear.
        removeCallbacks(nextBanner);
        gifts.clear();
        removeAllViews();
        showing = false;
    }

    private void showNext() {
        removeAllViews();
        Gift gift = gifts.pollFirst();
        // An empty queue leaves the layout empty and clears the flag, so the next loadGift calls
        // showNext directly.
        showing = gift != null;
        if (gift == null) {
            return;
        }
        addView(createBanner(gift));
        postDelayed(nextBanner, SHOW_TIME);
    }

    private LinearLayout createBanner(Gift gift) {
        Context context = getContext();
        int padding = Utils.dp2px(context, 4);
        int iconSize = Utils.dp2px(context, 32);
        LinearLayout banner = new LinearLayout(context);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        // The right padding is twice the other sides (8dp against 4dp), leaving room after the
        // trailing count.
        banner.setPadding(padding, padding, padding * 2, padding);
        banner.setBackgroundResource(R.color.gss_rescolor_80000000);

        ImageView avatar = new ImageView(context);
        Glide.with(context).load(gift.getUserAvatar()).circleCrop()
                .placeholder(R.drawable.gss_res_head_default_circle_image)
                .error(R.drawable.gss_res_head_default_circle_image)
                .into(avatar);
        banner.addView(avatar, new LayoutParams(iconSize, iconSize));

        TextView names = new TextView(context);
        names.setTextColor(ContextCompat.getColor(context, R.color.gss_rescolor_ffffff));
        // Sender and gift name go on two lines of one TextView.
        names.setText(gift.getUserName() + "\n" + gift.getGiftName());
        names.setPadding(padding, 0, padding, 0);
        banner.addView(names);

        ImageView giftImage = new ImageView(context);
        Glide.with(context).load(gift.getGiftImage())
                .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                .error(R.drawable.gss_resicon_gift_lift_item_error)
                .into(giftImage);
        banner.addView(giftImage, new LayoutParams(iconSize, iconSize));

        TextView group = new TextView(context);
        group.setTextColor(ContextCompat.getColor(context, R.color.gss_rescolor_FFA94D));
        group.setText("x" + gift.getGroup());
        group.setPadding(padding, 0, 0, 0);
        banner.addView(group);
        return banner;
    }
}
