/*
 * Lists perk entry effects as cards and drives a two-step pick. Tapping a card stores
 * positionSelect and redraws, so that card plays its animated images and, if not already active,
 * shows a use button. Tapping use sets isLoading, swaps the button for a loading view and hands
 * the effect to PerkEffectInterface.onSelect. While loading, card taps are ignored, and
 * setSelectId must come next to mark the active effect by ID and end loading. updateData replaces
 * the list and drops the pick.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PerkEffectsBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PerkEffectAdapter extends RecyclerView.Adapter<PerkEffectAdapter.EffectViewHolder> {
    private final LayoutInflater layoutInflater;
    private final ArrayList<PerkEffectsBean.EffectsBean> effectsBeans = new ArrayList<>();
    /**
     * -1 means no card is picked; updateData resets it to this.
     */
    private int positionSelect = -1;
    private PerkEffectInterface perkEffectInterface;
    /**
     * True from a use tap until setSelectId is called, and blocks card taps meanwhile.
     */
    private boolean isLoading = false;

    public PerkEffectAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return effectsBeans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EffectViewHolder holder, int position) {
        PerkEffectsBean.EffectsBean effectsBean = effectsBeans.get(position);
        boolean isSend = position == positionSelect;
        // bind runs first because it sets the use button's visibility; the loading check below
        // then overrides that for the picked card.
        holder.bind(effectsBean, isSend);
        if (isSend && isLoading) {
            holder.useWarningText.setVisibility(View.GONE);
            holder.loadingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.loadingLayout.setVisibility(View.GONE);
        }
        holder.useWarningText.setOnClickListener(v -> {
            isLoading = true;
            // A full redraw, so the picked card swaps its button for the loading view.
            notifyDataSetChanged();
            if (perkEffectInterface != null) {
                perkEffectInterface.onSelect(effectsBean);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            // Ignored while a use request is pending, so the pick can't move to another card in
            // the middle of the request.
            if (isLoading) {
                return;
            }
            positionSelect = position;
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectViewHolder(layoutInflater.inflate(R.layout.gss_res_perk_effect_item_layout, null));
    }

    public void setPerkEffectInterface(PerkEffectInterface perkEffectInterface) {
        this.perkEffectInterface = perkEffectInterface;
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconImage;
        private final View iconImageBg;
        private final View effectSelectFlag;
        private final ImageView roleAnimationIcon;
        private final TextView useWarningText;
        private final View loadingLayout;
        private final int roundRadius;
        private final int strokeColor;
        private final Transformation<Bitmap> fitCenter;
        private final View itemView;

        public EffectViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconImage = itemView.findViewById(R.id.sfl_shimmer_layout);
            iconImageBg = itemView.findViewById(R.id.iv_icon_bg);
            roundRadius = Utils.dp2px(itemView.getContext(), 4);
            useWarningText = itemView.findViewById(R.id.tv_use_warning_text);
            effectSelectFlag = itemView.findViewById(R.id.view_effect_select_icon);
            loadingLayout = itemView.findViewById(R.id.fl_loading_layout);
            roleAnimationIcon = itemView.findViewById(R.id.iv_role_Animation_icon);
            strokeColor = ContextCompat.getColor(itemView.getContext(), R.color.gss_rescolor_ff604949);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(ContextCompat.getColor(itemView.getContext(), R.color.gss_rescolor_FFA94D));
            // The values are x and y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top-left and bottom-right corners are rounded.
            gd.setCornerRadii(new float[]{roundRadius, roundRadius, 0, 0, roundRadius, roundRadius, 0, 0});
            gd.setStroke(0, strokeColor);
            useWarningText.setBackground(gd);
            useWarningText.setText(LanguageUtils.getInstance().getString("gss_res_use_warning_string"));
            fitCenter = new FitCenter();
        }

        public void bind(PerkEffectsBean.EffectsBean effectsBean, boolean isSelect) {
            Glide.with(itemView.getContext())
                    .load(effectsBean.isActive() || isSelect ? effectsBean.getCardBgWebp() : effectsBean.getCardBgStatic())
                    .placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                    .error(R.drawable.gss_resicon_gift_lift_item_default)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .into(iconImage);
            Glide.with(itemView.getContext())
                    .load(effectsBean.isActive() || isSelect ? effectsBean.getRoleAnimationWebp() : effectsBean.getRoleAnimationStatic())
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .into(roleAnimationIcon);
            // An active card shows its flag with a 1dp stroke and hides the use button, since that
            // effect is already in use. An inactive card shows the button only when picked, and
            // has no stroke.
            if (effectsBean.isActive()) {
                effectSelectFlag.setVisibility(View.VISIBLE);
                iconImageBg.setBackground(getBubbleBg(Utils.dp2px(itemView.getContext(), 1), strokeColor, ContextCompat.getColor(itemView.getContext(), R.color.gss_rescolor_ff372929)));
                useWarningText.setVisibility(View.GONE);
            } else {
                effectSelectFlag.setVisibility(View.GONE);
                useWarningText.setVisibility(isSelect ? View.VISIBLE : View.GONE);
                iconImageBg.setBackground(getBubbleBg(0, strokeColor, ContextCompat.getColor(itemView.getContext(), R.color.gss_rescolor_99372929)));
            }
        }

        /**
         * Builds a new background on each call, with the same radius on all four corners.
         */
        private GradientDrawable getBubbleBg(int strokeW, int strokeC, int colorBg) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(colorBg);
            gd.setCornerRadii(new float[]{roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius});
            gd.setStroke(strokeW, strokeC);
            return gd;
        }
    }

    public interface PerkEffectInterface {
        void onSelect(PerkEffectsBean.EffectsBean effectsBean);
    }

    public void setSelectId(String entryEffectsID) {

        // An empty ID leaves every active flag as it was, but loading still ends below.
        if (!TextUtils.isEmpty(entryEffectsID)) {
            for (PerkEffectsBean.EffectsBean effectsBean : effectsBeans) {
                // Effects whose ID matches become active and all others inactive; with no match,
                // none is active.
                if (TextUtils.equals(effectsBean.getEntryEffectsID(), entryEffectsID)) {
                    effectsBean.setActive(true);
                } else {
                    effectsBean.setActive(false);
                }
            }
        }
        // Cleared even when no ID is given, so each call to this method ends the pending state.
        isLoading = false;
        notifyDataSetChanged();
    }

    public void updateData(List<PerkEffectsBean.EffectsBean> data) {
        // null is ignored and keeps the current list, while an empty list clears it.
        if (data == null) {
            return;
        }
        // Reset because the old index could point at another effect or past the end of the new
        // list.
        positionSelect = -1;
        effectsBeans.clear();
        effectsBeans.addAll(data);
        notifyDataSetChanged();
    }
}
