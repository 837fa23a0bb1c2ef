package com.talveren.bean;

/**
 * A sub-device as the device page lists it (action getAllSubDevices).
 */
public class MultiSubDeviceBean {
    private String deviceName;
    private String mac;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
