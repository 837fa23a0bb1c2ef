package com.talveren.corelibrary.Bean;

/**
 * Renames a device bound to a home; mac is "mac@mainMac" for a sub-device.
 */
public class ModHomeDeviceBean {
    private String brand;
    private String catalog;
    private String mac;
    private String name;
    private String token;
    private long uid;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setCatalog(int catalog) {
        this.catalog = String.valueOf(catalog);
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
