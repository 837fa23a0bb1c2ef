package com.talveren.corelibrary.Bean;

/**
 * Stores a value under a key of a home's data; an empty value removes it.
 */
public class SetHomeDataBean {
    private long uid;
    private String token;
    private int homeId;
    private String key;
    private String value;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
