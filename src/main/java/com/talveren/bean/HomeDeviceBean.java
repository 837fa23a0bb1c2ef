package com.talveren.bean;

/**
 * A device bound to a home; pmac is the main device's mac for a sub-device, else empty.
 */
public class HomeDeviceBean {
    private String mac;
    private String pmac;
    private String mid;
    private String name;
    private String brand;
    private String catalog;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPmac() {
        return pmac;
    }

    public void setPmac(String pmac) {
        this.pmac = pmac;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public String getCatalog() {
        return catalog;
    }
}
