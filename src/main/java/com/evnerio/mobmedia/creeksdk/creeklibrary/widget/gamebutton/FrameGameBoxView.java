/*
 * Places game box buttons freely inside a FrameLayout, from coordinates and sizes given as
 * fractions of the container. layoutButton turns the fractions into pixels from the container's
 * current width and height. It treats the point as the button's center, clamps the button inside
 * the edges, sizes the child's image and sets its start and top margins. It then either adds the
 * view or updates it in place. updateButtonLayout replays this for each child tagged with a button
 * bean, so it only gives useful results once the container has a size.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.GameBtnScale;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMGameBoxBean;

/**
 * 非线性布局游戏盒子存放容器
 */
public class FrameGameBoxView extends FrameLayout {

    private Context mContext;

    public FrameGameBoxView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FrameGameBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FrameGameBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {

    }

    /**
     * 添加按钮View对象
     *
     * @param view 添加/更新的View
     * @param p 在容器中 x 坐标的百分比，从0开始
     * @param q 在容器中 y 坐标的百分比，从0开始
     * @param i 宽
     * @param j 高
     * @param scale 宽高以容器的高(Y)还是宽为基准
     * @param isAdd 是否添加，否则更新
     */
    public void layoutButton(View view, float p, float q, float i, float j, String scale, boolean isAdd) {
        // Both are zero before the first layout pass, which would make every size and margin zero;
        // GameBoxManager posts its setContent call on this view so the call runs later.
        int contentViewWidth = getWidth();
        int contentViewHeight = getHeight();
        // The view must contain an iv_lottery_image child; that image, not the outer view,
        // receives the computed width and height.
        ImageView imageView = view.findViewById(R.id.iv_lottery_image);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        int tempWidth, tempHeight;
        int width, height;
        // With the Y basis both dimensions scale by the container height, otherwise both scale by
        // its width, so the ratio i:j is kept; e.g. in a 1080x1920 container with Y, i=j=0.1 gives
        // 192x192.
        if (GameBtnScale.Y.mScale.equals(scale)) {
            tempWidth = tempHeight = contentViewHeight;
        } else {
            tempWidth = tempHeight = contentViewWidth;
        }
        width = (int)(i * tempWidth);
        height = (int)(j * tempHeight);
        int x = (int)(p * contentViewWidth);
        int y = (int)(q * contentViewHeight);

        // x is the wanted center: with width 1000 and a 200-wide button, p=0.05 gives 50<100 so
        // x=0, p=0.95 gives 950+100>1000 so x=800, and p=0.5 gives 500-100=400.
        if (x < width / 2) {
            x = 0;
        } else if (x + width / 2 > contentViewWidth){
            x = contentViewWidth - width;
        } else {
            x = x - width / 2;
        }

        if (y < height / 2) {
            y = 0;
        } else if (y + height / 2 > contentViewHeight) {
            y = contentViewHeight - height;
        } else {
            y = y - height / 2;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        LayoutParams frameLayoutLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameLayoutLayoutParams.setMarginStart(x);
        frameLayoutLayoutParams.topMargin = y;
        // Updating keeps the child where it is in the child order and only replaces its margins.
        if (isAdd) {
            addView(view, frameLayoutLayoutParams);
        } else {
            view.setLayoutParams(frameLayoutLayoutParams);
        }
    }

    /**
     * 根据新的宽高、距离边界的距离、容器大小更新布局
     */
    public void updateButtonLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Object tag = view.getTag();
            if (tag instanceof RTMGameBoxBean.Button) {
                RTMGameBoxBean.Button boxBean = (RTMGameBoxBean.Button) tag;
                layoutButton(view, boxBean.getPosition().getX(), boxBean.getPosition().getY(), boxBean.getSize().getW(), boxBean.getSize().getH(), boxBean.getSize().getScale(), false);
            }
        }
    }
}
