/*
 * Draws outlined text by stacking two renderings of the same text. A hidden companion TextView is
 * painted with a 4-pixel stroke in the stroke color resource and drawn first, then this view's own
 * fill text is drawn over it. Layout params, bounds, measure specs and text are copied to the
 * companion so both renderings line up.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

public class StrokeTextView extends AppCompatTextView {

    /**
     * 另一个TextView
     */
    private TextView borderText;


    public StrokeTextView(Context context) {
        super(context);
        // Each constructor builds the companion from the same arguments so it picks up the same
        // XML text attributes; init then switches its paint to stroke.
        borderText = new TextView(context);
        init();
    }


    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }


    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }


    /**
     * 初始化
     */
    public void init() {
        //设置描边
        TextPaint tp = borderText.getPaint();
        // The stroke applies only to the companion's paint, so only the outline layer is stroked.
        // Gravity is copied once, below, and later setGravity calls on this view are not passed on
        // to the outline.
        tp.setStrokeWidth(4);
        tp.setStyle(Paint.Style.STROKE);
        //..描边颜色
        borderText.setTextColor(getResources().getColor(R.color.gss_rescolor_stokenColor));
        //设置文本对齐方式与父类控件一致
        borderText.setGravity(getGravity());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first and the fill on top, so the fill covers the inner half of the
        // stroke and only its outer edge shows.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = borderText.getText();
        // Text set through setText on this view reaches the outline only here: when the two texts
        // differ, the text is copied and a redraw is posted.
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(this.getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }


    public void setStrokeText(String text) {
        borderText.setText(text);
        this.setText(text);
    }
}
