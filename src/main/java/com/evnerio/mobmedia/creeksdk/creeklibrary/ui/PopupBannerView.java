/*
 * Shows pop-up banners one at a time in the top-end corner of a given FrameLayout and keeps later
 * ones in a first-in, first-out queue. A single AnimationGhostView is inflated on first use, added
 * to the root and reused for every banner. BannerViewHolder binds each banner's text, colors, icon
 * and click action onto that view. A banner that arrives while the view is visible is queued and
 * the current one is told to end. When the view reports onAnimationEnd, the next banner is taken
 * from the front of the queue and shown. cleanBannerAnimation empties the queue before ending the
 * visible banner, so that end callback finds nothing to show.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PopupBannerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ColorUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.util.LinkedList;

public class PopupBannerView implements AnimationGhostView.AnimationLister {

    private final LinkedList<PopupBannerBean> popupBannerBeans = new LinkedList<>();

    private BannerViewHolder bannerViewHolder;

    private final FrameLayout rootLayout;

    public PopupBannerView(FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    /**
     * Slides in from one full width of its own to the right (fromX is 1 relative to self) to its
     * resting place, with no vertical movement.
     */
    private Animation getEnterAnimation() {
        return new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
    }

    /**
     * Mirrors the enter motion, moving from rest to one own width to the right. No duration is set
     * here, unlike the 1000 ms given to the enter animation.
     */
    private Animation getLeaveAnimation() {
        return new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, +1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
    }

    public void addPopupBannerData(PopupBannerBean popupBannerBean) {
        if (popupBannerBean == null) return;
        // Banners without content text are dropped rather than shown empty. With a null rootLayout
        // a banner is also dropped, not queued.
        if (TextUtils.isEmpty(popupBannerBean.getContent())) return;

        if (rootLayout != null) {
            // A visible view means a banner is on screen, so the new one is queued and the current
            // one is ended; the end callback then shows the next.
            if (bannerViewHolder != null && bannerViewHolder.itemView.getVisibility() == View.VISIBLE) {
                popupBannerBeans.add(popupBannerBean);
                bannerViewHolder.itemView.shopAnimation();
                return;
            }
            showBanner(popupBannerBean);
        }
    }

    private void showBanner(PopupBannerBean popupBannerBean) {
        if (rootLayout == null) return;
        // The first call builds the view at 26dp high and wrap-content width, with END gravity, a
        // 10dp top margin and a 6dp right margin.
        if (bannerViewHolder == null) {
            AnimationGhostView itemView = (AnimationGhostView) LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.gss_res_popup_banner_layout, null);
            Animation inAnimation = getEnterAnimation();
            inAnimation.setDuration(1000);
            itemView.setAnimation(inAnimation, getLeaveAnimation());
            bannerViewHolder = new BannerViewHolder(itemView);

            FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    Utils.dp2px(rootLayout.getContext(), 26));
            layoutLp.gravity = Gravity.END;
            layoutLp.topMargin = Utils.dp2px(rootLayout.getContext(), 10);
            layoutLp.rightMargin = Utils.dp2px(rootLayout.getContext(), 6);
            rootLayout.addView(itemView, layoutLp);
            itemView.setAnimationLister(this);
        }
        bannerViewHolder.bind(popupBannerBean);
        bannerViewHolder.itemView.show(-1L);
    }

    public void cleanBannerAnimation() {
        popupBannerBeans.clear();
        if (bannerViewHolder != null && bannerViewHolder.itemView.getVisibility() == View.VISIBLE) {
            bannerViewHolder.itemView.shopAnimation();
        }
    }

    @Override
    public void onAnimationEnd() {
        if (popupBannerBeans.size() == 0) return;
        PopupBannerBean popupBannerBean = popupBannerBeans.pollFirst();
        if (popupBannerBean == null) return;
        showBanner(popupBannerBean);
    }

    private static class BannerViewHolder {
        private final TextView bannerText;
        private final ImageView logoImage;
        private final View closeLayout;
        private IntroductionDialog dialog;
        private AnimationGhostView itemView;

        BannerViewHolder(AnimationGhostView itemView) {
            logoImage = itemView.findViewById(R.id.iv_logo_image);
            bannerText = itemView.findViewById(R.id.tv_banner_text);
            closeLayout = itemView.findViewById(R.id.fl_banner_close_layout);
            this.itemView = itemView;
            closeLayout.setOnClickListener(v -> itemView.shopAnimation());
        }

        /**
         * Fill and stroke use the same color, and all four corners are rounded by 2dp. The eight
         * array values are the x and y radii of each corner in turn.
         */
        private GradientDrawable getBubbleBg(Context context, int borderColor) {
            int radius = Utils.dp2px(context, 2);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(borderColor);
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            gradientDrawable.setStroke(1, borderColor);
            return gradientDrawable;
        }

        void bind(PopupBannerBean popupBannerBean) {
            String borderColor = popupBannerBean.getBorderColor();
            String fontColor = popupBannerBean.getFontColor();
            String icon = popupBannerBean.getIcon();
            String url = popupBannerBean.getUrl();

            String content = popupBannerBean.getContent();
            String popupContent = popupBannerBean.getPopupContent();
            String popupTitle = popupBannerBean.getPopupTitle();

            // The bean's duration is in seconds and is converted to milliseconds, so 5 becomes
            // 5000. The long literal keeps the product in long arithmetic.
            itemView.setDuration(popupBannerBean.getDuration() * 1000L);

            bannerText.setText(content);
            bannerText.setTextColor(ColorUtils.parseColor(fontColor));
            // Glide loads the icon into the logo and shows the default circle image both while
            // loading and when loading fails.
            RequestBuilder<Drawable> requestBuilder = Glide.with(itemView)
                    .load(icon)
                    .fitCenter()
                    .placeholder(R.drawable.gss_res_head_default_circle_image)
                    .error(R.drawable.gss_res_head_default_circle_image);


            requestBuilder.into(logoImage);

            GradientDrawable bubbleBg = getBubbleBg(itemView.getContext(), ColorUtils.parseColor(borderColor));
            itemView.setBackground(bubbleBg);


            // The listener is set again on each bind, so a click always acts on the url and popup
            // text of the banner currently bound.
            itemView.setOnClickListener(v -> {
                itemView.shopAnimation();
                if (TextUtils.equals(url, "gss://common/alert")) {
                    if (dialog == null)
                        dialog = new IntroductionDialog(v.getContext());
                    dialog.show(popupTitle, popupContent);
                } else {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // FLAG_ACTIVITY_NEW_TASK allows the view's context to start the activity
                        // even when that context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.debugToastShort(v.getContext(), e.getMessage());
                    }
                }
            });

        }
    }
}
