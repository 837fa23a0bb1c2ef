package com.talveren.bean;

/**
 * The latest app version: its code, notes, download address and 1 when the update is forced.
 */
public class VersionMessageBean {
    private int r;
    private int version;
    private String des;
    private String url;
    private int forcedUpgrade;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getForcedUpgrade() {
        return forcedUpgrade;
    }

    public void setForcedUpgrade(int forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
    }
}
