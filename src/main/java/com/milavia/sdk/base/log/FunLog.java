package com.milavia.sdk.base.log;

import android.util.Log;

import java.text.MessageFormat;

/**
 * Log of the SDK. A message with "{0}" is a MessageFormat of the arguments; otherwise the
 * arguments are appended to it. d and i are written only while logging is on; e always is.
 */
public final class FunLog {

    private static final String TAG = "FunSdk";
    private static boolean sLogEnable = false;

    private FunLog() {
    }

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    public static void d(String msg, Object... args) {
        if (sLogEnable) {
            Log.d(TAG, format(msg, args), throwable(args));
        }
    }

    public static void i(String msg, Object... args) {
        if (sLogEnable) {
            Log.i(TAG, format(msg, args), throwable(args));
        }
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args), throwable(args));
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        if (msg != null && msg.contains("{0}")) {
            try {
                return MessageFormat.format(msg, args);
            } catch (IllegalArgumentException ignore) {
                // not a valid pattern: fall through and append the arguments
            }
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            if (!(arg instanceof Throwable)) {
                sb.append(' ').append(arg);
            }
        }
        return sb.toString();
    }

    private static Throwable throwable(Object... args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }
}
