package com.talveren.lib.bean;

/**
 * A plugin version that the cloud offers.
 */
public class UpdataPluginBean {
    private String mid;
    private String version;

    public String getMid() {
        return mid;
    }

    public String getVersion() {
        return version;
    }
}
