/*
 * Builds timer messages of the form {"t":"timer","opt":...} for list, set and delete. Each message
 * goes to the appliance by mac on the StatusFetcher executor, and the reply is posted to the main
 * looper. There answer() turns it into onFailure, or into onSuccess with the parsed "list".
 */
package com.talveren.b;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talveren.a.ResultCallback;
import com.talveren.application.GreeApplaction;
import com.talveren.lib.bean.TimerInfoBean;
import com.talveren.tools.StatusFetcher;

import java.util.List;

/**
 * The timers an appliance keeps (slots 0-9), through its "timer" messages. Each call answers on the
 * main thread: onSuccess(the appliance's timers, a List of TimerInfoBean) or onFailure(why).
 */
public class TimerHelper {
    private static final Gson GSON = new Gson();

    public static void getAllTimers(String mac, ResultCallback callback) {
        send(mac, message("list"), callback);
    }

    /** Stores a timer in its slot; a timer with id -1 takes the lowest free one. */
    public static void saveTimer(String mac, TimerInfoBean timer, ResultCallback callback) {
        JsonObject message = message("set");
        // The timer bean goes in as a nested object, for example
        // {"t":"timer","opt":"set","timer":{...}}.
        message.add("timer", GSON.toJsonTree(timer));
        send(mac, message, callback);
    }

    public static void deleteTimer(String mac, int id, ResultCallback callback) {
        JsonObject message = message("del");
        message.addProperty("id", id);
        send(mac, message, callback);
    }

    private static JsonObject message(String opt) {
        JsonObject message = new JsonObject();
        message.addProperty("t", "timer");
        message.addProperty("opt", opt);
        return message;
    }

    private static void send(final String mac, final JsonObject message, final ResultCallback callback) {
        StatusFetcher.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                // sendData blocks this pool thread. Its result is held in a final variable so the
                // main-thread Runnable can read it.
                final String answer = GreeApplaction.getDeviceRepository().sendData(mac, message.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer(answer, callback);
                    }
                });
            }
        });
    }

    private static void answer(String answer, ResultCallback callback) {
        // An empty answer is reported as "timeout" before any parsing.
        if (answer.isEmpty()) {
            callback.onFailure("timeout");
            return;
        }
        JsonObject timers = new JsonParser().parse(answer).getAsJsonObject();
        if (timers.get("r").getAsInt() != 200) {
            // For example, r 404 gives onFailure("r 404").
            callback.onFailure("r " + timers.get("r").getAsInt());
        } else {
            // Set and delete replies are handled the same way, so success carries whatever "list"
            // the reply holds. Gson returns null when the reply has no list.
            List<TimerInfoBean> list = GSON.fromJson(timers.get("list"), new TypeToken<List<TimerInfoBean>>() {
            }.getType());
            callback.onSuccess(list);
        }
    }
}
