package com.talveren.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

/** Starts screens as the system would, and follows the ones a screen opens by itself. */
public final class Screens {
    private Screens() {
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen that from opens within timeoutMs (running its main-thread work), started; or null. */
    public static Activity next(Activity from, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return start(intent);
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            Thread.sleep(20);
        }
    }
}
