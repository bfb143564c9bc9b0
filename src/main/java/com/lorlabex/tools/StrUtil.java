package com.lorlabex.tools;

/**
 * String helpers.
 */
public final class StrUtil {
    private StrUtil() {
    }

    /**
     * null gives "".
     */
    public static String toString(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    public static String toString(Object obj, String def) {
        return obj == null ? def : String.valueOf(obj);
    }

    /**
     * Fills {0}, {1}... with the arguments, e.g. ("{0} is not installed", "VK") gives "VK is not
     * installed". A placeholder without an argument stays as it is.
     */
    public static String formatStr(String pattern, Object... args) {
        if (pattern == null) {
            return null;
        }
        String out = pattern;
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                out = out.replace("{" + i + "}", String.valueOf(args[i]));
            }
        }
        return out;
    }
}
