/*
 * Shows greeting effects inside a host FrameLayout, one message at a time. addGreetView checks a
 * message and then does one of two things. If the container is missing or hidden, it binds the
 * message at once; otherwise it appends the message to a queue. addView builds the container once
 * and hands the message to a new ViewHolder. ViewHolder.bind loads the images with Glide and sets
 * up the AnimationGhostView; when that view finishes, the container is hidden and onAnimationEnd
 * binds the next queued message. Messages are only displayed after setRootView has been called,
 * and the position it stores decides both the container layout and the slide direction.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.GreetMsgBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.util.LinkedList;

/**
 * 直播间进出场效果 渐变标签
 */
public class FadingLabelView implements AnimationGhostView.AnimationLister {
    /**
     * TOP puts the container at the top end with its children stacked; null or any other value
     * uses the bottom layout.
     */
    public static final String POSITION_TOP_FLAG = "TOP";//表示从上对其动画
    /**
     * Only this value makes a slide-in start from the left; TOP, null or any other string slides
     * in from the right.
     */
    public static final String POSITION_BOTTOM_FLAG = "BOTTOM";


    /**
     * Pending messages in arrival order, with pollFirst taking the oldest. addGreetView rejects
     * null, so null is never stored here.
     */
    private final LinkedList<GreetMsgBean> userInfoList = new LinkedList<>();//欢迎消息列表
    /**
     * Null until setRootView is called; while null, addGreetView only queues messages.
     */
    private FrameLayout rootView;
    private String position;
    private Context context;


    public FadingLabelView(Context context){
        this.context = context;
    }
    /**
     * 添加欢迎进出场特效View
     *
     * @param msgBean 欢迎消息
     */
    public void addGreetView(GreetMsgBean msgBean) {
        if (msgBean == null) {
            return;
        }
        if (msgBean.userInfoBean == null) {
            return;
        }
        if (msgBean.greetEffectsAttr == null) {
            return;
        }
        // When a root view is set and the container is absent or not visible, the oldest queued
        // message is shown at once. Otherwise it is queued and shown later from
        // onAnimationEnd. Without a root view, every message is queued.
        if (this.rootView != null) {
            final View view = this.rootView.findViewById(R.id.gss_res_greet_view_id);
            if (view == null || view.getVisibility() != View.VISIBLE) {
                this.userInfoList.add(msgBean);
                // Adding and then polling means that if earlier messages are still queued, the
                // oldest is shown and the new one waits behind it.
                this.addView(this.userInfoList.pollFirst());
                return;
            }
        }
        this.userInfoList.add(msgBean);
    }


    /**
     * Needs rootView to be set, because it is used without a check. The container is created on
     * first use and then reused, so its layout follows the position in effect when it was built.
     */
    private void addView(GreetMsgBean item) {
        LinearLayout layout = this.rootView.findViewById(R.id.gss_res_greet_view_id);
        if (layout == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout = new LinearLayout(context);
            layout.setId(R.id.gss_res_greet_view_id);
            LayoutInflater from = LayoutInflater.from(context);
            AnimationGhostView ghostView = (AnimationGhostView) from.inflate(R.layout.gss_res_greet_view, null);
            layout.addView(ghostView);
            //进场动画是否viewgroup下边
            if (TextUtils.equals(this.position, POSITION_TOP_FLAG)) {
                // Top layout: the container sits at the end edge 18dp below the top, with the
                // ghost view above the image, both centered horizontally.
                layoutParams.gravity = Gravity.END;
                layoutParams.topMargin = Utils.dp2px(this.rootView.getContext(), 18);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                // Any other position: the container sits at the bottom, with the ghost view and
                // the image side by side and centered vertically.
                layoutParams.gravity = Gravity.BOTTOM;
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
            }
            ImageView imageView = new ImageView(context);
            imageView.setId(R.id.gss_res_greet_image_view_id);
            // Square 140dp slot, which ViewHolder uses as vipImageView for the role animation.
            int width = Utils.dp2px(context, 140);
            layout.addView(imageView, new LinearLayout.LayoutParams(width, width));
            this.rootView.addView(layout, layoutParams);
        }
        // A new holder is made for each message, but it wraps the same reused container.
        final ViewHolder viewHolder = new ViewHolder(layout);
        viewHolder.bind(item, this.position, this);
    }

