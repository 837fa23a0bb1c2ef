package com.talveren.corelibrary.Bean;

/**
 * Asks the cloud about one device of the user.
 */
public class DeviceCommonRequestBean {
    private String mac;
    private long uid;
    private String token;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
