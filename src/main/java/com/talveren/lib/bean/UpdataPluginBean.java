package com.talveren.lib.bean;

/**
 * A plugin version that the cloud offers, and where its package is downloaded from (a full URL or
 * a path on the cloud host).
 */
public class UpdataPluginBean {
    private String mid;
    private String version;
    private String url;

    public String getMid() {
        return mid;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
