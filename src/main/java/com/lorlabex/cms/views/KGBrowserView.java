package com.lorlabex.cms.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorlabex.cms.KGCMS;
import com.lorlabex.cms.utils.BiUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.http.KGHttp;
import com.lorlabex.tools.widget.KGViewGroup;
import com.lorlabex.tools.widget.KGWebView;

/**
 * Full-screen window of one CMS page: a news tab (type "cms") or an activity (type from the
 * server). Activity windows are preloaded and shown again, so closing only detaches them; finish()
 * destroys the web view. type picks the BI events sent when the window opens and closes.
 */
@SuppressLint("ViewConstructor")
public class KGBrowserView extends KGViewGroup {
    protected     KGWebView webView;
    private final Activity  mActivity;
    private final String    mUrl;
    private final String    mType;
    private       String    mEventFrom = "Game";

    public KGBrowserView(Activity context, String url, String type) {
        super(context);
        this.mActivity = context;
        this.mUrl = url;
        this.mType = type;
        this.setBackgroundColor(UIUtil.getColor(context, "kg_tools__translucent"));

        webView = new KGWebView(context);
        // Black while the page loads, then transparent so the page's own background shows.
        webView.setBackgroundColor(Color.BLACK);
        addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                KGLog.w("[sdk-log-cms]", "[KGBrowserView | onReceivedError] ==> desc: " + description + "; failingUrl: " + failingUrl);
                BiUtil.get().loadGameActivityFailed(failingUrl, mEventFrom);
            }
        });

        View iv_close = new View(context);
        int  width    = UIUtil.dp2px(context, 40);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(width, width);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(iv_close, closeParams);
        iv_close.setBackgroundResource(UIUtil.getDrawableId(context, "kg_cms__btn_popup_close"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrentWindow();
            }
        });

        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Tells the page the player's diamond count.
     */
    public void changeDiamondCount() {
        if (webView != null) {
            webView.callJSApi("changeDiamondCount", KGCMS.getInstance().getConfig().getDiamondCount());
        }
    }

    public void finish() {
        closeCurrentWindow();
        webView = KGTools.destroyWebView(this, webView);
    }

    /**
     * Reloads the page, with the opener's query (as "query") when there is one.
     */
    public void refresh(String query) {
        if (webView != null) {
            webView.loadUrl(TextUtils.isEmpty(query) ? mUrl : mUrl + "&query=" + KGHttp.encode(query));
        }
    }

    /**
     * Where the window is opened from: "Game", or "SDK" from a popup.
     */
    public void setEventFrom(String eventFrom) {
        mEventFrom = eventFrom;
    }

    @Override
    protected void onAttached() {
        String trackKey = KGCMS.getInstance().getConfig().trackKey;
        if ("anniversary".equals(mType)) {
            BiUtil.get().openAnniversaryWindow();
        } else if ("lottery".equals(mType)) {
            BiUtil.get().openLotteryView(trackKey);
        } else if ("gold_activity".equals(mType)) {
            BiUtil.get().openGoldActivity(mEventFrom, trackKey);
        } else if ("prg".equals(mType)) {
            BiUtil.get().openPersonalizedGiftView();
        } else if (!"cms".equals(mType) && !"gift".equals(mType)) {
            BiUtil.get().openGameActivity(mEventFrom, mUrl);
        }
    }

    @Override
    protected void onDetached() {
        String trackKey = KGCMS.getInstance().getConfig().trackKey;
        if ("anniversary".equals(mType)) {
            BiUtil.get().closeAnniversaryWindow();
        } else if ("lottery".equals(mType)) {
            BiUtil.get().closeLotteryView(trackKey);
        } else if ("gold_activity".equals(mType)) {
            BiUtil.get().closeGoldActivity(mEventFrom, trackKey);
        } else if ("cms".equals(mType)) {
            // A tab window is made for each opening and not kept.
            BiUtil.get().closeCmsWindow();
            webView = KGTools.destroyWebView(this, webView);
        } else if (!"prg".equals(mType) && !"gift".equals(mType)) {
            BiUtil.get().closeGameActivity(mEventFrom, mUrl, webView != null ? webView.getTitle() : null);
        }
        KGTools.resetAndRecycle(mActivity);
    }
}
