package com.talveren.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talveren.application.GreeApplaction;

/**
 * Runs beside a device page: the page names its device, whose firmware is then checked, so that
 * the device details page can offer an update.
 */
public class FirmUpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new FirmUpdateBinder();
    }

    public class FirmUpdateBinder extends Binder {

        /** key: the device's mac, or mac@mainMac. */
        public void setMac(String key) {
            GreeApplaction.getAppLogic().checkFirmware(key);
        }
    }
}
