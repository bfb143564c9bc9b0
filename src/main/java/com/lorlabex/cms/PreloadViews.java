/*
 * Keeps the preloaded browser view of each CMS window, first-in-first-out queues of popup web
 * views and popup window keys, and a map of flagged activity views for batch removal. Window keys
 * are matched to view fields by two parallel if-chains, setBrowserView and findBrowserViewById,
 * which must list the same keys; map2ViewId turns short IDs into those keys. The queues are
 * created on first add and set back to null once emptied, so the has and poll methods test for
 * both null and empty.
 */
package com.lorlabex.cms;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.lorlabex.cms.views.KGBrowserView;
import com.lorlabex.cms.views.KGGiftView;
import com.lorlabex.cms.views.KGPopWebView;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreloadViews {

    public KGBrowserView mActivityView;

    public KGBrowserView mActivity2View;

    public KGBrowserView mAnniversaryView;

    public KGBrowserView mReserveView;

    /**
     * mGiftView cannot be reached by window key: findBrowserViewById and setBrowserView skip it,
     * and here only reset finishes it.
     */
    public KGGiftView mGiftView;

    public KGBrowserView mPersonGiftView;

    public KGBrowserView mLotteryView;

    public KGBrowserView mExpandsionView;

    public KGBrowserView mGoldActivityView;

    private List<KGPopWebView> mPopWebView;

    private List<String> mPopViewIds;

    /**
     * Lazily created map of the views that flagAllCurrentActivityView marks, which
     * removeActivityViewIfFlag later finishes.
     */
    private Map<String, KGBrowserView> mAllCurrentActivity;

    private void addCurrentActivity2Map(String windowKey, KGBrowserView cmsView) {
        // Null keys or views are ignored, so views that were never loaded stay out of the flag
        // map.
        if (windowKey == null || cmsView == null) {
            return;
        }
        if (mAllCurrentActivity == null) {
            mAllCurrentActivity = new ArrayMap<>();
        }
        mAllCurrentActivity.put(windowKey, cmsView);
    }

    /**
     * Finishes each queued pop view before dropping both queues; queued IDs are simply discarded.
     */
    private void recyclePopWebView() {
        if (mPopWebView != null) {
            for (KGPopWebView webView : mPopWebView) {
                webView.finish();
            }
            mPopWebView.clear();
            mPopWebView = null;
        }

        if (mPopViewIds != null) {
            mPopViewIds.clear();
            mPopViewIds = null;
        }
    }

    /**
     * A key outside the chain changes nothing, so passing null for such a key does nothing.
     */
    private void setBrowserView(KGBrowserView cmsView, String windowKey) {
        if ("cms_activity".equals(windowKey)) {
            mActivityView = cmsView;
        } else if ("cms_activity2".equals(windowKey)) {
            mActivity2View = cmsView;
        } else if ("cms_anniversary".equals(windowKey)) {
            mAnniversaryView = cmsView;
        } else if ("cms_reservation".equals(windowKey)) {
            mReserveView = cmsView;
        } else if ("cms_lottery".equals(windowKey)) {
            mLotteryView = cmsView;
        } else if ("cms_personalized_gift".equals(windowKey)) {
            mPersonGiftView = cmsView;
        } else if ("koaExpansion202007".equals(windowKey)) {
            mExpandsionView = cmsView;
        } else if ("gold_activity".equals(windowKey)) {
            mGoldActivityView = cmsView;
        }
    }

    public void addPopView(KGPopWebView popWebView) {
        if (mPopWebView == null) {
            mPopWebView = new ArrayList<>();
        }
        mPopWebView.add(popWebView);
    }

    public void addPopViewId(String windowKey) {
        if (mPopViewIds == null) {
            mPopViewIds = new ArrayList<>();
        }
        mPopViewIds.add(windowKey);
    }

    /**
     * Acts only on known keys that hold a live view; the field is then cleared through
     * setBrowserView.
     */
    void destroyBrowserView(String windowKey) {
        KGBrowserView view = findBrowserViewById(windowKey);
        if (view != null) {
            view.finish();
            setBrowserView(null, windowKey);
        }
    }

    public KGBrowserView findBrowserViewById(String windowKey) {
        if ("cms_activity".equals(windowKey)) {
            return mActivityView;
        } else if ("cms_activity2".equals(windowKey)) {
            return mActivity2View;
        } else if ("cms_anniversary".equals(windowKey)) {
            return mAnniversaryView;
        } else if ("cms_reservation".equals(windowKey)) {
            return mReserveView;
        } else if ("cms_lottery".equals(windowKey)) {
            return mLotteryView;
        } else if ("cms_personalized_gift".equals(windowKey)) {
            return mPersonGiftView;
        } else if ("koaExpansion202007".equals(windowKey)) {
            return mExpandsionView;
        } else if ("gold_activity".equals(windowKey)) {
            return mGoldActivityView;
        }
        return null;
    }

    /**
     * Flags seven keys and skips views that are still null. The personalized gift view and
     * mGiftView are left out, so removeActivityViewIfFlag never finishes them.
     */
    void flagAllCurrentActivityView() {
        addCurrentActivity2Map("cms_activity", mActivityView);
        addCurrentActivity2Map("cms_activity2", mActivity2View);
        addCurrentActivity2Map("cms_anniversary", mAnniversaryView);
        addCurrentActivity2Map("cms_reservation", mReserveView);
        addCurrentActivity2Map("cms_lottery", mLotteryView);
        addCurrentActivity2Map("koaExpansion202007", mExpandsionView);
        addCurrentActivity2Map("gold_activity", mGoldActivityView);
    }

    public boolean hasPopViewIds() {
        return mPopViewIds != null && !mPopViewIds.isEmpty();
    }

    public boolean hasPopWebView() {
        return mPopWebView != null && !mPopWebView.isEmpty();
    }

    /**
     * Unknown IDs give the empty string, not null. For example, "prg" gives
     * "cms_personalized_gift", while "koaExpansion202007" and "gold_activity" map to themselves.
     */
    String map2ViewId(String mapId) {
        String viewId = "";
        if ("activity".equals(mapId)) {
            viewId = "cms_activity";
        } else if ("activity2".equals(mapId)) {
            viewId = "cms_activity2";
        } else if ("anniversary".equals(mapId)) {
            viewId = "cms_anniversary";
        } else if ("reservation".equals(mapId)) {
            viewId = "cms_reservation";
        } else if ("lottery".equals(mapId)) {
            viewId = "cms_lottery";
        } else if ("prg".equals(mapId)) {
            viewId = "cms_personalized_gift";
        } else if ("koaExpansion202007".equals(mapId)) {
            viewId = "koaExpansion202007";
        } else if ("gold_activity".equals(mapId)) {
            viewId = "gold_activity";
        }
        return viewId;
    }

    /**
     * Takes the oldest view from index 0; once the queue is empty, it returns null.
     */
    public KGPopWebView pollPopView() {
        if (mPopWebView == null || mPopWebView.isEmpty()) {
            return null;
        }

        KGPopWebView webView = mPopWebView.remove(0);
        if (mPopWebView.isEmpty()) {
            mPopWebView = null;
        }

        return webView;
    }

    public String pollPopViewId() {
        if (mPopViewIds == null || mPopViewIds.isEmpty()) {
            return null;
        }

        String windowKey = mPopViewIds.remove(0);
        if (mPopViewIds.isEmpty()) {
            mPopViewIds = null;
        }
        return windowKey;
    }

    /**
     * With isShowEntrance, a view is created only if none exists, sized to the screen and tagged
     * with its key; without it, any existing view is finished and its field cleared. Repeated
     * calls therefore keep at most one view per known key.
     */
    void preCreateBrowserView(KGCmsInfo cmsInfo, String windowKey, String url) {
        KGBrowserView kgBrowserView = findBrowserViewById(windowKey);
        if (cmsInfo.isShowEntrance) {
            if (kgBrowserView == null) {
                kgBrowserView = new KGBrowserView(KGTools.getActivity(), url, cmsInfo.type);
                kgBrowserView.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.scWidth(), UIUtil.scHeight()));
                kgBrowserView.setWindowIdentifier(windowKey);
                setBrowserView(kgBrowserView, windowKey);
            }
        } else if (kgBrowserView != null) {
            kgBrowserView.finish();
            setBrowserView(null, windowKey);
        }
    }

    /**
     * Called between flagAllCurrentActivityView and removeActivityViewIfFlag to spare one view
     * from the batch removal.
     */
    void removeActivityViewFlag(String windowKey) {
        if (mAllCurrentActivity != null) {
            mAllCurrentActivity.remove(windowKey);
        }
    }

    /**
     * Finishes each flagged view and clears its field through setBrowserView.
     */
    void removeActivityViewIfFlag() {
        if (mAllCurrentActivity != null && !mAllCurrentActivity.isEmpty()) {
            for (Map.Entry<String, KGBrowserView> entry : mAllCurrentActivity.entrySet()) {
                entry.getValue().finish();
                setBrowserView(null, entry.getKey());
            }
        }
    }

    /**
     * Empties the pop queues first, then finishes and nulls each non-null view field, mGiftView
     * included.
     */
    public void reset() {
        recyclePopWebView();
        if (mActivityView != null) {
            mActivityView.finish();
            mActivityView = null;
        }
        if (mActivity2View != null) {
            mActivity2View.finish();
            mActivity2View = null;
        }
        if (mAnniversaryView != null) {
            mAnniversaryView.finish();
            mAnniversaryView = null;
        }
        if (mReserveView != null) {
            mReserveView.finish();
            mReserveView = null;
        }
        if (mGiftView != null) {
            mGiftView.finish();
            mGiftView = null;
        }
        if (mPersonGiftView != null) {
            mPersonGiftView.finish();
            mPersonGiftView = null;
        }
        if (mLotteryView != null) {
            mLotteryView.finish();
            mLotteryView = null;
        }
        if (mExpandsionView != null) {
            mExpandsionView.finish();
            mExpandsionView = null;
        }
        if (mGoldActivityView != null) {
            mGoldActivityView.finish();
            mGoldActivityView = null;
        }
    }
}
