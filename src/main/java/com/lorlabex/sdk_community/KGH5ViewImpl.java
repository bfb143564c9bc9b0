/*
 * Supplies the concrete community view. It scales from a 1280 by 720 reference, draws a cropped
 * asset background, and places a close button at the top right offset by the cutout width,
 * removing it once the page finishes. On a load failure it shows a hint dialog, and it adds no
 * link commands of its own.
 */
package com.lorlabex.sdk_community;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorlabex.common.view.KGHintView;
import com.lorlabex.common.view.interfaces.OnKGClickListener;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.imgloader.ImgLoader;

public final class KGH5ViewImpl extends KGH5View {

    /**
     * Has no initializer on purpose, because initCloseView assigns it during the super constructor
     * and an initializer would run afterwards and reset it.
     */
    private ImageView iv_close;

    public KGH5ViewImpl(Activity activity, String url) {
        super(activity, url);
    }

    @Override
    public float calculateScale() {
        return UIUtil.calculateScale(new int[]{1280, 720});
    }

    @Override
    protected boolean overrideUrlLoading(WebView w, Uri uri, String url, String path) {

        // Returning false lets WebView navigate to every non-command link, including those on
        // other hosts.
        return false;
    }

    @Override
    protected void loadFailedHintView() {
        // The dialog joins the same window group, and both its confirm and close buttons close
        // only the dialog.
        KGHintView.create()
                .setWindowGroupId(KGCommunity.GROUP_VIEW_ID)
                .setWindowId(KGHintView.class.getName())
                .setTitleText(UIUtil.getString(getContext(), "kg_community__note"))
                .setFirstBtnBackground("android_asset://kg-common-view/sdk__pop_btn_3.png")
                .setFirstBtnText(UIUtil.getString(getContext(), "kg_community__confirm"))
                .setMessage(UIUtil.getString(getContext(), "kg_community__load_failed"))
                .setMessageGravity(Gravity.CENTER)
                .setFirstBtnClickListener(new OnKGClickListener<KGHintView>() {
                    @Override
                    public void onClick(KGHintView source, View argView) {
                        source.closeCurrentWindow();
                    }
                })
                .setCloseBtnClickListener(new OnKGClickListener<KGHintView>() {
                    @Override
                    public void onClick(KGHintView source, View argView) {
                        source.closeCurrentWindow();
                    }
                })
                .show();
    }

    @Override
    protected void setParentContainerBackground() {
        ImageView backgroundImg = new ImageView(getContext());
        backgroundImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(backgroundImg, lp);
        // Skipping the memory cache keeps the full-screen bitmap from staying in ImgLoader's
        // memory cache.
        ImgLoader.load("android_asset://kg-community/sdk__web_bg.jpg").asDrawable().skipMemoryCache().into(backgroundImg);
    }

    @Override
    protected void initCloseView(Context context, int cutoutWidth) {
        iv_close = new ImageView(context);
        iv_close.setScaleType(ImageView.ScaleType.FIT_XY);
        // With SCALE 1.5 the button is 120 px square with 15 px padding, and its right margin is
        // 15 px plus cutoutWidth.
        int width = realSize(80);
        int paddingSize = realSize(10);
        iv_close.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 0, realSize(10) + cutoutWidth, 0);

        addView(iv_close, lp);
        ImgLoader.load("android_asset://kg-common-view/sdk__pop_close.png").skipMemoryCache().size(width).asBitmap().into(iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCurrentWindow();
            }
        });
    }

    @Override
    protected void hideCloseView() {
        // Called once from the base class when the page finishes, so the button shows only while
        // loading.
        removeView(iv_close);
    }

    @Override
    public float realSizeF(float originalSize) {
        // Unlike realSize, keeps the fraction: 10.5 at SCALE 0.9 gives 9.45.
        return originalSize * SCALE;
    }
}
