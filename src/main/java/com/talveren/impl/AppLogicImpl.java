/*
 * Tracks and runs firmware updates of appliances. checkFirmware sends "info" on a background
 * thread, then asks the cloud about each module in MODULES order through chained callbacks. When
 * the chain ends, it stores a status bean in statuses and, in offers, the modules with a newer
 * version. startFirmwareUpdate needs that prior check: without an offer for the mac it updates
 * nothing and still reports success with an empty version. The update thread updates each offered
 * module and polls "upstate" while it is still the thread held in update, and every listener call
 * is posted to the main thread.
 */
package com.talveren.impl;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.FirmwareUpdateStatusBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.manager.AppLogic;

import io.gree.activity.device.deviceedit.listener.FirmwareUpdateListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Firmware of the appliances: their modules ("wifi", "inboard", "outboard", "gcloud") from their
 * "info" answer, the newest version of each module's firmware code from the cloud, and updates
 * through the appliance's "upgrade" and "upstate" messages. The listener hears on the main thread.
 */
public class AppLogicImpl implements AppLogic {
    /** Time between two questions about a running update, in ms. */
    static final long UPDATE_POLL = 500;
    /**
     * The order here fixes the order of cloud questions and of updates, and index i also picks row
     * i of FIELDS.
     */
    static final String[] MODULES = {"wifi", "inboard", "outboard", "gcloud"};
    /** Per module: the status fields of its version on the appliance, in the cloud, its reset version and notes. */
    private static final String[][] FIELDS = {
            {"hidCurrentversion", "hidServerVersion", "resetHidServerVersion", "des_wifi"},
            {"inHidCurrentversion", "inHidServerVersion", "resetInHidServerVersion", "des_inboard"},
            {"oEEPHidCurrentversion", "oEEPHidServerVersion", "resetOEEPHidServerVersion", "des_outboard"},
            {"gCloudHidCurrentversion", "gCloudHidServerVersion", "resetgCloudHidServerVersion", "des_gCloud"}};
    private static final Gson GSON = new Gson();

    private final GreeApplaction app;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Keyed by mac; written on check threads, read from callers' threads.
     */
    private final Map<String, FirmwareUpdateStatusBean> statuses = new ConcurrentHashMap<String, FirmwareUpdateStatusBean>();
    /** Per device, per module: the cloud's newest firmware {version, url}. */
    private final Map<String, JsonObject> offers = new ConcurrentHashMap<String, JsonObject>();
    private volatile FirmwareUpdateListener listener;
    /**
     * The one thread allowed to keep polling; stopping or starting another update replaces it, so
     * an older loop ends at its next check.
     */
    private volatile Thread update;

    public AppLogicImpl(GreeApplaction app) {
        this.app = app;
    }

