/*
 * Hands out view ids from View.generateViewId, which do not clash with resource-generated ids.
 */
package com.milavia.sdk.base.utils;

import android.view.View;

public final class FunResUtil {

    private FunResUtil() {
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
