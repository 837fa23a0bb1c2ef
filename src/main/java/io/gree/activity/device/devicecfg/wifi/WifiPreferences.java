package io.gree.activity.device.devicecfg.wifi;

import android.content.Context;

import com.talveren.lib.utils.Prefs;

/**
 * The router passwords the user chose to remember, kept in the app's settings under
 * "&lt;ssid&gt;-PWD": both ways of adding a device read and write the same keys.
 */
public class WifiPreferences {
    private final Context context;

    public WifiPreferences(Context context) {
        this.context = context.getApplicationContext();
    }

    public void put(String key, String value) {
        Prefs.put(context, key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /** The value kept under key, "" when none. */
    public String get(String key) {
        return (String) Prefs.get(context, key, "");
    }
}
