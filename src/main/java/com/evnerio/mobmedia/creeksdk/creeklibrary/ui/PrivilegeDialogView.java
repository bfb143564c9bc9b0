/*
 * Shows a queue of privilege tips, one at a time. addUnlockData appends the unlocked types to the
 * queue and asks the shared LiveViewModel to refresh its privilege data. onAnimationEnd takes
 * types from the head of the queue, looks each one up in the view model's cached privilege list,
 * and passes the first match to show. That method is also the listener of the tip's own animation,
 * so the end of one tip pulls the next from the queue. The tip view is built on the first show and
 * reused after that.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PrivilegeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.LiveViewModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Tells the viewer, one tip at a time in rootView, which privileges the last level-up unlocked.
 * A tip shows the privilege's icon and name from the privilege list, which addUnlockData fetches
 * anew; its arrival (onAnimationEnd, from the live view) and the end of each tip show the next.
 */
public class PrivilegeDialogView implements AnimationGhostView.AnimationLister {

    private static final long SHOW_TIME = 3000;

    /**
     * Privilege types still waiting, in arrival order. Duplicates are kept, and each entry is
     * removed as soon as it is polled, whether or not a tip is shown for it.
     */
    private final LinkedList<Integer> unlockList = new LinkedList<>();
    private final Context context;
    private final FrameLayout rootView;
    private AnimationGhostView tipView;
    private ImageView iconView;
    private TextView nameView;

    public PrivilegeDialogView(Context context, FrameLayout rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public void addUnlockData(ArrayList<Integer> unlockTypes) {
        // The types are queued before the refresh is requested, so a data arrival that triggers
        // onAnimationEnd finds them already in the queue.
        unlockList.addAll(unlockTypes);
        getLiveViewModel().updatePrivilegeData(context);
    }

    @Override
    public void onAnimationEnd() {
        // While a tip is still on screen, nothing is taken from the queue; it waits for a later
        // call.
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Types the privilege list doesn't know are skipped.
        while (!unlockList.isEmpty()) {
            // pollFirst removes the entry before the lookup. If no privilege list is cached yet,
            // every lookup returns null and this loop empties the whole queue.
            PrivilegeBean.PrivilegeInfoBean info = findPrivilege(unlockList.pollFirst());
            if (info != null) {
                show(info);
                return;
            }
        }
    }

    private PrivilegeBean.PrivilegeInfoBean findPrivilege(Integer type) {
        // Reads the cached value on the same view-model instance that addUnlockData asked to
        // update. A missing, failed or empty response means no match.
        BaseModel<PrivilegeBean> model = getLiveViewModel().getPrivilegeDataCache().getValue();
        if (type == null || model == null || !model.isSuccess() || model.getData() == null) {
            return null;
        }
        List<PrivilegeBean.PrivilegeInfoBean> privileges = model.getData().getPrivileges();
        if (privileges == null) {
            return null;
        }
        for (PrivilegeBean.PrivilegeInfoBean info : privileges) {
            if (info != null && info.getPrivilegeType() == type) {
                return info;
            }
        }
        return null;
    }

    private void show(PrivilegeBean.PrivilegeInfoBean info) {
        // Builds the tip only once: a centred row with an 8dp-padded translucent background, a
        // 32dp icon and white text. Later calls only rebind the icon and the text.
        if (tipView == null) {
            tipView = new AnimationGhostView(context);
            LinearLayout content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER_VERTICAL);
            int padding = Utils.dp2px(context, 8);
            content.setPadding(padding, padding, padding, padding);
            content.setBackgroundResource(R.color.gss_rescolor_80000000);
            iconView = new ImageView(context);
            int iconSize = Utils.dp2px(context, 32);
            content.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
            nameView = new TextView(context);
            nameView.setTextColor(ContextCompat.getColor(context, R.color.gss_rescolor_ffffff));
            nameView.setPadding(padding, 0, 0, 0);
            content.addView(nameView);
            tipView.addView(content);
            tipView.setDuration(SHOW_TIME);
            tipView.setAnimationLister(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            rootView.addView(tipView, params);
        }
        Glide.with(context).load(info.getIconOwned()).into(iconView);
        nameView.setText(info.getPrivilegeName() + " " + LanguageUtils.getInstance().getString("gss_res_unlocked_string"));
        // New fade-in and fade-out animations are given for each tip, so no animation object is
        // reused between tips.
        tipView.setAnimation(new AlphaAnimation(0f, 1f), new AlphaAnimation(1f, 0f));
        tipView.show(-1);
    }

    private LiveViewModel getLiveViewModel() {
        // ViewModelProvider returns the instance already held in the global store for this class,
        // so every call here reaches the same LiveViewModel.
        return new ViewModelProvider(GSSLib.globalViewModelStore, new ViewModelProvider.NewInstanceFactory()).get(LiveViewModel.class);
    }
}
