/*
 * Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.JLibrary (vendor library, not served).
 * The real one loads the SDK's native part; this one keeps the context for MdidSdkHelper.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static Context sContext;

    public static void InitEntry(Context context) {
        sContext = context;
    }
}
