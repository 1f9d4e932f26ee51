package com.calletro.util;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * "true"/"1"/"yes" in any case are true; anything else, null included, is false.
     */
    public static boolean booleanValue(String value) {
        return value != null && ("true".equalsIgnoreCase(value) || "1".equals(value) || "yes".equalsIgnoreCase(value));
    }

    public static String[] toArray(String value, String delimiter) {
        return isEmpty(value) ? new String[0] : value.split(java.util.regex.Pattern.quote(delimiter));
    }
}
