/*
 * Static helpers that act on the activity returned by KGTools.getActivity. They force portrait,
 * restore the screen orientation declared for that activity in the package's manifest, trim one
 * trailing slash from a URL, and read display-cutout safe insets. Each inset helper returns 0
 * below API level 28 or when the window reports no cutout. Otherwise it reads the cutout from the
 * decor view's root window insets.
 */
package com.lorlabex.sdk_community;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;

import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;

import java.util.Arrays;
import java.util.List;

public class Util {

    /**
     * 寻找传入的数组中的最大值
     *
     * @param list 数组
     * @return 数组中最大值
     */
    private static int findMaxCutout(List<Integer> list) {
        // Starting at 0 means an empty list, or one with only non-positive values, gives 0; e.g.
        // [0, 80, 0, 0] gives 80.
        int maxValue = 0;

        for (Integer temp : list) {
            if (temp > maxValue) {
                maxValue = temp;
            }
        }

        return maxValue;
    }

    /**
     * 强制竖屏
     */
    public static void forceVerticalScreen() {
        Activity activity = KGTools.getActivity();
        // Orientation is requested only when the current configuration is not already portrait.
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 格式化url<br>
     * 去除结尾处的 "/111111/dddddd/" => "/111111/dddddd"
     *
     * @param url 原始url
     * @return 格式化后的url
     */
    public static String formatUrl(String url) {

        // Null and empty input both become an empty string. Only one trailing slash is removed, so
        // "a//" becomes "a/".
        if (!TextUtils.isEmpty(url)) {

            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }

        } else {
            url = "";
        }

        return url;
    }

    /**
     * 获取最大刘海宽度
     */
    public static int getMaxNotchWidth() {
        Activity activity = KGTools.getActivity();

        // DisplayCutout exists only from API level 28, so older devices report no notch.
        if (Build.VERSION.SDK_INT >= 28) {
            DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();

            if (cutout == null) {
                return 0;
            }

            // Takes the largest of all four safe insets, whichever side the cutout is on; e.g. top
            // 80 and the rest 0 gives 80.
            return Util.findMaxCutout(Arrays.asList(cutout.getSafeInsetBottom(),
                    cutout.getSafeInsetTop(),
                    cutout.getSafeInsetRight(),
                    cutout.getSafeInsetLeft()));

        } else {
            return 0;
        }
    }

    /**
     * 获取刘海宽度
     */
    public static int getNotchWidth() {
        Activity activity = KGTools.getActivity();

        if (Build.VERSION.SDK_INT >= 28) {
            DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();

            if (cutout == null) {
                return 0;
            }

            // Only the left and right insets count here, so a cutout at the top alone gives 0;
            // e.g. left 0 and right 90 gives 90.
            return Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
        }

        return 0;
    }

    /**
     * 获取刘海屏底部barHeight高度
     *
     * @return 异形屏的高度
     */
    public static int getSafeInsetBottom() {
        Activity activity = KGTools.getActivity();

        if (Build.VERSION.SDK_INT >= 28) {
            DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();

            if (cutout == null) {
                return 0;
            }

            return cutout.getSafeInsetBottom();
        } else {
            return 0;
        }
    }

    /**
     * 获取刘海屏顶部barHeight高度
     *
     * @return 异形屏的高度
     */
    public static int getSafeInsetTop() {
        Activity activity = KGTools.getActivity();

        if (Build.VERSION.SDK_INT >= 28) {
            DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();

            if (cutout == null) {
                return 0;
            }

            return cutout.getSafeInsetTop();
        }

        return 0;
    }

    /**
     * 恢复xml中的定义屏幕方向
     */
    public static void restoreScreenOrientation() {
        Activity activity = KGTools.getActivity();
        // Default used when the lookup throws or no declared activity matches the running one.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;

        try {
            // Reads every activity declared in the package and takes the declared
            // screenOrientation of the entry whose name equals the running activity's class name.
            ActivityInfo[] activities = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;

            for (ActivityInfo info : activities) {
                if (info.name.equals(activity.getClass().getName())) {
                    screenOrientation = info.screenOrientation;
                    break;
                }
            }

        } catch (Exception e) {
            // A failed lookup is only logged, and the USER default is still applied below.
            KGLog.e("[sdk-log-community]", "toggleOrientation", e);
        }

        // Kept in its own try so that a failing orientation request is only logged.
        try {
            activity.setRequestedOrientation(screenOrientation);
        } catch (Exception e) {
            KGLog.e("[sdk-log-community]", "setRequestedOrientation", e);
        }
    }
}
