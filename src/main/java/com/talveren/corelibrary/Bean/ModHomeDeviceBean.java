/*
 * Holds one rename request: the device's mac, new name, brand and catalog, with the account's uid
 * and token; each setter stores its value as passed, without checks.
 */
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

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    /**
     * For a sub-device pass "mac@mainMac"; a plain mac names a main device.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
