package com.talveren.db;

/**
 * One value a device page keeps in the plugin store, under its device's mac and a key.
 */
public class StoreDbBean {
    private String mac;
    private String key;
    private String value;

    public StoreDbBean(String mac, String key, String value) {
        this.mac = mac;
        this.key = key;
        this.value = value;
    }

    public String getMac() {
        return mac;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
