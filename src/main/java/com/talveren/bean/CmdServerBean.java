/*
 * One command stored inside a scene: the target appliance's mac, the command as JSON text
 * (cmdjson), a remark and dat. All four are plain strings set and read through getters and
 * setters.
 */
package com.talveren.bean;

/**
 * One device command of a scene as the scene's home data keeps it.
 */
public class CmdServerBean {
    private String mac;
    private String cmdjson;
    private String remark;
    private String dat;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCmdjson() {
        return cmdjson;
    }

    public void setCmdjson(String cmdjson) {
        this.cmdjson = cmdjson;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }
}
