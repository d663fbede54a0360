/*
 * Null-tolerant emptiness checks for strings, where a null and a zero-length string both count as
 * empty.
 */
package com.briverel.base.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for a string with at least one character. */
    public static boolean isValue(String s) {
        return !isEmpty(s);
    }
}
