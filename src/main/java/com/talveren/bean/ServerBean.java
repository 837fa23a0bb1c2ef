package com.talveren.bean;

/**
 * A region of the cloud: id (18 is China), name, area code and the host devices report to.
 */
public class ServerBean {
    private int id;
    private String serverName;
    private String areaCode;
    private String host;

    public int getId() {
        return id;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
