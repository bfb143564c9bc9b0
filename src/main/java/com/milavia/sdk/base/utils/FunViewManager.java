/*
 * Adds FunViewGroups to the current Activity's android.R.id.content layer, full-size, so they sit
 * above the host's views. closeAllView finds every such child with a given id and asks each to
 * close itself. The Activity is read from FunSdk on every call, so it must have been set first.
 */
package com.milavia.sdk.base.utils;

import android.view.View;
import android.view.ViewGroup;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows FunViewGroups full-screen over the activity's content and closes them by id.
 */
public final class FunViewManager {

    private FunViewManager() {
    }

    private static ViewGroup contentView() {
        return FunSdk.getActivity().findViewById(android.R.id.content);
    }

    public static void showView(FunViewGroup<?> view) {
        // MATCH_PARENT in both directions makes the view cover the whole content area.
        contentView().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Closes every shown view with this id.
     */
    public static void closeAllView(String viewId) {
        ViewGroup content = contentView();
        List<FunViewGroup<?>> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // viewId must not be null, since equals is called on it; a child whose own id is null
            // never matches.
            if (child instanceof FunViewGroup && viewId.equals(((FunViewGroup<?>) child).getViewId())) {
                found.add((FunViewGroup<?>) child);
            }
        }
        // Closing is done after the scan, and closeCurrentView only posts the removal, so the
        // child list does not change while it is being walked.
        for (FunViewGroup<?> view : found) {
            view.closeCurrentView();
        }
    }
}
