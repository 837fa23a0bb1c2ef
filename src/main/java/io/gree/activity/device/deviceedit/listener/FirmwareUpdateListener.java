package io.gree.activity.device.deviceedit.listener;

/**
 * Told, on the main thread, how a firmware update of a device (deviceMac: its mac or mac@mainMac)
 * goes.
 */
public interface FirmwareUpdateListener {

    void onUpdateUI(int percent, String version, String deviceMac);

    void onUpdatedSuccess(String version, String deviceMac);

    void onFailed(String tip, String deviceMac);

    /** The appliance stopped answering. */
    void netConnectExp();
}
