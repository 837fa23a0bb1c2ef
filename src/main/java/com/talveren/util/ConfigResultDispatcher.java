package com.talveren.util;

import android.os.Handler;
import android.os.Looper;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.callback.ConfigResultCallback;

import java.util.List;

/**
 * Tells, on the main thread, whether adding devices succeeded: the ids of the devices added, each
 * known to the device repository, or a failure (also for none or null).
 */
public class ConfigResultDispatcher {

    public static void dispatch(final List<String> cids, final ConfigResultCallback callback) {
        boolean known = cids != null && !cids.isEmpty();
        for (int i = 0; known && i < cids.size(); i++) {
            known = GreeApplaction.getDeviceRepository().getDevice(cids.get(i)) != null;
        }
        final boolean ok = known;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(cids);
                } else {
                    callback.onFail();
                }
            }
        });
    }
}
