/*
 * Gathers device facts as plain values: free and total internal storage, total RAM and the kind of
 * active network. Every method is static and reads the system at the moment of the call, so
 * nothing is cached between calls. Storage is measured on the data partition, RAM is read from
 * /proc/meminfo, and the network check uses the SDK's application context, not a caller's.
 */
package com.obterex.popupuniversal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.milavia.sdk.base.FunSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * Device facts that the popup pages are given.
 */
public final class DeviceData {

    private DeviceData() {
    }

    /**
     * Internal storage, free, as text (e.g. "1.2 GB").
     */
    public static String getAvailableMemory(Context context) {
        // StatFs is taken on the data partition, so external or removable storage is never
        // counted.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // formatFileSize picks the unit from the size and formats it with the context's locale.
        return Formatter.formatFileSize(context, stat.getAvailableBytes());
    }

    /**
     * "wifi", "mobile", the type's name for others, or "none".
     */
    public static String getNetworkType() {
        // Uses FunSdk's application context, not a passed one; a missing ConnectivityManager is
        // reported as "none" below.
        ConnectivityManager cm = (ConnectivityManager) FunSdk.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other transports, such as ethernet or a VPN, are reported as their type name in
                // lower case.
                return info.getTypeName().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Total RAM in MB (MemTotal of /proc/meminfo), 0 when unknown.
     */
    public static long getRamMB() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("MemTotal:")) {
                    // All non-digits are stripped, so "MemTotal:  3882148 kB" becomes 3882148 kB,
                    // and 3882148 / 1024 gives 3791 MB.
                    return Long.parseLong(line.replaceAll("\\D+", "")) / 1024;
                }
            }
        } catch (Exception ignore) {
        }
        // Reached when the line is missing, the file can't be read or the number doesn't parse.
        return 0;
    }

    /**
     * Internal storage, total, in GB.
     */
    public static long getRomGB() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Integer division drops the fraction, so 59.6 GB of total storage reports 59.
        return stat.getTotalBytes() / (1024L * 1024 * 1024);
    }
}
