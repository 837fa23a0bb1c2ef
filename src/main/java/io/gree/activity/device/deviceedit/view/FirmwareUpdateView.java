package io.gree.activity.device.deviceedit.view;

/**
 * The single-module firmware update screen.
 */
public interface FirmwareUpdateView {

    void showConfirmDialog();

    void showProgressDialog();

    void dismissProgressDialog();

    /** A Constants code. */
    void showToastMsg(int msg);

    String getMac();

    String getPmac();

    String getFirmwareCode();

    String getUrlAddress();

    void setUrlAddress(String url);

    /** Shows the latest version (given without "V"). */
    void latestVersion(String latest);

    /** The latest version shown ("V1.30"), or "". */
    String getLatestVersion();

    String currentVersion();

    void toHomeActivity();
}
