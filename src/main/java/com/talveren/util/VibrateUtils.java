package com.talveren.util;

import android.content.Context;
import android.os.Vibrator;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.utils.Prefs;

/**
 * The key-press vibration: a short buzz when a command goes to a device, while the setting
 * "VIBRATOR_KEY" (on by default) is on.
 */
public class VibrateUtils {
    private static final long BUZZ_MS = 40;

    public static boolean isEnabled() {
        return (Boolean) Prefs.get(GreeApplaction.getInstance(), "VIBRATOR_KEY", true);
    }

    public static boolean isVibrate() {
        return isEnabled();
    }

    /** Buzzes once, whatever the setting (the settings screen calls it when the switch turns on). */
    public static void vibrate() {
        Vibrator vibrator = (Vibrator) GreeApplaction.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(BUZZ_MS);
        }
    }

    /** Buzzes once if the setting is on. */
    public static void vibrateIfEnabled() {
        if (isEnabled()) {
            vibrate();
        }
    }
}
