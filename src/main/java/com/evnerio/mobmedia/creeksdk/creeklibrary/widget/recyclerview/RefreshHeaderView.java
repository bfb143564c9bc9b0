/*
 * Pull-to-refresh header that spins a refresh image while a refresh runs. It inflates the header
 * refresh layout and sets up one endlessly repeating rotation. onStartAnimator starts the
 * rotation, and onReleased or onFinish clears it. The drag, moving, state and color callbacks are
 * empty, so the header does not react to how far it is pulled.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api.RefreshHeader;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api.RefreshKernel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api.RefreshLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.constant.RefreshState;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.constant.SpinnerStyle;

public class RefreshHeaderView extends ConstraintLayout implements RefreshHeader {
    /**
     * A single 0 to 360 degree turn about the image's center, shared by every start of this
     * header.
     */
    Animation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private ImageView imgRefresh;

    public RefreshHeaderView(Context context) {
        super(context);
        init(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gss_rescommon_header_refresh_layout, this);
        imgRefresh = findViewById(R.id.image_refreshing);
        // 700 ms per turn with acceleration, repeating with no end until cleared.
        anim.setDuration(700);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new AccelerateInterpolator());

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Stops the spin when the refresh ends and returns 0 to the layout.
        imgRefresh.clearAnimation();
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {
        // Release also clears the spin, so it shows only after onStartAnimator.
        imgRefresh.clearAnimation();
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        // Each start replays the shared rotation from its beginning.
        imgRefresh.startAnimation(anim);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }


    @Override
    public void setPrimaryColors(int... colors) {

    }
}
