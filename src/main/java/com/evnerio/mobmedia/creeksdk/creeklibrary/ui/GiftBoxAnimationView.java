/*
 * Queues reward boxes and shows them one at a time in a single AnimationGhostView centred in a
 * caller-supplied RelativeLayout. addGreetView shows a box at once when nothing is queued or
 * visible, and otherwise appends it to a FIFO queue. When the shown box's animation ends or the
 * user taps it, the result goes to GiftBoxAnimationInterface and nextBox pulls the next queued box
 * into the same reused view. getListData drains everything instead, reporting the visible box with
 * its remaining time and each queued box with zero. setRootView must be called before any box can
 * be displayed.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.RewardBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.util.LinkedList;

public class GiftBoxAnimationView implements AnimationGhostView.AnimationLister{

    /**
     * Boxes waiting behind the one on screen, in arrival order.
     */
    private final LinkedList<RewardBean> rewardBeans = new LinkedList<>();
    private RelativeLayout rootView;
    private ViewHolder viewHolder;
    private Context context;
    private GiftBoxAnimationInterface giftBoxAnimationInterface;

    /**
     * Wraps the ghost view and the GiftGrabItemView found inside it by id, which is how the
     * controller reads the shown box's timer and reward.
     */
    public static class ViewHolder {
        private final AnimationGhostView itemView;
        private final GiftGrabItemView giftGrabItemView;

        public ViewHolder(AnimationGhostView itemView){
            this.itemView = itemView;
            this.giftGrabItemView = itemView.findViewById(R.id.gss_res_gift_animation_box_id);
        }

        /**
         * Starts the box's timer for this reward and switches on its close-button mode.
         */
        public void bind(RewardBean rewardBean){
            giftGrabItemView.startTimer(rewardBean);
            giftGrabItemView.setCloseBtnModel(true);
        }

        /**
         * Zero when the inner item view was not found.
         */
        public long getResidualTime(){
            if(giftGrabItemView != null){
                return giftGrabItemView.getResidualTime();
            }
            return 0;
        }

        public RewardBean getRewardBean(){
            if(giftGrabItemView!=null){
                return giftGrabItemView.getRewardBean();
            }
            return null;
        }

    }

    public GiftBoxAnimationView(Context context){
        this.context = context;
    }

    /**
     * Reuses the ghost view already in rootView when one exists, so viewHolder is only rebuilt
     * when a new ghost view is added, for example after setRootView changes the root.
     */
    private void addView(RewardBean rewardBean){
        AnimationGhostView animationGhostView = rootView.findViewById(R.id.gss_res_gift_animation_id);
        if(animationGhostView == null){
            // A 130dp square centred in the root, with the grab item filling it.
            int dp = Utils.dp2px(context,130);
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(dp,dp);
            parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            animationGhostView = new AnimationGhostView(context);
            animationGhostView.setId(R.id.gss_res_gift_animation_id);
            animationGhostView.setAnimationLister(this);
            GiftGrabItemView giftGrabItemView = new GiftGrabItemView(context,true);

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            giftGrabItemView.setId(R.id.gss_res_gift_animation_box_id);
            animationGhostView.addView(giftGrabItemView,params);

            animationGhostView.setDuration(3000);
            rootView.addView(animationGhostView,parentParams);
            viewHolder = new ViewHolder(animationGhostView);
            viewHolder.giftGrabItemView.setOnGrabItemClickListener(new GiftGrabItemView.OnGrabItemClickListener() {
                @Override
                public void onFinish(GiftGrabItemView giftGrabItemView) {

                }

                @Override
                public void onClick(RewardBean rewardBean, boolean isGreet) {
                    // A tap stops the current animation, reports the click, then moves straight on
                    // to the next queued box.
                    viewHolder.itemView.clearViewAnimation();
                    if(giftBoxAnimationInterface != null){
                        giftBoxAnimationInterface.giftBoxOnClick(rewardBean,isGreet);
                    }
                    nextBox();
                }
            });
        }
        // Scales up from nothing about the centre over 500 ms.
        Animation enterAnimation = getEnterAnimation();
        if(enterAnimation != null){
            enterAnimation.setDuration(500);
        }
        // New enter and leave animations are built for each box, since the reused view may have
        // run the previous ones.
        animationGhostView.setAnimation(enterAnimation,getLeaveAnimation());
        viewHolder.bind(rewardBean);
        animationGhostView.show(-1);
    }

    private Animation getEnterAnimation(){
        return new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    }

    /**
     * The set shares one linear interpolator; the box fades out, shrinks to half about its centre
     * and moves 130dp right and 130dp down together, so it drifts diagonally down-right.
     */
    private Animation getLeaveAnimation(){
        AnimationSet set = new AnimationSet(true);

        Animation leftTopAnim = new AlphaAnimation(1, 0);
        set.addAnimation(leftTopAnim);

        set.setInterpolator(new LinearInterpolator());
        int dp = Utils.dp2px(context,130);
        leftTopAnim = new TranslateAnimation(0, dp, 0, 0);
        set.addAnimation(leftTopAnim);

        leftTopAnim = new TranslateAnimation(0, 0, 0, dp);
        set.addAnimation(leftTopAnim);

        leftTopAnim = new ScaleAnimation(1, 0.5f, 1, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(leftTopAnim);

        return set;
    }

    /**
     * Does nothing when the queue is empty, leaving the last box's view as it is.
     */
    private void nextBox(){
        if(rewardBeans.size() > 0){
            RewardBean rewardBean = rewardBeans.pollFirst();
            if(rewardBean == null){
                return;
            }
            addView(rewardBean);
        }
    }

    public void addGreetView(RewardBean rewardBean){
        if(rewardBean == null){
            return;
        }
        // Shows immediately only if nothing is queued, a root is set and no ghost view is visible;
        // with no root set, the box is queued.
        if(rewardBeans.isEmpty()){
            if(rootView != null){
                AnimationGhostView animationGhostView = rootView.findViewById(R.id.gss_res_gift_animation_id);
                if(animationGhostView == null || animationGhostView.getVisibility() != View.VISIBLE){
                    addView(rewardBean);
                    return;
                }
            }
        }

        // Queued boxes are shown later by nextBox after the current one ends or is tapped.
        rewardBeans.add(rewardBean);
    }

    /**
     * Drops queued boxes without reporting them, unlike getListData.
     */
    public void clearViewData(){
        rewardBeans.clear();
        if(rootView != null){
            AnimationGhostView animationGhostView = rootView.findViewById(R.id.gss_res_gift_animation_id);
            if(animationGhostView != null){
                animationGhostView.clearViewAnimation();
            }
        }
    }

    /**
     * Stops a visible box and reports it with its remaining time, then drains the queue, reporting
     * every box with a remaining time of zero, so no box is shown afterwards.
     */
    public void getListData(){
        if(rootView != null){
            AnimationGhostView animationGhostView = rootView.findViewById(R.id.gss_res_gift_animation_id);
            if(animationGhostView != null && animationGhostView.getVisibility() == View.VISIBLE){
                animationGhostView.clearViewAnimation();
                if(viewHolder != null){
                    long residualTime = viewHolder.getResidualTime();
                    RewardBean rewardBean = viewHolder.getRewardBean();
                    if(giftBoxAnimationInterface != null && rewardBean != null){
                        giftBoxAnimationInterface.giftBoxListener(rewardBean,residualTime);
                    }
                }
            }
        }

        while (!rewardBeans.isEmpty()){
            RewardBean rewardBean = rewardBeans.pollFirst();
            if(giftBoxAnimationInterface != null && rewardBean != null){
                giftBoxAnimationInterface.giftBoxListener(rewardBean,0);
            }
        }
    }

    /**
     * Reports the finished box with whatever time its timer still holds, then shows the next
     * queued box.
     */
    @Override
    public void onAnimationEnd() {
        if(viewHolder != null){
            long residualTime = viewHolder.getResidualTime();
            RewardBean rewardBean = viewHolder.getRewardBean();
            if(giftBoxAnimationInterface != null && rewardBean != null){
                giftBoxAnimationInterface.giftBoxListener(rewardBean,residualTime);
            }
        }
        nextBox();
    }

    public void setGiftBoxAnimationInterface(GiftBoxAnimationInterface giftBoxAnimationInterface) {
        this.giftBoxAnimationInterface = giftBoxAnimationInterface;
    }

    /**
     * A visible box in the previous root has shopAnimation called on it before the root is
     * replaced; later boxes are built in the new root.
     */
    public void setRootView(RelativeLayout rootView) {
        if(this.rootView != null){
            AnimationGhostView animationGhostView = this.rootView.findViewById(R.id.gss_res_gift_animation_id);
            if(animationGhostView != null && animationGhostView.getVisibility() == View.VISIBLE){
                animationGhostView.shopAnimation();
            }

        }
        this.rootView = rootView;
    }

    /**
     * giftBoxListener receives each box that ends or is drained, with its remaining time;
     * giftBoxOnClick receives tapped boxes.
     */
    public interface GiftBoxAnimationInterface{
        void giftBoxListener(RewardBean rewardBean, long residualTime);
        void giftBoxOnClick(RewardBean rewardBean, boolean isGreet);
    }
}
