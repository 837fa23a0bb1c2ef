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

    public int getVersion() {
        return version;
    }

    public String getDes() {
        return des;
    }

    public String getUrl() {
        return url;
    }

    public int getForcedUpgrade() {
        return forcedUpgrade;
    }
}
