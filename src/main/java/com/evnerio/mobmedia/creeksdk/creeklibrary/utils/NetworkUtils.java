/*
 * Reports whether the active network is connected. By default it also shows a short toast with the
 * localized network-error text when the network is down.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network.
 */
public class NetworkUtils {

    public static boolean isNetworkAvaialble(Context context) {
        return isNetworkAvaialble(context, true);
    }

    /**
     * @param showToast tell the user when there is no network
     */
    public static boolean isNetworkAvaialble(Context context, boolean showToast) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is missing or there is no active network, the device counts
        // as offline, so the method returns false (and may toast) instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && showToast) {
            ToastUtils.toastShort(context, LanguageUtils.getInstance().getString("gss_res_network_error"));
        }
        return available;
    }
}
