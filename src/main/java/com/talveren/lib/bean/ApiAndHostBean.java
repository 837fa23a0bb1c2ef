package com.talveren.lib.bean;

/**
 * The app's credentials for the cloud and the host to reach it at.
 */
public class ApiAndHostBean {
    private String appId;
    private String appKey;
    private String host;

    public ApiAndHostBean(String appId, String appKey, String host) {
        this.appId = appId;
        this.appKey = appKey;
        this.host = host;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getHost() {
        return host;
    }
}
