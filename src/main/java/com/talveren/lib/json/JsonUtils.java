package com.talveren.lib.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The app's one Gson.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /** The object the JSON text holds; null for null text or text that is not valid JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
