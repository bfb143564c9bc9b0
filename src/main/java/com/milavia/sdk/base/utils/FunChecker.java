/*
 * Fails fast with a NullPointerException that carries the caller's message.
 */
package com.milavia.sdk.base.utils;

public final class FunChecker {

    private FunChecker() {
    }

    public static void checkNotNull(Object object, String msg) {
        if (object == null) {
            throw new NullPointerException(msg);
        }
    }
}
