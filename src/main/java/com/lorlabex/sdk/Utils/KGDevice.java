/*
 * Collects device facts for the core bridge in two ways: static fields that refresh fills (screen,
 * storage, network, IP, battery) and getters computed fresh on each call (ids, hardware, memory,
 * free storage, locale parts). refresh runs at class load when KGTools already has an Activity and
 * can run again later with one. It registers one receiver per application context, whose battery
 * and connectivity broadcasts keep BATTERY_INFO, NETWORK_INFO and CLIENT_IP current between
 * refreshes. The fields stay null, or 0, until a first refresh runs.
 */
package com.lorlabex.sdk.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.SPUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Facts about the device for the core bridge. The fields are filled from the host Activity when
 * the class loads and again by refresh (KGSDK.initWithConfig); battery and network follow their
 * system broadcasts.
 */
public class KGDevice {
    private static final String TAG = "[sdk-log-device]";

    /** {"level":percent (-1 unknown),"charging":bool} */
    public static String BATTERY_INFO;
    /** This device's IPv4 address on its network, "" without one. */
    public static String CLIENT_IP;
    /** Screen diagonal in inches, e.g. "6.1". */
    public static String DISPLAY_SIZE;
    /** "wifi", "mobile", "ethernet", "other" or "none". */
    public static String NETWORK_INFO;
    /** Screen pixels, "width*height" of the whole display. */
    public static String RESOLUTION_INFO;
    /** Internal storage in GB, rounded up. */
    public static int ROM_GB;

    /**
     * The application context the receiver was registered on; comparing against it keeps repeated
     * refresh calls from registering a second receiver.
     */
    private static Context watchedContext;

    static {
        Activity activity = KGTools.getActivity();
        if (activity != null) {
            refresh(activity);
        }
    }