    /**
     * 清除所有数据
     */
    public void clearViewData() {
        this.userInfoList.clear();
        if (this.rootView == null) {
            return;
        }
        View view = this.rootView.findViewById(R.id.gss_res_greet_view_id);
        if (view != null) {
            // Hiding the container makes the next addGreetView show its message at once instead of
            // queuing it.
            view.setVisibility(View.GONE);
        }
        AnimationGhostView ghostView = this.rootView.findViewById(R.id.agv_animation_layout);
        if (ghostView == null) {
            return;
        }
        ghostView.clearViewAnimation();
    }

    @Override
    public void onAnimationEnd() {
        // Reached through the ViewHolder callback after it hides the container, so the next
        // message is bound into the same container.
        if (this.userInfoList.size() > 0) {
            GreetMsgBean msgBean = this.userInfoList.pollFirst();
            if (msgBean == null) {
                return;
            }
            this.addView(msgBean);
        }
    }


    /**
     * 设置渐变区域
     *
     * @param rootView 根布局
     * @param position 渐变动画位置
     */
    public void setRootView(FrameLayout rootView, String position) {
        // The position affects the next container this class creates and the slide direction of
        // every later bind.
        this.position = position;
        if (this.rootView != null) {
            // Searches the outgoing root, not the new one, and calls shopAnimation only while its
            // ghost view is visible. The queue is not cleared here.
            AnimationGhostView ghostView = this.rootView.findViewById(R.id.agv_animation_layout);
            if (ghostView != null && ghostView.getVisibility() == View.VISIBLE) {
                ghostView.shopAnimation();
            }
        }
        this.rootView = rootView;
    }

    /**
     * Binds one message to the container's child views; those views belong to the container inside
     * rootView.
     */
    public static class ViewHolder {
        private final View itemView;
        private final TextView userNameText;
        private final ImageView vipImageView;
        private final ImageView levelImageView;
        private final ImageView heardImageView;
        private final AnimationGhostView greetView;
        private final ImageView shimmerImageView;
        private Animation leaveAnimation;

        public ViewHolder(View itemView) {
            // The 140dp ImageView that addView created serves as vipImageView.
            this.greetView = itemView.findViewById(R.id.agv_animation_layout);
            this.vipImageView = itemView.findViewById(R.id.gss_res_greet_image_view_id);
            this.heardImageView = itemView.findViewById(R.id.iv_user_heard_image);
            // Avatar, level tag, user name and description stay hidden, although bind still loads
            // content into them.
            this.heardImageView.setVisibility(View.GONE);
            this.levelImageView = itemView.findViewById(R.id.iv_level_image);
            this.levelImageView.setVisibility(View.GONE);
            this.userNameText = itemView.findViewById(R.id.tv_user_name_text);
            this.userNameText.setVisibility(View.GONE);
            this.shimmerImageView = itemView.findViewById(R.id.sfl_shimmer_layout);
            TextView userDesText = itemView.findViewById(R.id.tv_user_des_text);
            // Formats the welcome template with an empty argument and trims it, leaving only the
            // surrounding text.
            userDesText.setText(String.format(LanguageUtils.getInstance().getString("gss_res_welcome_other_user_enter_channel"), "").trim());
            userDesText.setVisibility(View.GONE);
            this.itemView = itemView;
        }

        /**
         * Starts a 300ms fade and sets the view to GONE straight away. The fade is created once
         * per holder and reused on later calls.
         */
        private void animationHideView(View view) {
            if (this.leaveAnimation == null) {
                this.leaveAnimation = new AlphaAnimation(1f, 0);
            }
            this.leaveAnimation.setDuration(300);
            view.startAnimation(this.leaveAnimation);
            view.setVisibility(View.GONE);
        }

