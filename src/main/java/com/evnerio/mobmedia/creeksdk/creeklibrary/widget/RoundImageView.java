/*
 * Clips the image through the view's outline, which is a rounded rectangle built from the view's
 * width and height and mCornerRadius.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a rounded rectangle; a corner radius of 0 shows the plain rectangle.
 */
public class RoundImageView extends AppCompatImageView {

    private float mCornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle is taken from the view's width and height at the time the outline
                // is built.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        // Without this the outline built earlier stays in use, and the new radius would not show.
        invalidateOutline();
    }
}
