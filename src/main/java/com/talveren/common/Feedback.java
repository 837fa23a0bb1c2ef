package com.talveren.common;

import com.talveren.log.DeviceLog;

/**
 * The key-press feedback as the group screen names it: the same buzz as {@link DeviceLog#flush()}.
 */
public class Feedback {

    public static void play() {
        DeviceLog.flush();
    }
}
