package com.talveren.util;

import android.content.Context;

import com.talveren.greeplus.R;
import com.talveren.lib.utils.Prefs;

/**
 * The app has two themes; the settings screen stores the chosen index under "THEME_INDEX".
 */
public class ThemeUtils {

    public static int getTheme(Context context) {
        return (Integer) Prefs.get(context, "THEME_INDEX", 0);
    }

    public static int getThemeIndex(Context context) {
        return getTheme(context);
    }

    public static int getThemeRes(int index) {
        return index == 1 ? R.style.AppTheme_Dark : R.style.AppTheme;
    }

    public static int getThemeResId(int index) {
        return getThemeRes(index);
    }
}
