package com.talveren.common;

import com.talveren.util.VibrateUtils;

/**
 * The key-press feedback as the group screen names it: the same buzz as {@link VibrateUtils#vibrateIfEnabled()}.
 */
public class Feedback {

    public static void play() {
        VibrateUtils.vibrateIfEnabled();
    }
}
