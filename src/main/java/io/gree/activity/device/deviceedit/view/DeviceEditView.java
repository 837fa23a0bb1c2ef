package io.gree.activity.device.deviceedit.view;

/**
 * The device details screen.
 */
public interface DeviceEditView {

    String getMacAddress();

    /** The main device's mac of a sub-device, else empty or null. */
    String getPmac();

    /** The firmware version as the device reports it ("V1.20"), or "" when unknown. */
    void setVersion(String version);

    /** Takes the device's firmware code. */
    void setFirmwareCode(String code);

    /** A Constants code or a string resource id. */
    void showToastMsg(int msg);

    void showToastMsg(String msg);

    /** The host the device reports to; "" hides the region. */
    void displayArea(String svrCode);
}
