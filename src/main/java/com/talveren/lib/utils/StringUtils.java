package com.talveren.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String checks and formats.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** Rewrites a date text from one pattern into another; text that does not parse comes back unchanged. */
    public static String convertDateFormat(String value, String fromPattern, String toPattern) {
        if (value == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(value);
            return new SimpleDateFormat(toPattern, Locale.US).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss", the form the device pages read dates in. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** The first of name, e-mail and phone number that is not empty (empty text when none is). */
    public static String getDisplayName(String name, String email, String tel) {
        if (isNotEmpty(name)) {
            return name;
        }
        if (isNotEmpty(email)) {
            return email;
        }
        return tel == null ? "" : tel;
    }
}
