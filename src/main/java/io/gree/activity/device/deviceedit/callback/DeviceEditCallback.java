package io.gree.activity.device.deviceedit.callback;

/**
 * Told whether a change to a device (its name, a command) was taken.
 */
public interface DeviceEditCallback {

    void onSuccess();

    void onFailure();
}