    @Override
    public void checkFirmware(final String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty answer ends the check with nothing stored, so an earlier status and
                // offer for this mac stay as they were.
                String answer = GreeApplaction.getDeviceRepository().sendData(key, "{\"t\":\"info\"}");
                if (!answer.isEmpty()) {
                    JsonObject info = new JsonParser().parse(answer).getAsJsonObject();
                    JsonObject status = new JsonObject();
                    status.addProperty("mac", key);
                    status.addProperty("currentDevicesVersion", info.get("ver").getAsString());
                    offer(key, info.getAsJsonObject("modules"), 0, status, new JsonObject());
                }
            }
        }, "firmware-check").start();
    }

    /** Asks the cloud for the newest firmware of module i and on, then keeps the status. */
    private void offer(final String key, final JsonObject modules, final int i, final JsonObject status,
                       final JsonObject offer) {
        // The status and offer are stored only after the last module, and they replace the earlier
        // entries; a cloud call that never calls back leaves the new ones unstored.
        if (i == MODULES.length) {
            statuses.put(key, GSON.fromJson(status, FirmwareUpdateStatusBean.class));
            offers.put(key, offer);
            return;
        }
        final JsonObject module = modules.getAsJsonObject(MODULES[i]);
        // A module the appliance did not report gets "?" as both current and cloud version; the
        // reset field is always "".
        final String current = module == null ? "?" : module.get("ver").getAsString();
        status.addProperty(FIELDS[i][0], current);
        status.addProperty(FIELDS[i][2], "");
        if (module == null) {
            status.addProperty(FIELDS[i][1], "?");
            offer(key, modules, i + 1, status, offer);
            return;
        }
        // The next module is asked only from this callback, so questions run one at a time; on
        // failure this module's cloud version and notes stay unset.
        GreeApplaction.getCoreLib().getApiManager().getFirmwareVersionRequest(module.get("code").getAsString(),
                new PermissionCallback() {
                    @Override
                    public void onSuccess(String answer) {
                        JsonObject latest = new JsonParser().parse(answer).getAsJsonObject();
                        status.addProperty(FIELDS[i][1], latest.get("version").getAsString());
                        status.add(FIELDS[i][3], latest.get("des"));
                        if (newer(latest.get("version").getAsString(), current)) {
                            // Set once any module has a newer version, and absent otherwise.
                            status.addProperty("redDotInfo", 1);
                            offer.add(MODULES[i], latest);
                        }
                        offer(key, modules, i + 1, status, offer);
                    }

                    @Override
                    public void onFailure() {
                        offer(key, modules, i + 1, status, offer);
                    }
                });
    }

    /** Whether version a is newer than b (numbers, each part of "1.2.3" compared in turn). */
    static boolean newer(String a, String b) {
        // Everything but digits and dots is dropped, and missing or empty parts count as 0:
        // newer("1.10", "1.9") is true, because 10 > 9, while newer("1.2.0", "V1.2") is false,
        // because the versions are equal.
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return u > v;
            }
        }
        return false;
    }

    @Override
    public FirmwareUpdateStatusBean getFirmwareUpdateStatus(String key) {
        return statuses.get(key);
    }

    @Override
    public void removeFirmwareUpdateStatus(String key) {
        statuses.remove(key);
    }

    @Override
    public void setFirmwareUpdateListener(FirmwareUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeFirmwareUpdateListener() {
        listener = null;
    }

    @Override
    public void startFirmwareUpdate(FirmwareUpdateStatusBean status) {
        final String key = status.getMac();
        // Read once, before the thread starts; a check finishing during the update does not change
        // what is updated.
        final JsonObject offer = offers.get(key);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String version = "";
                for (String module : MODULES) {
                    if (offer == null || !offer.has(module)) {
                        continue;
                    }
                    // The version reported on success is that of the last module updated.
                    version = offer.getAsJsonObject(module).get("version").getAsString();
                    // A failed module ends the run, with no onUpdatedSuccess and no update of the
                    // later modules.
                    if (!update(key, module, offer.getAsJsonObject(module))) {
                        return;
                    }
                }
                final String done = version;
                tell(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdatedSuccess(done, key);
                    }
                });
                // Refreshes the status and offer, so modules that are now current drop out.
                checkFirmware(key);
            }
        }, "firmware-update");
        // Assigned before start, so the new thread's first loop check already sees itself.
        update = thread;
        thread.start();
    }

    /** Updates one module; false when it failed, the appliance went quiet or the update was stopped. */
    private boolean update(final String key, String module, JsonObject latest) {
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("t", "upgrade");
        upgrade.addProperty("module", module);
        upgrade.addProperty("ver", latest.get("version").getAsString());
        upgrade.addProperty("url", latest.get("url").getAsString());
        // The answer to "upgrade" is read exactly like the later "upstate" answers.
        String answer = GreeApplaction.getDeviceRepository().sendData(key, upgrade.toString());
        while (update == Thread.currentThread()) {
            if (answer.isEmpty()) {
                tell(new Runnable() {
                    @Override
                    public void run() {
                        listener.netConnectExp();
                    }
                });
                return false;
            }
            final JsonObject state = new JsonParser().parse(answer).getAsJsonObject();
            // Any "r" other than 200 ends the module, and the listener gets the whole answer.
            if (state.get("r").getAsInt() != 200) {
                tell(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(state.toString(), key);
                    }
                });
                return false;
            }
            // Answers without "state" just lead to another poll, and state 1 means this module is
            // done.
            if (state.has("state")) {
                tell(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdateUI(state.get("percent").getAsInt(), state.get("ver").getAsString(), key);
                    }
                });
                if (state.get("state").getAsInt() == 1) {
                    return true;
                }
            }
            try {
                Thread.sleep(UPDATE_POLL);
            } catch (InterruptedException e) {
                return false;
            }
            answer = GreeApplaction.getDeviceRepository().sendData(key, "{\"t\":\"upstate\"}");
        }
        // Reached only when the update was stopped or replaced; the listener hears nothing.
        return false;
    }

    /** Tells the listener, if there is one, on the main thread. */
    private void tell(final Runnable told) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, so posts queued before the listener was removed are
                // dropped.
                if (listener != null) {
                    told.run();
                }
            }
        });
    }

    @Override
    public void stopFirmwareUpdate() {
        // The polling thread notices only after its current sendData or sleep, up to UPDATE_POLL
        // ms later.
        update = null;
    }

    @Override
    public void release() {
        removeFirmwareUpdateListener();
        stopFirmwareUpdate();
    }
}
