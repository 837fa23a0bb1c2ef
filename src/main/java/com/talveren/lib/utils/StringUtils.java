package com.talveren.lib.utils;

/**
 * String checks and formats.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
