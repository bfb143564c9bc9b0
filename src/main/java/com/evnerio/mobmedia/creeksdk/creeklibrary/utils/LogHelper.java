/*
 * Wraps android.util.Log behind one global switch that starts off. Every message is written under
 * the single tag CreekLib, with the caller's tag and the thread name placed in the text. The same
 * switch controls errorState, so turning logging on also turns reported error states into thrown
 * IllegalStateExceptions.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.util.Log;

public class LogHelper {

    private static final String TAG = "CreekLib";

    /**
     * Static and shared by every caller; with it false all log calls are silent.
     */
    private static boolean mLogEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return mLogEnabled;
    }

    public static void i(String tag, String msg) {
        if (mLogEnabled) {
            Log.i(TAG, getLogMsg(tag, msg));
        }
    }

    public static void w(String tag, String msg) {
        if (mLogEnabled) {
            Log.w(TAG, getLogMsg(tag, msg));
        }
    }

    public static void e(String tag, String msg) {
        if (mLogEnabled) {
            Log.e(TAG, getLogMsg(tag, msg));
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (mLogEnabled) {
            Log.i(TAG, getLogMsg(tag, msg), tr);
        }

    }

    public static void e(String tag, String msg, Throwable tr) {
        if (mLogEnabled) {
            Log.e(TAG, getLogMsg(tag, msg), tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (mLogEnabled) {
            Log.w(TAG, getLogMsg(tag, msg), tr);
        }
    }

    @Deprecated
    public static void d(String tag, String msg) {
        if (mLogEnabled) {
            Log.d(TAG, getLogMsg(tag, msg));
        }
    }

    @Deprecated
    public static void d(String tag, String msg, Throwable tr) {
        if (mLogEnabled) {
            Log.d(TAG, getLogMsg(tag, msg), tr);
        }
    }

    /**
     * Formats as {thread}[tag] message; for example thread main, tag Player and message start give
     * {main}[Player] start.
     */
    private static String getLogMsg(String tag, String msg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{")
                .append(Thread.currentThread().getName())
                .append("}")
                .append("[")
                .append(tag)
                .append("] ")
                .append(msg);
        return buffer.toString();
    }


    /**
     * throw the error
     */
    public static void errorState(String message) {
        // With logging off the error is ignored and the method returns; with it on the caller's
        // flow is interrupted by the exception.
        if (mLogEnabled) {
            throw new IllegalStateException(message, null);
        }
    }

    /**
     * Same switch as the single-argument form, passing the cause along so it shows in the stack
     * trace.
     */
    public static void errorState(String message, Throwable cause) {
        if (mLogEnabled) {
            throw new IllegalStateException(message, cause);
        }
    }
}
