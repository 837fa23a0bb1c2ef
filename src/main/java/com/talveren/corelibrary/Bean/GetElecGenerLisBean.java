package com.talveren.corelibrary.Bean;

/**
 * Asks for a device's energy list; type is the period: "yyyy", "yyyy-MM" or "yyyy-MM-dd".
 */
public class GetElecGenerLisBean {
    private String mac;
    private String type;
    private long uid;
    private String token;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
