package com.talveren.corelibrary.Bean;

/**
 * Asks for a device's energy list; type is the period: "yyyy", "yyyy-MM" or "yyyy-MM-dd".
 */
public class GetElecGenerLisBean {
    private String mac;
    private String type;
    private long uid;
    private String token;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
