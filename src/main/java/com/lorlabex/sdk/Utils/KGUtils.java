package com.lorlabex.sdk.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.lorlabex.sdk_community.Util;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Screen, app and notification helpers of the core bridge. The notch comes from sdk_community's
 * Util, which reads the same host Activity.
 */
public class KGUtils {
    private static final String TAG = "[sdk-log-utils]";

    /**
     * The text of the asset file, or null when there is none.
     */
    public static String getAssetsJsonConfig(String fileName) {
        try (InputStream in = KGTools.getAppContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            KGLog.w(TAG, "[KGUtils|getAssetsJsonConfig]==> no asset ", fileName);
            return null;
        }
    }

    /**
     * The larger side inset of the display cutout in pixels, 0 without one.
     */
    public static int getNotchWidth(Activity activity) {
        return Util.getNotchWidth();
    }

    /**
     * Whether the display has a cutout on any side.
     */
    public static boolean isNotchScreen(Activity activity) {
        return Util.getMaxNotchWidth() > 0;
    }

    /**
     * Whether MIUI lists the package as preinstalled; false off MIUI.
     */
    public static boolean isMiuiPreinstallApp(String packageName) {
        try {
            Object value = Class.forName("miui.os.MiuiInit").getMethod("isPreinstalledPackage", String.class).invoke(null, packageName);
            return Boolean.TRUE.equals(value);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNotificationEnable(Activity activity) {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    /**
     * Opens the system's notification settings of this app (its app details before Android 8).
     */
    public static void goToSetting(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            KGLog.w(TAG, "[KGUtils|goToSetting]==> ", e);
        }
    }
}
