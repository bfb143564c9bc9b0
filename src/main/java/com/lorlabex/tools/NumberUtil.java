package com.lorlabex.tools;

/**
 * Number parsing that never throws.
 */
public final class NumberUtil {
    private NumberUtil() {
    }

    /**
     * null, "null" and any text that is not an int give 0.
     */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
