package com.talveren.util;

import com.talveren.application.GreeApplaction;

/**
 * Resources read through the application, for code that has no Context at hand.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return GreeApplaction.getInstance().getString(resId);
    }
}
