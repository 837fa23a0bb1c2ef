package com.talveren.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The text of a push message as the message list shows it.
 */
public class MessageFormatter {

    /**
     * The message's own text, or the notification's "alert" text when it has none; with withTitle,
     * the notification's "title" goes before it in bold on a line of its own.
     */
    public static CharSequence format(Context context, JsonObject notice, String msg, boolean withTitle) {
        String text = TextUtils.isEmpty(msg) ? field(notice, "alert") : msg;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String title = field(notice, "title");
        if (withTitle && !TextUtils.isEmpty(title)) {
            builder.append(title);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append('\n');
        }
        return builder.append(text);
    }

    private static String field(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
