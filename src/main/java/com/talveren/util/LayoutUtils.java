package com.talveren.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;

import com.talveren.greeplus.R;

import java.util.Locale;

/**
 * Layout facts of the current locale and screen.
 */
public class LayoutUtils {

    /** True when the current locale is written right to left. */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLayout() {
        return isRtl();
    }

    public static boolean isRtlLanguage() {
        return isRtl();
    }

    /** True on a screen at least 600dp wide on its shorter side. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    private static Locale locale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return Build.VERSION.SDK_INT >= 24 ? config.getLocales().get(0) : config.locale;
    }

    /** True for Chinese written with traditional characters (Taiwan, Hong Kong, Macau, or the Hant script). */
    public static boolean isTraditionalChinese(Context context) {
        Locale locale = locale(context);
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                || (Build.VERSION.SDK_INT >= 21 && "Hant".equals(locale.getScript()));
    }

    /** True for Chinese written with simplified characters (the mainland's language and server region). */
    public static boolean isSimplifiedChinese(Context context) {
        return "zh".equals(locale(context).getLanguage()) && !isTraditionalChinese(context);
    }

    public static boolean isChinese(Context context) {
        return isSimplifiedChinese(context);
    }

    public static boolean isChineseLocale(Context context) {
        return isSimplifiedChinese(context);
    }

    public static boolean isChinaRegion(Context context) {
        return isSimplifiedChinese(context);
    }

    /** True where this build leaves out deleting the account (the delete_account_disabled setting). */
    public static boolean isDeleteAccountDisabled(Context context) {
        return context.getResources().getBoolean(R.bool.delete_account_disabled);
    }
}
