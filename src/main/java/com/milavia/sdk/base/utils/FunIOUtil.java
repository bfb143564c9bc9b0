/*
 * Holds the UTF-8 charset the SDK encodes with and a quiet close helper.
 */
package com.milavia.sdk.base.utils;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class FunIOUtil {

    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    private FunIOUtil() {
    }

    /**
     * Closes each non-null item, ignoring errors.
     */
    public static void close(Closeable... closeables) {
        // A null array does nothing.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
