package com.talveren.util;

import android.content.Context;
import android.util.Log;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.utils.Prefs;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This phone's push tags and alias as the push service's last results gave them, and the sequence
 * number that the next tag or alias operation goes with.
 */
public class JPushSettings {
    private static final String KEY_SEQUENCE = "jpush_sequence";
    /** One past the sequence of the last result; kept across starts by save. */
    public static int sequence = 1;
    private static JPushSettings instance;
    public Set<String> tags;
    public String alias;
    /** The error code of the last result of each operation ("tags", "alias"): 0 when it was made. */
    public final Map<String, Integer> results = new HashMap<String, Integer>();

    public static synchronized JPushSettings getInstance() {
        if (instance == null) {
            instance = new JPushSettings();
            sequence = (Integer) Prefs.get(GreeApplaction.getInstance(), KEY_SEQUENCE, sequence);
        }
        return instance;
    }

    public void save(Context context) {
        Prefs.put(context, KEY_SEQUENCE, sequence);
    }

    /** Records the result of an operation; one the service refused is logged. */
    public void handleResult(int errorCode, String what) {
        results.put(what, errorCode);
        if (errorCode != 0) {
            Log.w("JPushSettings", "push " + what + " not set: error " + errorCode);
        }
    }
}
