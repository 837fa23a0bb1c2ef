package com.talveren.corelibrary.Bean;

/**
 * Asks the cloud about one device of the user.
 */
public class DeviceCommonRequestBean {
    private String mac;
    private long uid;
    private String token;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