        /**
         * 进入动画
         */
        private Animation getEnterAnimation(boolean isBottom) {
            // Horizontal slide only: X starts one full own width to the left (-1) or to the right
            // (1.0) and ends at 0, while Y does not move.
            if (isBottom) {
                return new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            } else {
                return new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            }
        }

        /**
         * 退出动画
         */
        private Animation getLeaveAnimation() {
            //使用渐变消失
            return new AlphaAnimation(1f, 0);
        }

        /**
         * Expects greetEffectsAttr and userInfoBean to be non-null, which addGreetView checks
         * before a message enters the queue.
         */
        @SuppressLint("CheckResult")
        public void bind(GreetMsgBean item, String position, AnimationGhostView.AnimationLister animationLister) {
            //加载vip前缀标签
            Glide.with(this.itemView)
                    .load(item.greetEffectsAttr.getVipImageUrl())
                    .fitCenter()
                    .into(this.levelImageView);

            Glide.with(this.itemView)
                    .load(item.userInfoBean.getAvatar())
                    .circleCrop()
                    .placeholder(R.drawable.gss_res_head_default_circle_image)
                    .error(R.drawable.gss_res_head_default_circle_image)
                    .into(this.heardImageView);

            String userName = item.userName;
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
            this.userNameText.setText(userName);
            FitCenter fitCenter = new FitCenter();
            // The frame skips both caches. FitCenter applies to static images and, through
            // WebpDrawableTransformation, to animated WebP frames.
            Glide.with(this.itemView)
                    .load(item.greetEffectsAttr.getBgFrameUrl())
                    .error(R.drawable.gss_resicon_gift_lift_item_default)
                    .optionalTransform(fitCenter)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .into(this.shimmerImageView);


            String zipUrl = item.greetEffectsAttr.getRoleAnimationWebp();
            // With no role animation the slot is cleared, so the previous message's image does not
            // stay in the reused view.
            if (!TextUtils.isEmpty(zipUrl)) {
                Glide.with(this.itemView)
                        .load(zipUrl)
                        .optionalTransform(fitCenter)
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(this.vipImageView);

            } else {
                this.vipImageView.setImageDrawable(null);
            }
            this.greetView.setDuration(item.greetEffectsAttr.getDuration());
            // On completion, this container is hidden first and then the outer listener is told;
            // in FadingLabelView that listener dequeues the next message.
            this.greetView.setAnimationLister(new AnimationGhostView.AnimationLister() {
                @Override
                public void onAnimationEnd() {
                    animationHideView(ViewHolder.this.itemView);
                    if (animationLister != null) {
                        animationLister.onAnimationEnd();
                    }
                }
            });
            Animation enterAnimation = null;
            // Only animationType 1 slides in; any other type passes a null enter animation. For
            // example, position TOP makes isBottom false, so the label enters from the right.
            if (item.greetEffectsAttr.getAnimationType() == 1) {
                //平移进场，底部位置从左侧进入，否则从右侧进入
                enterAnimation = getEnterAnimation(TextUtils.equals(position, POSITION_BOTTOM_FLAG));
            }
            if (enterAnimation != null) {
                enterAnimation.setDuration(item.greetEffectsAttr.getAnimationDuration());
            }
            this.greetView.setAnimation(enterAnimation, getLeaveAnimation());
            // The container may have been hidden by the previous end callback or by clearViewData,
            // so it is made visible before showing.
            this.itemView.setVisibility(View.VISIBLE);
            //执行行动画
            long delayMillis = item.greetEffectsAttr.getContentDelayDuration();
            this.greetView.show(delayMillis);
            // setElevation exists only from API 21. The avatar is raised to 1 when the content is
            // delayed, and left at 0 otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.heardImageView.setElevation(delayMillis > 0 ? 1f : 0f);
            }
        }
    }
}