    /**
     * synchronized so two concurrent calls can't both see a new context and register two
     * receivers.
     */
    public static synchronized void refresh(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the whole display including system bars, so a 1080x2400 panel
        // gives "1080*2400" even when the app window is smaller.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        RESOLUTION_INFO = dm.widthPixels + "*" + dm.heightPixels;
        // Pixels over dots per inch give each side in inches: 1080 px at 400 xdpi is 2.7 in and
        // 2340 px at 400 ydpi is 5.85 in, so the diagonal is about 6.44 and DISPLAY_SIZE becomes
        // "6.4".
        double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        // Locale.US keeps the decimal separator a dot; some default locales would print "6,4".
        DISPLAY_SIZE = String.format(Locale.US, "%.1f", inches);
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Dividing by 2^30 and rounding up turns, e.g., 119,000,000,000 bytes (about 110.8) into
        // 111.
        ROM_GB = (int) Math.ceil(stat.getTotalBytes() / (1024.0 * 1024 * 1024));
        Context app = activity.getApplicationContext();
        // Network and IP are read now because the receiver only updates them on later connectivity
        // broadcasts.
        updateNetwork(app);
        if (watchedContext != app) {
            watchedContext = app;
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // One receiver serves both filter actions; any action other than the battery
                    // one is taken as a connectivity change.
                    if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                        updateBattery(context);
                    } else {
                        updateNetwork(context);
                    }
                }
            }, filter);
        }
        // Battery is read directly at the end of every refresh so BATTERY_INFO is set before any
        // battery broadcast arrives.
        updateBattery(app);
    }

    private static void updateBattery(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Integer.MIN_VALUE: the device doesn't tell.
        JSONObject json = JsonUtil.put("level", level == Integer.MIN_VALUE ? -1 : level);
        // isCharging is only called from API 23; older devices always report false.
        JsonUtil.put(json, "charging", Build.VERSION.SDK_INT >= 23 && bm.isCharging());
        BATTERY_INFO = json.toString();
    }

    @SuppressLint("MissingPermission")
    private static void updateNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both end in "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            NETWORK_INFO = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            NETWORK_INFO = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            NETWORK_INFO = "mobile";
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            NETWORK_INFO = "ethernet";
        } else {
            NETWORK_INFO = "other";
        }
        // Cleared first so CLIENT_IP ends as "" when no interface qualifies or the enumeration
        // throws.
        CLIENT_IP = "";
        try {
            // Takes the first IPv4 address of the first interface that is up and not loopback, in
            // the order the system lists them; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        CLIENT_IP = address.getHostAddress();
                        // The return only leaves the loops; NETWORK_INFO was already set above.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            KGLog.w(TAG, "[KGDevice|updateNetwork]==> ", e);
        }
    }

    /**
     * Whether Google Play services are installed and usable.
     */
    public static boolean checkPlayServices(Activity activity) {
        try {
            // Any result other than SUCCESS, such as an update being required, counts as
            // unavailable.
            return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            KGLog.w(TAG, "[KGDevice|checkPlayServices]==> ", e);
            return false;
        }
    }

    /**
     * The advertising id, "" when Play services can't give one.
     */
    public static String getGooglePlayAdId(Activity activity) {
        try {
            // This call blocks and throws when made on the main thread, so callers on that thread
            // get "".
            return AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        } catch (Exception e) {
            KGLog.w(TAG, "[KGDevice|getGooglePlayAdId]==> ", e.toString());
            return "";
        }
    }

    /**
     * "" where the system doesn't give it (Android 10 on, or no READ_PHONE_STATE).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getAndroidIMEI(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei from API 26, getDeviceId before it; a SecurityException and a null result
            // both end as "".
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * MD5 of the app's signing certificate, as keytool prints it ("AB:CD:..."); "" when unknown.
     */
    @SuppressWarnings("deprecation")
    public static String getAndroidKeyStoreMD5() {
        try {
            Context context = KGTools.getAppContext();
            // Only the first signature is hashed, so for several signers the result covers just
            // that certificate.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte into 0–255, so -85 prints as "AB"; a colon goes
                // before every pair but the first.
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            KGLog.w(TAG, "[KGDevice|getAndroidKeyStoreMD5]==> ", e);
            return "";
        }
    }

    /**
     * The highest maximum frequency of the CPU cores in kHz, 0 when unknown.
     */
    public static int getCPUMaxFreqKHz() {
        int max = 0;
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            // Each core reads its own file; a missing or unreadable one yields "", which fails
            // parseInt and leaves max as it was. E.g. values 1800000 and 2400000 give 2400000.
            String value = readLine(new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"));
            try {
                max = Math.max(max, Integer.parseInt(value.trim()));
            } catch (Exception ignored) {
                // no frequency file for this core
            }
        }
        return max;
    }

    private static String readLine(File file) {
        // Only the first line is returned, and "" for an empty file or any read error, so callers
        // can parse without null checks.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCountryCode(Locale locale) {
        // Uses the locale passed in, not the default; e.g. Locale("zh", "CN") gives "CN" here and
        // "zh" from getLanguage.
        return locale.getCountry();
    }

    /**
     * The preferred ABI, e.g. "arm64-v8a".
     */
    public static String getCpuType() {
        // Falls back to the older single CPU_ABI when the list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    /**
     * The time zone id, e.g. "Asia/Shanghai".
     */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * A random id made on first use and kept in the SDK's preferences.
     */
    public static String getDeviceUUID(Activity activity) {
        // Once a value is stored under "kg_device_uuid", later calls return it instead of making a
        // new one; an empty stored value counts as missing.
        String uuid = SPUtil.getStr(activity, "kg_device_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtil.putSync(activity, "kg_device_uuid", uuid);
        }
        return uuid;
    }

    public static String getLanguage(Locale locale) {
        return locale.getLanguage();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * "tablet" from a smallest width of 600 dp, else "phone".
     */
    public static String getDeviceType() {
        Configuration configuration = KGTools.getAppContext().getResources().getConfiguration();
        // E.g. a smallest width of 411 dp gives "phone"; 600 dp or more gives "tablet".
        return configuration.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    /**
     * The GPU driver family the system names (ro.hardware.egl, e.g. "mali", "adreno"), "" when
     * it names none.
     */
    public static String getGPUType() {
        try {
            // SystemProperties is a hidden class, reached by reflection; any failure to find or
            // call it returns "".
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, "ro.hardware.egl");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getHardWare() {
        return Build.HARDWARE;
    }

    /**
     * The Wi-Fi MAC address where the system still shows it, else 02:00:00:00:00:00 as Android
     * does.
     */
    public static String getMacAddress(Activity activity) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // No wlan0 interface, a null address or an empty one all fall through to the fixed
            // address.
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Lowercase hex here, unlike the uppercase MD5 digest above.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            KGLog.w(TAG, "[KGDevice|getMacAddress]==> ", e);
        }
        return "02:00:00:00:00:00";
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) KGTools.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static long getRemainingStorageMB() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Integer division rounds down, e.g. 1,610,612,736 available bytes give 1536 MB, unlike
        // ROM_GB, which rounds up.
        return stat.getAvailableBytes() / (1024L * 1024L);
    }

    /**
     * 3 (high) from 6 GB RAM and 8 cores, 2 (middle) from 4 GB RAM, else 1 (low).
     */
    public static int judgeDeviceLevel() {
        // Rounding, not flooring, so about 5.6 GB counts as 6. E.g. 7.5 GB with 8 cores gives 3, 8
        // GB with 6 cores gives 2, and 3.4 GB rounds to 3 and gives 1.
        long ramGB = Math.round(getTotalMemory() / (1024.0 * 1024 * 1024));
        int cores = Runtime.getRuntime().availableProcessors();
        if (ramGB >= 6 && cores >= 8) {
            return 3;
        } else if (ramGB >= 4) {
            return 2;
        }
        return 1;
    }
}
