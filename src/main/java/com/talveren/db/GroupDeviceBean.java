package com.talveren.db;

/**
 * A device folder on the home screen: its name and how many devices it holds.
 */
public class GroupDeviceBean {
    private int id;
    private String groupname;
    private int devicecount;

    public GroupDeviceBean(int id, String groupname, int devicecount) {
        this.id = id;
        this.groupname = groupname;
        this.devicecount = devicecount;
    }

    public int getId() {
        return id;
    }

    public String getGroupname() {
        return groupname;
    }

    public int getDevicecount() {
        return devicecount;
    }

    public void setDevicecount(int devicecount) {
        this.devicecount = devicecount;
    }
}
