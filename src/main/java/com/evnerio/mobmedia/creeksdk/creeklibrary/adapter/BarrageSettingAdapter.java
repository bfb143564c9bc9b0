/*
 * RecyclerView adapter listing barrage text-colour or bubble options taken from
 * BarrageSettingBean. type chooses which selection LiveCheckConfig reads and saves. Each row is a
 * FrameLayout built in code around a BarrageColourView. Binding compares the user's VIP level with
 * the option's minimum level to decide whether to show an "LV" badge and whether to show the
 * option as selected. Tapping a locked option shows a localized toast. Tapping an unlocked option
 * saves it and rebinds all rows, so only the new choice appears selected.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageSettingBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.BarrageColourView;

import java.util.List;

public class BarrageSettingAdapter extends RecyclerView.Adapter<BarrageSettingAdapter.BarrageViewHolder> {
    private final Context context;
    private final List<BarrageSettingBean> barrageSettingBeanList;
    private final UserInfoBean userInfo;
    private final int type;
    /**
     * Any type other than BARRAGE_DATA_COLOR_TYPE is handled as the bubble selection in
     * getSelectBean and saveSelect.
     */
    public static final int BARRAGE_DATA_COLOR_TYPE = 0x1_0001;
    public static final int BARRAGE_DATA_BUBBLE_TYPE = 0x1_0002;

    public BarrageSettingAdapter(Context context, int type, List<BarrageSettingBean> list) {
        this.context = context;
        this.type = type;
        this.barrageSettingBeanList = list;
        // Read once here. When there is no user info, the level counts as 0, so every option with
        // a minimum level above 0 is locked.
        this.userInfo = GSSLib.getUserInfo();
    }

    @NonNull
    @Override
    public BarrageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The BarrageColourView is given a fixed id so BarrageViewHolder can find it with
        // findViewById.
        FrameLayout frameLayout = new FrameLayout(context);
        final int dp2px34 = Utils.dp2px(context, 34);
        final int dp2px22 = Utils.dp2px(context, 22);
        final int dp2px20 = Utils.dp2px(context, 20);
        // Each swatch is 34 x 22 dp, centred vertically, with a 20 dp right margin. The row wraps
        // its width and fills the height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp2px34, dp2px22);
        layoutParams.rightMargin = dp2px20;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        BarrageColourView barrageColourView = new BarrageColourView(context);
        barrageColourView.setId(R.id.barrage_setting_view_id);
        frameLayout.addView(barrageColourView, layoutParams);

        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams1);
        return new BarrageViewHolder(frameLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull BarrageViewHolder holder, int position) {
        final int userLevel = userInfo != null ? userInfo.getIgsVipLevel() : 0;
        BarrageSettingBean barrageSettingBean = barrageSettingBeanList.get(position);
        // The saved selection is read from LiveCheckConfig on every bind, so after saveSelect a
        // full rebind moves the highlight.
        boolean isSelected = getSelectBean().equalsBean(barrageSettingBean); //图标是否选中
        final int minLevel = barrageSettingBean.getMinLevel(); //最小的要求的等级
        // For example, a user at level 2 viewing an option with minimum level 3 sees the badge
        // "LV3", and the option is never shown as selected even if it matches the saved one. At
        // level 3 the badge is empty and the selection state is shown.
        holder.barrageView.setColorStyle(barrageSettingBean.getValue(), userLevel < minLevel ? ("LV" + minLevel) : "",
                barrageSettingBean.isForbid(), (userLevel >= minLevel) && isSelected);

        holder.itemView.setOnClickListener(view -> {
            // Reads the level again from the same user object when the tap happens, rather than
            // reusing the value from binding.
            final int userLevel2 = userInfo != null ? userInfo.getIgsVipLevel() : 0;
            if (userLevel2 < minLevel) {
                // minLevel is the only argument passed to the localized format string.
                String warningInfo = String.format(LanguageUtils.getInstance().getString("gss_res_forbid_warning_string"), minLevel);
                ToastUtils.toastShort(context, warningInfo);
            } else {
                saveSelect(barrageSettingBean);
                notifyDataSetChanged();
            }
        });
    }

    private BarrageSettingBean getSelectBean() {
        final LiveCheckConfig checkConfig = LiveCheckConfig.getInstance();
        if (type == BARRAGE_DATA_COLOR_TYPE) {
            return checkConfig.getBarrageColorSelect(context);
        } else {
            return checkConfig.getBarrageBubbleSelect(context);
        }
    }

    private void saveSelect(BarrageSettingBean barrageSettingBean) {
        final LiveCheckConfig checkConfig = LiveCheckConfig.getInstance();
        if (type == BARRAGE_DATA_COLOR_TYPE) {
            checkConfig.saveBarrageColorSelect(context, barrageSettingBean);
        } else {
            checkConfig.saveBarrageBubbleSelect(context, barrageSettingBean);
        }
    }

    @Override
    public int getItemCount() {
        return barrageSettingBeanList.size();
    }

    public int getType() {
        return type;
    }

    /**
     * Clears and refills the held list in place, so that list must be mutable. If the caller
     * passes the adapter's own list, clear empties it before addAll and nothing is re-added.
     */
    public void notifyDataSetChanged(List<BarrageSettingBean> list) {
        this.barrageSettingBeanList.clear();
        this.barrageSettingBeanList.addAll(list);
        this.notifyDataSetChanged();
    }

    public static class BarrageViewHolder extends RecyclerView.ViewHolder {
        private final BarrageColourView barrageView;

        public BarrageViewHolder(@NonNull View itemView) {
            super(itemView);
            barrageView = itemView.findViewById(R.id.barrage_setting_view_id);
        }
    }
}
