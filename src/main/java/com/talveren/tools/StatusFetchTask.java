package com.talveren.tools;

import com.talveren.application.GreeApplaction;
import com.talveren.device.ResultCallback;
import com.talveren.lib.utils.StringUtils;

/**
 * Sends one status request to an appliance and reports the values, or an error when the appliance
 * does not answer, to the fetcher's callback.
 */
public class StatusFetchTask implements Runnable {
    private final StatusFetcher fetcher;
    private final String mac;
    private final String json;

    public StatusFetchTask(StatusFetcher fetcher, String mac, String json) {
        this.fetcher = fetcher;
        this.mac = mac;
        this.json = json;
    }

    @Override
    public void run() {
        String values = StringUtils.isEmpty(json) ? "" : GreeApplaction.getDeviceRepository().sendData(mac, json);
        ResultCallback callback = fetcher.callback;
        if (callback == null) {
            return;
        }
        if (StringUtils.isEmpty(values)) {
            callback.onError(mac);
        } else {
            callback.onResult(values);
        }
    }
}
