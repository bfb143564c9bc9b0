/*
 * Opens a privacy document URL in a full-screen window of its own, made of a web view and a close
 * button at the top right. The window's group is KGPrivacy's class name, the group the privacy
 * popups share. The web view is destroyed whenever the window is detached.
 */
package com.lorlabex.privacy.util;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorlabex.privacy.KGPrivacy;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.imgloader.ImgLoader;
import com.lorlabex.tools.widget.KGViewGroup;
import com.lorlabex.tools.widget.KGWebView;

public final class PrivacyWebUtils {
    private PrivacyWebUtils() {
    }

    /**
     * Shows the page in a full-screen window over the popup, with a close button at the top right.
     */
    public static void showPrivacyWeb(Activity activity, String url) {
        KGWebView webView = new KGWebView(activity);
        KGViewGroup window = new KGViewGroup(activity) {
            @Override
            protected void onDetached() {
                // The web view is released on detach rather than in the close button's click, so a
                // window removed together with its group frees it too.
                KGTools.destroyWebView(this, webView);
            }
        };
        // The privacy group puts this page with the popups; the id is this class's name.
        window.setWindowGroupAndId(KGPrivacy.class.getName(), PrivacyWebUtils.class.getName());
        window.setBackgroundColor(Color.WHITE);
        // Links inside the page open in the same view.
        webView.setWebViewClient(new WebViewClient());
        // The web view fills the window and is added first. The close button, added after it, is
        // drawn above the page.
        window.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ImageView close = new ImageView(activity);
        // The close button is a 40dp square, converted to pixels for this activity's screen
        // density.
        int size = UIUtil.dp2px(activity, 40);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(size, size);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        window.addView(close, closeLp);
        ImgLoader.load("android_asset://kg-common-view/sdk__pop_close.png").into(close);
        close.setOnClickListener(v -> window.closeCurrentWindow());

        // The page starts loading before the window is shown.
        webView.loadUrl(url);
        KGTools.showKGView(activity, window);
    }
}
