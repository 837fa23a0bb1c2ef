package com.talveren.util;

/**
 * The name one screen uses for the right-to-left check of {@link LayoutUtils}.
 */
public class LanguageUtil {

    public static boolean isRtl() {
        return LayoutUtils.isRtl();
    }
}
