package com.lorlabex.cms.views;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.lorlabex.cms.KGCMS;
import com.lorlabex.cms.KGCMSConfig;
import com.lorlabex.tools.http.KGHttp;

/**
 * The gift bag window: the CMS server's gift list page for the store's IAP list, showing the
 * player's gold. It is kept in PreloadViews and shown again.
 */
@SuppressLint("ViewConstructor")
public class KGGiftView extends KGBrowserView {

    public KGGiftView(Activity context) {
        super(context, null, "gift");
    }

    /**
     * Loads the gift list for the IAP list (JSON text), sent encoded as iap_config.
     */
    @Override
    public void refresh(String iapConfig) {
        if (webView != null) {
            KGCMSConfig config = KGCMS.getInstance().getConfig();
            webView.loadUrl(config.buildUrl(config.cmsBaseUrl, "/giftList", "iap_config", KGHttp.encode(iapConfig)));
        }
    }

    /**
     * Tells the page the player's gold count.
     */
    public void updateGoldCount() {
        if (webView != null) {
            webView.callJSApi("updateGoldCount", KGCMS.getInstance().getConfig().getGoldCount());
        }
    }
}
