/*
 * Checks strings for emptiness: null and "" both count as empty, but a string of spaces does not.
 */
package com.sf.isort.support.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
