package com.talveren.corelibrary.Bean;

/**
 * A device (appliance) known to the app. deviceState 2 and 3 mean online; -1 unknown.
 */
public class DeviceBean {
    private String mac;
    private String mid;
    private String mainMac;
    private String deviceName;
    private String svr;
    private int deviceState = -1;
    private String statusJsonParameter;
    private String fullStatusJsonParameter;
    private String h5path;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMainMac() {
        return mainMac;
    }

    public void setMainMac(String mainMac) {
        this.mainMac = mainMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSvr() {
        return svr;
    }

    public void setSvr(String svr) {
        this.svr = svr;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public String getStatusJsonParameter() {
        return statusJsonParameter;
    }

    public void setStatusJsonParameter(String statusJsonParameter) {
        this.statusJsonParameter = statusJsonParameter;
    }

    public String getFullStatusJsonParameter() {
        return fullStatusJsonParameter;
    }

    public void setFullStatusJsonParameter(String fullStatusJsonParameter) {
        this.fullStatusJsonParameter = fullStatusJsonParameter;
    }

    public String getH5path() {
        return h5path;
    }

    public void setH5path(String h5path) {
        this.h5path = h5path;
    }
}
