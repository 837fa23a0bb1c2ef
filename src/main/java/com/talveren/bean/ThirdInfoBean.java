package com.talveren.bean;

/**
 * The third-party identity last used to sign in and the index of its server in the server list.
 */
public class ThirdInfoBean {
    private String openId;
    private String utype;
    private int serverId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
