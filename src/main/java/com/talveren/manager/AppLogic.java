package com.talveren.manager;

import com.talveren.bean.FirmwareUpdateStatusBean;

import io.gree.activity.device.deviceedit.listener.FirmwareUpdateListener;

/**
 * Firmware update logic. A device is named by its key: mac, or mac@mainMac.
 */
public interface AppLogic {

    /** Asks, in the background, the appliance for its firmware modules and the cloud for the newest of each. */
    void checkFirmware(String key);

    /** What checkFirmware found out about a device, or null before. */
    FirmwareUpdateStatusBean getFirmwareUpdateStatus(String key);

    void removeFirmwareUpdateStatus(String key);

    void setFirmwareUpdateListener(FirmwareUpdateListener listener);

    void removeFirmwareUpdateListener();

    /**
     * Has the appliance take the newer version of each module that has one, one module after the
     * other, telling the listener the progress, then success or failure.
     */
    void startFirmwareUpdate(FirmwareUpdateStatusBean status);

    void stopFirmwareUpdate();

    /** The device page is gone: no more listener, no update going on. */
    void release();
}
