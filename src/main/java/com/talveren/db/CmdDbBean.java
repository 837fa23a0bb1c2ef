package com.talveren.db;

/**
 * One device command of a scene. mac is the device's mac, or "subMac@mainMac" for a sub-device;
 * cmdjson is what is sent to it, remark its readable text, dat the device page's state for editing.
 * groupSceneId (the scene's sceneId) ties it to its scene; tag is screen state, not stored.
 */
public class CmdDbBean {
    private int id;
    private int groupCmdId;
    private String groupSceneId;
    private String mac;
    private String cmdjson;
    private String remark;
    private String dat;
    private boolean tag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupCmdId() {
        return groupCmdId;
    }

    public void setGroupCmdId(int groupCmdId) {
        this.groupCmdId = groupCmdId;
    }

    public String getGroupSceneId() {
        return groupSceneId;
    }

    public void setGroupSceneId(String groupSceneId) {
        this.groupSceneId = groupSceneId;
    }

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

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }
}
