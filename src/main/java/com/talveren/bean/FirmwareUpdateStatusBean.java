package com.talveren.bean;

/**
 * What the app knows about one appliance's firmware: the version of each module on the appliance
 * (Wi-Fi "hid", inboard "inHid", outboard "oEEPHid", cloud module "gCloudHid"; "?" or empty when
 * the appliance has no such module), the newest version the cloud offers for each with its notes,
 * and redDotInfo 1 when one of them is newer. currentDevicesVersion holds the module versions
 * joined by "-" when the appliance has more than one module. Filled from JSON by AppLogicImpl.
 */
public class FirmwareUpdateStatusBean {
    private String mac;
    private String currentDevicesVersion;
    private String hidCurrentversion;
    private String inHidCurrentversion;
    private String oEEPHidCurrentversion;
    private String gCloudHidCurrentversion;
    private String hidServerVersion;
    private String inHidServerVersion;
    private String oEEPHidServerVersion;
    private String gCloudHidServerVersion;
    private String resetHidServerVersion;
    private String resetInHidServerVersion;
    private String resetOEEPHidServerVersion;
    private String resetgCloudHidServerVersion;
    private String des_wifi;
    private String des_inboard;
    private String des_outboard;
    private String des_gCloud;
    private int redDotInfo;
    private boolean userClickAction;

    /** The device's key: mac, or mac@mainMac. */
    public String getMac() {
        return mac;
    }

    public String getCurrentDevicesVersion() {
        return currentDevicesVersion;
    }

    public String getHidCurrentversion() {
        return hidCurrentversion;
    }

    public String getInHidCurrentversion() {
        return inHidCurrentversion;
    }

    public String getoEEPHidCurrentversion() {
        return oEEPHidCurrentversion;
    }

    public String getgCloudHidCurrentversion() {
        return gCloudHidCurrentversion;
    }

    public String getHidServerVersion() {
        return hidServerVersion;
    }

    public String getInHidServerVersion() {
        return inHidServerVersion;
    }

    public String getoEEPHidServerVersion() {
        return oEEPHidServerVersion;
    }

    public String getgCloudHidServerVersion() {
        return gCloudHidServerVersion;
    }

    public String getResetHidServerVersion() {
        return resetHidServerVersion;
    }

    public String getResetInHidServerVersion() {
        return resetInHidServerVersion;
    }

    public String getResetOEEPHidServerVersion() {
        return resetOEEPHidServerVersion;
    }

    public String getResetgCloudHidServerVersion() {
        return resetgCloudHidServerVersion;
    }

    public String getDes_wifi() {
        return des_wifi;
    }

    public String getDes_inboard() {
        return des_inboard;
    }

    public String getDes_outboard() {
        return des_outboard;
    }

    public String getDes_gCloud() {
        return des_gCloud;
    }

    public int getRedDotInfo() {
        return redDotInfo;
    }

    public void setUserClickAction(boolean userClickAction) {
        this.userClickAction = userClickAction;
    }
}
