package io.gree.activity.device.deviceedit.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * What the device details screen knows of the device's firmware, from the cloud's device info.
 */
public class DeviceEditModel {
    /** The version as the device reports it ("V1.20"), or "". */
    public String version = "";
    /** The firmware code, by which the cloud lists the device's firmware, or "". */
    public String firmwareCode = "";

    /** Takes the device info answer (JSON with ver and code). */
    public void setDeviceInfo(String answer) {
        JsonObject info = new JsonParser().parse(answer).getAsJsonObject();
        version = info.has("ver") ? info.get("ver").getAsString() : "";
        firmwareCode = info.has("code") ? info.get("code").getAsString() : "";
    }
}
