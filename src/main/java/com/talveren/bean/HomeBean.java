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

    public void setId(int id) {
        this.id = id;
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

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public List<HomeDeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(List<HomeDeviceBean> devices) {
        this.devices = devices;
    }
}
