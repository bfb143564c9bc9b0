/*
 * Portrait version of the H5 web view. It scales its layout to a 1280 by 720 portrait frame and
 * builds a top-right close button whose image and visibility follow a mode string. When loading
 * fails it shows a hint window, and it paints its container white. Around attach and detach it
 * passes two different orientation codes to the base class. changeCloseMode works on the button
 * that initCloseView creates, so it relies on initCloseView having run first.
 */
package com.lorlabex.sdk_community;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorlabex.common.view.KGHintView;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.imgloader.ImgLoader;

public final class KGH5ViewPortraitImpl extends KGH5View {
    /**
     * Close button created in initCloseView; every mode change in changeCloseMode shows, hides or
     * reloads this same view.
     */
    private ImageView iv_close;
    /**
     * Last mode applied, so a repeat of the same mode does nothing; null until the first non-empty
     * mode arrives.
     */
    private String    lastMode;

    public KGH5ViewPortraitImpl(Activity activity, String url) {
        super(activity, url);
    }

    /**
     * Hands the portrait frame to UIUtil as {1280, 720}, height first, and reports its result as
     * this view's scale.
     */
    @Override
    public float calculateScale() {
        // 将坐标系，适配在1280P的竖屏长度上
        return UIUtil.calculateScale(new int[]{1280, 720});
    }

    @Override
    protected void changeCloseMode(String mode) {
        // Empty or repeated modes return without touching the button. An unknown non-empty mode
        // changes nothing on screen but is still stored in lastMode, so a second call with that
        // same value is skipped as well.
        if (!TextUtils.isEmpty(mode) && !mode.equals(lastMode)) {
            switch (mode) {
                case "light":
                    // 显示白色关闭按钮
                    iv_close.setVisibility(View.VISIBLE);
                    ImgLoader.load("android_asset://kg-community/sdk__web_portrait_light_close.png").into(iv_close);

                    break;
                case "dark":
                    // 显示黑色关闭按钮
                    iv_close.setVisibility(View.VISIBLE);
                    ImgLoader.load("android_asset://kg-community/sdk__web_portrait_dark_close.png").into(iv_close);
                    break;
                // "show" and "hide" only switch visibility and keep whichever image was loaded
                // last.
                case "show":
                    // 显示当前的关闭按钮
                    iv_close.setVisibility(View.VISIBLE);
                    break;
                case "hide":
                    // 隐藏当前的关闭按钮
                    iv_close.setVisibility(View.GONE);
                    break;
            }

            lastMode = mode;
        }
    }

    @Override
    protected void hideCloseView() {
    }

    @Override
    protected void initCloseView(Context context, int marginTop) {
        iv_close = new ImageView(context);
        iv_close.setScaleType(ImageView.ScaleType.FIT_XY);

        // The size 35 and the margins 27 and 21 all pass through realSize, so they follow the
        // view's scale instead of being raw pixels.
        int size = realSize(35);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The top margin adds the caller's marginTop to the scaled 27, placing the button that far
        // below the top-right corner.
        params.setMargins(0, marginTop + realSize(27), realSize(21), 0);
        addView(iv_close, params);

        // The first image is the dark one, loaded at the button size and bypassing the memory
        // cache; later mode changes reload light or dark without these options.
        ImgLoader.load("android_asset://kg-community/sdk__web_portrait_dark_close.png")
                .skipMemoryCache()
                .size(size)
                .asBitmap()
                .into(iv_close);

        // A tap closes the window this view belongs to.
        iv_close.setOnClickListener(v -> closeCurrentWindow());
    }

    @Override
    protected void loadFailedHintView() {
        // The hint is registered in the community window group with the hint class name as its id;
        // both its confirm button and its close button only close the hint itself.
        KGHintView.create()
                   .setWindowGroupId(KGCommunity.GROUP_VIEW_ID)
                   .setWindowId(KGHintView.class.getName())
                   .setTitleText(UIUtil.getString(getContext(), "kg_community__note"))
                   .setFirstBtnBackground("android_asset://kg-common-view/sdk__pop_btn_3.png")
                   .setFirstBtnText(UIUtil.getString(getContext(), "kg_community__confirm"))
                   .setMessage(UIUtil.getString(getContext(), "kg_community__load_failed"))
                   .setMessageGravity(Gravity.CENTER)
                   .setFirstBtnClickListener((view, v) -> view.closeCurrentWindow())
                   .setCloseBtnClickListener((view, v) -> view.closeCurrentWindow())
                   .show();
    }

    /**
     * Base attach work runs first and then one orientation code is passed; onDetached passes
     * another code after its base work, so the two calls bracket the time this view is attached.
     */
    @Override
    protected void onAttached() {
        super.onAttached();
        super.callbackSetOrientation(2);
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        super.callbackSetOrientation(1);
    }

    /**
     * Returns false for every URL, whatever its scheme or host.
     */
    @Override
    protected boolean overrideUrlLoading(WebView view, Uri uri, String scheme, String host) {
        return false;
    }

    /**
     * Uses the base SCALE field and keeps the fraction, e.g. a SCALE of 1.5 turns 35 into 52.5.
     */
    @Override
    public float realSizeF(float dpValue) {
        return SCALE * dpValue;
    }

    @Override
    protected void setParentContainerBackground() {
        setBackgroundColor(Color.WHITE);
    }
}
