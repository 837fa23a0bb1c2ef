package com.talveren.pluginsinerface;

/**
 * What a plugin's tile asks of the app.
 */
public interface OnPluginIndexListener {

    /** Sends json to the device and returns its answer, "" or null when none came. */
    String sendJsonToDevice(String mac, String json, boolean isInstantSet);

    /** Keeps the device's new status (the values of the head status columns). */
    void updateStates(String mac, String json);

    void updateDeviceServer(String mac, String svr);

    /** Anything else: type 0 opens the messages, type 1 shows data's {"title","msg"}. */
    Object customer(String deviceId, int type, Object data);
}
