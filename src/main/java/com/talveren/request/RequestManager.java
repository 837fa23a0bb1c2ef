package com.talveren.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.d.HttpHelper;

/**
 * Questions about one device that the device details page asks.
 */
public class RequestManager {

    /** The firmware the device reported to the cloud (key: mac or mac@mainMac): onSuccess(JSON with ver, code). */
    public static void queryDeviceInfo(String key, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().getDeviceInfoRequest(key, callback);
    }

    /**
     * Asks the appliance, through the cloud, for the columns of param (a bean with mac and cols):
     * onSuccess(the appliance's answer) or onFailure() when none came.
     */
    public static void queryDeviceState(final String mac, Object param, final PermissionCallback callback) {
        final JsonObject json = new Gson().toJsonTree(param).getAsJsonObject();
        json.addProperty("t", "status");
        HttpHelper.execute(() -> {
            String answer = GreeApplaction.getCoreLib().getApiManager().sendDataPublicRequest(mac, json.toString());
            HttpHelper.runOnMain(() -> {
                if (answer.isEmpty()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(answer);
                }
            });
        });
    }
}
