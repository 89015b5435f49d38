// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): string checks.
package com.navercorp.nelo2.android.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** The value, or defaultValue when the value is null or empty. */
    public static String defaultIsNull(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }
}
