package com.lorlabex.tools;

import android.util.Log;

/**
 * Log lines of the SDK modules. The parts of a line are joined as they are; a Throwable as the last
 * part goes to the log with its stack trace. The _F variants fill {0}, {1}... of a pattern.
 */
public final class KGLog {
    private static volatile boolean sEnable = true;

    private KGLog() {
    }

    /**
     * Turns every level on or off (KGSDK.setLogEnable).
     */
    public static void setLogEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean isLogEnable() {
        return sEnable;
    }

    public static void v(String tag, Object... parts) {
        print(Log.VERBOSE, tag, parts);
    }

    public static void d(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void i(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void w(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void i_F(String tag, String pattern, Object... args) {
        print(Log.INFO, tag, StrUtil.formatStr(pattern, args));
    }

    public static void w_F(String tag, String pattern, Object... args) {
        print(Log.WARN, tag, StrUtil.formatStr(pattern, args));
    }

    /**
     * For example ("a: ", 1, e) gives "a: 1" with e's stack trace below it.
     */
    static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts == null) {
            return "null";
        }
        int n = parts.length;
        Throwable tr = n > 0 && parts[n - 1] instanceof Throwable ? (Throwable) parts[n - 1] : null;
        for (int i = 0; i < (tr != null ? n - 1 : n); i++) {
            sb.append(parts[i]);
        }
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        return sb.toString();
    }

    private static void print(int priority, String tag, Object... parts) {
        if (!sEnable) {
            return;
        }
        Log.println(priority, tag, join(parts));
    }
}
