/*
 * Abstract base for the share-target chooser. show builds the concrete view by reflection from a
 * fixed class name and registers it under the share SDK window group, with this class's name as
 * its window id. It then slides the view up from the bottom of the activity content view over 200
 * ms and adds it full-size. Subclasses build their content in initView, which runs on attach. They
 * size that content with realSize and realSizeF, which use the scale taken from calculateScale.
 */
package com.lorlabex.sharesdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lorlabex.tools.ICalRealScale;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.widget.KGViewGroup;

import java.util.Map;

import org.json.JSONArray;

/**
 * 选择分享目标 UI
 */
public abstract class KGShareView extends KGViewGroup implements ICalRealScale {
    /**
     * Set while this class's part of the object is built, before any subclass constructor body
     * runs, so a subclass calculateScale cannot use its own fields.
     */
    private float mScale = calculateScale();

    public KGShareView(Activity activity) {
        super(activity);
    }

    /**
     * 展示当前分享视图
     *
     * @param dynamicShareList 支持的分享平台列表
     * @param mediaParams      多媒体参数
     */
    public static void show(JSONArray dynamicShareList, Map<String, Object> mediaParams) {
        final ViewGroup root = KGTools.getActivityContentView(KGTools.getActivity());
        // The work is posted through the root view's message queue, so creating and adding the
        // view happens on the UI thread.
        root.post(() -> {
            try {
                // The implementation needs a public (Activity, JSONArray, Map) constructor. Any
                // reflection error, or any failure inside that constructor, is caught as a
                // Throwable and logged, and then no view appears.
                String in = "com.lorlabex.sharesdk.view.KGShareViewImpl";
                KGShareView shareView = (KGShareView) Class.forName(in)
                                                                .getConstructor(Activity.class, JSONArray.class, Map.class)
                                                                .newInstance(KGTools.getActivity(), dynamicShareList, mediaParams);

                // 设置窗口组id和窗口id
                shareView.setWindowGroup(KGShareSDK.WINDOW_GROUP_ID);
                // KGShareSDK closes the view by this group and id and also checks for an open
                // KGShareView, so these values must stay in step.
                shareView.setWindowIdentifier(KGShareView.class.getName());

                // The view starts shifted down by the root's full height and moves back to 0. For
                // example, a root 1920 pixels high slides up 1920 pixels in 200 ms, and the
                // transform is not kept after it ends.
                TranslateAnimation anim = new TranslateAnimation(0, 0, root.getHeight(), 0);
                anim.setDuration(200);
                anim.setRepeatCount(0);
                anim.setFillAfter(false);
                shareView.startAnimation(anim);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                root.addView(shareView, params);
            } catch (Throwable e) {
                KGLog.e(KGShareSDK._TAG, "[KGShareView|show]==> show share view failed", e);
            }
        });
    }

    @Override
    public float currentScale() {
        return mScale;
    }

    protected abstract void initView();

    @Override
    protected void onAttached() {
        initView();
    }

    /**
     * The cast drops the fraction, e.g. a scale of 1.5 turns 35 into 52, not 53.
     */
    @Override
    public int realSize(float fontSize) {
        return (int) (mScale * fontSize);
    }

    @Override
    public float realSizeF(float fontSize) {
        return mScale * fontSize;
    }

}
