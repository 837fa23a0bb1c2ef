package com.talveren.bean;

import java.util.List;

/**
 * A home: its id (0 marks a title row in lists), name, owner's user id and name, and its devices.
 */
public class HomeBean {
    private int id;
    private String name;
    private long owner;
    private String ownerName;
    private List<HomeDeviceBean> devices;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOwner() {
        return owner;
    }

    public List<HomeDeviceBean> getDevices() {
        return devices;
    }
}
