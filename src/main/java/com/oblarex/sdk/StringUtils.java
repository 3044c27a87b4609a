/*
 * isNull is true for null and for an empty string, but not for whitespace.
 */
package com.oblarex.sdk;

public class StringUtils {

    public static boolean isNull(String str) {
        return str == null || str.isEmpty();
    }
}
