package com.talveren.command;

import com.google.gson.Gson;
import com.talveren.application.GreeApplaction;
import com.talveren.impl.DeviceRepositoryImpl;
import com.talveren.lib.bean.CmdJsonCommonBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.tools.StatusFetcher;

/**
 * Sends a message to an appliance off the main thread. The callback gets onSuccess on the thread
 * that waited: for a status request with the values only, in the order asked, as a JSON array
 * ([1.0,0.0]); for anything else with the appliance's answer. onFailure() when none came.
 */
public class CommandSender {

    public static void send(final String mac, final String json, final PermissionCallback callback) {
        StatusFetcher.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                String answer = GreeApplaction.getDeviceRepository().sendData(mac, json);
                String values = DeviceRepositoryImpl.values(answer);
                if (answer.isEmpty()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(values.isEmpty() ? answer : values);
                }
            }
        });
    }

    public static void send(String mac, CmdJsonCommonBean bean, PermissionCallback callback) {
        send(mac, new Gson().toJson(bean), callback);
    }
}
