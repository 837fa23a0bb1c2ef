package com.talveren.util;

import android.content.Context;

import com.talveren.greeplus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the cloud sends them ("yyyy-MM-dd HH:mm:ss") and as the screens show them.
 */
public class DateUtils {
    /** Day names for a timer's weeks array, Sunday first. */
    public static final int[] weekResIds = {R.string.GR_Sunday, R.string.GR_Monday, R.string.GR_Tuesday,
            R.string.GR_Wednesday, R.string.GR_Thursday, R.string.GR_Friday, R.string.GR_Saturday};

    /** Whole hours since 1970 (the unit of the "remind again after 24 hours" checks). */
    public static long getCurrentHours() {
        return System.currentTimeMillis() / 3600000L;
    }

    /** The time in the text, or null when it is not "yyyy-MM-dd HH:mm:ss". */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parse(String text) {
        return parseDate(text);
    }

    /** The time relative to now ("5 minutes ago", "Yesterday"; older ones as a date), in the user's language. */
    public static String formatTime(Context context, long time) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String format(Context context, long time) {
        return formatTime(context, time);
    }
}
