/*
 * Draws a loading animation of three slanted bands across the view and rotates their colors one
 * step per frame. Each onDraw paints the bands from the colors array shifted by currentPosition,
 * advances that shift, and posts a delayed refresh message; the handler answers with invalidate,
 * so every frame schedules the next one. The enable flag gates both drawing and the loop: start
 * sets it and sends the first message, and stop clears it and drops queued messages. onMeasure
 * sets widthX and measuredHeight, which size the bands.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;

/**
 * 礼物icon加载动画
 */
public class GiftLoadingView extends View {

    private static final String TAG = "GiftLoadingView";
    /* 色块数量 */
    private static final int MAX_COUNT = 3;
    /* 测量高度 */
    private int measuredHeight;
    /* 画笔 */
    private Paint mPaint;
    /* 颜色 色块数量应与色块内容数量一致*/
    private int[] colors = {
            getResources().getColor(R.color.gss_rescolor_33000000),
            getResources().getColor(R.color.gss_rescolor_4D120900),
            getResources().getColor(R.color.gss_rescolor_CC000000)
    };
    /* 是否启用 */
    private boolean enable;
    /* 控制消息 */
    private static final int MESSAGE_REFRESH = 1;
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_REFRESH) {
                // Clearing the queue first keeps at most one refresh pending before the next
                // onDraw posts another.
                handler.removeCallbacksAndMessages(null);
                invalidate();
            }
        }
    };

    private int widthX;
    private int currentPosition = 0; //当前颜色偏移

    public GiftLoadingView(Context context) {
        this(context, null);
    }

    public GiftLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogHelper.i(TAG, "onAttachedToWindow: ");
        // start re-checks visibility and enable, so attaching while hidden does not start the
        // loop.
        if (!enable) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LogHelper.i(TAG, "onDetachedFromWindow: ");
        // Stopping before super cancels any refresh still queued for a detached view.
        stop();
        super.onDetachedFromWindow();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!enable) {
            return;
        }
        // 绘制平行四边形色块，颜色按 currentPosition 轮转
        for (int i = 0; i < MAX_COUNT; i++) {
            Path path = new Path();
            // With widthX 20, band 1 has corners (40,0), (60,0), (80,h), (60,h). The bottom edge
            // sits 20 px right of the top edge, so each band leans.
            path.lineTo(i * widthX * 2, 0);
            path.lineTo(i * widthX * 2 + widthX, 0);
            path.lineTo(i * widthX * 2 + widthX * 2, measuredHeight);
            path.lineTo(i * widthX * 2 + widthX, measuredHeight);
            path.lineTo(i * widthX * 2, 0);
            // This maps band i to a color slot offset by currentPosition and wrapped into 0..2.
            // With currentPosition 1, bands 0, 1, 2 get colors 2, 0, 1, so the colors move one
            // band right each frame. The colors array needs at least MAX_COUNT entries.
            int colorPosition = i - currentPosition;
            if (colorPosition < 0) {
                colorPosition = colorPosition + MAX_COUNT;
            }
            mPaint.setColor(colors[colorPosition]);
            canvas.drawPath(path, mPaint);
        }

        currentPosition++;
        if (currentPosition > MAX_COUNT - 1) {
            currentPosition = 0;
        }
        LogHelper.i(TAG, "onDraw: postInvalidateDelayed");
        // After stop, the queue is cleared and onDraw returns early, so no new message is posted
        // and the loop ends.
        handler.sendEmptyMessageDelayed(MESSAGE_REFRESH, 500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        // Integer division leaves up to 5 px of the width unpainted at the right. For example, a
        // width of 125 gives widthX 20, so the bands cover only 120 px.
        widthX = getMeasuredWidth() / (MAX_COUNT * 2);
    }

    private boolean mAggregatedIsVisible = false;

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        LogHelper.i(TAG, "onVisibilityAggregated: isVisible = " + isVisible);
        // start runs on every change. It acts only when the view is visible and not already
        // running, so a change to hidden leaves a running loop as it is.
        if (isVisible != mAggregatedIsVisible) {
            mAggregatedIsVisible = isVisible;
            start();
        }
    }

    public void setItemColors(int color1, int color2, int color3) {
        // Swapping the array does not invalidate the view; the new colors appear on the next
        // scheduled frame.
        this.colors = new int[]{color1, color2, color3};
    }

    //设置为暗色loading
    public void setLoadingColorsDull() {
        this.colors = new int[]{
                getResources().getColor(R.color.gss_rescolor_33000000),
                getResources().getColor(R.color.gss_rescolor_80000000),
                getResources().getColor(R.color.gss_rescolor_CC000000)
        };
    }

    //设置为亮色loading
    public void setLoadingColorsLight() {
        this.colors = new int[]{
                getResources().getColor(R.color.gss_rescolor_1affa94d),
                getResources().getColor(R.color.gss_rescolor_33ffa94d),
                getResources().getColor(R.color.gss_rescolor_ffffa94d)
        };
    }

    public void setLoadingColorsOrangeLight() {
        this.colors = new int[]{
                getResources().getColor(R.color.gss_rescolor_1affa94d),
                getResources().getColor(R.color.gss_rescolor_33ffa94d),
                getResources().getColor(R.color.gss_rescolor_ffffa94d)
        };
    }

    /* 动画开始 */
    public void start() {
        if (getVisibility() == VISIBLE
                && getWindowVisibility() == VISIBLE
                && !enable) {
            LogHelper.i(TAG, "start: ");
            // enable is set before the message is sent, so onDraw draws and re-posts on the first
            // refresh.
            enable = true;
            handler.sendEmptyMessage(MESSAGE_REFRESH);
        }
    }

    /* 动画停止 */
    public void stop() {
        enable = false;
        // Dropping pending messages stops the handler from calling invalidate again.
        handler.removeCallbacksAndMessages(null);
        LogHelper.i(TAG, "stop: ");
    }
}
