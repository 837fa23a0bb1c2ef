package com.talveren.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key/value settings file. The type of the default value given to get decides how a
 * value is read back.
 */
public class Prefs {
    private static final String FILE = "prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    /**
     * True while a push message has come that the message screen has not shown yet: the push
     * receiver sets "latest_message_time", and opening the messages clears it and "latest_time".
     */
    public static boolean hasUnreadMessage(Context context) {
        return (Boolean) get(context, "latest_message_time", false) || (Boolean) get(context, "latest_time", false);
    }

    public static boolean isNewMsg(Context context) {
        return hasUnreadMessage(context);
    }
}
