package com.talveren.lib.util;

/**
 * Console log settings. level is the lowest android.util.Log priority that is printed
 * (1 prints everything, 6 only errors).
 */
public class Logger {
    public static int level = 1;
}
