/*
 * Polls a main device for Bluetooth mesh devices in reach and joins or removes mesh members. Each
 * JSON command goes out through GreeApplaction.getDeviceRepository().sendData. The volatile field
 * search names the one polling thread allowed to run; clearing or replacing it makes that thread
 * quit at its next loop check.
 */
package com.talveren.corelibrary;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Interface.IBLEManager;
import com.talveren.lib.callback.RequestCallback;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

public class BleManager implements IBLEManager {
    /** Time between two questions of a search, in ms. */
    static final long SEARCH_PERIOD = 1000;
    private volatile Thread search;

    @Override
    public void searchSubBLE(boolean scan, final String pmac, final RequestCallback callback) {
        // Clearing first stops any running search, both for a false scan and before a new one
        // starts. A round already waiting for its answer still reports before its thread notices.
        search = null;
        if (!scan) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> found = new HashSet<String>();
                while (search == Thread.currentThread()) {
                    String answer = GreeApplaction.getDeviceRepository().sendData(pmac, "{\"t\":\"blescan\"}");
                    // An empty answer ends this search with a single onFailure call.
                    if (answer.isEmpty()) {
                        callback.onFailure();
                        return;
                    }
                    for (JsonElement device : new JsonParser().parse(answer).getAsJsonObject().getAsJsonArray("list")) {
                        // found belongs to one search, so each bleSig is reported once: rounds
                        // answering [s1] then [s1, s2] report s1, then only s2.
                        if (found.add(device.getAsJsonObject().get("bleSig").getAsString())) {
                            callback.onSuccess(device.toString());
                        }
                    }
                    try {
                        Thread.sleep(SEARCH_PERIOD);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "ble-search");
        search = thread;
        thread.start();
    }

    @Override
    public String BLEAddMesh(String mac, int size, JSONArray sigs) {
        return send(mac, "bleadd", sigs);
    }

    @Override
    public String BLEDelMESHSubDev(String mac, int size, JSONArray ids, JSONArray sigs) {
        return send(mac, "bledel", sigs);
    }

    /**
     * Builds {"t": t, "sigs": [...]}; the org.json array passes to Gson as its JSON text.
     */
    private static String send(String mac, String t, JSONArray sigs) {
        JsonObject message = new JsonObject();
        message.addProperty("t", t);
        message.add("sigs", new JsonParser().parse(sigs.toString()));
        return GreeApplaction.getDeviceRepository().sendData(mac, message.toString());
    }
}
