/*
 * Holds one row of a home device list, with group fields and device fields side by side as mutable
 * fields that each have a getter and setter. Nothing is checked or derived: each setter stores its
 * value as given, null strings included, and each getter returns the field unchanged. Fields that
 * are never set keep Java defaults of false, 0 or null.
 */
package com.talveren.bean;

public class HomeAdapterDeviceBean {

    private boolean isSelected;

    /*Layout type*/
    private int itemType;

    private boolean isMasSub;

    /**
     * Its accessors repeat the set prefix of the field name, giving getSetLastOperation and
     * setSetLastOperation.
     */
    private long setLastOperation;

    /*group info*/
    private int groupID;
    private String groupName; //group name

    //    device found count
    private int findCount;

    //    home device count
    private int deviceCount;

    /**
     * No range is checked for this state, so any int is accepted, and it reads 0 until set.
     */
    private int deviceState;

    /*device info*/
    private String mac;
    private String deviceName;
    private String deviceSvr;
    /**
     * Stored as a raw string; this class never parses it or keeps it in step with the other state
     * strings.
     */
    private String jsonStates;    //device state
    private String mid; //mid
    private String pmac;// parent mac
    private String StatusJsonParameter;
    /**
     * Held apart from StatusJsonParameter, and nothing here links the two, so each must be set on
     * its own.
     */
    private String fullStatusJsonParameter;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isMasSub() {
        return isMasSub;
    }

    public void setMasSub(boolean isMasSub) {
        this.isMasSub = isMasSub;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public int getFindCount() {
        return findCount;
    }

    public void setFindCount(int findCount) {
        this.findCount = findCount;
    }

    public long getSetLastOperation() {
        return setLastOperation;
    }

    public void setSetLastOperation(long setLastOperation) {
        this.setLastOperation = setLastOperation;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSvr() {
        return deviceSvr;
    }

    public void setDeviceSvr(String deviceSvr) {
        this.deviceSvr = deviceSvr;
    }

    public String getJsonStates() {
        return jsonStates;
    }

    public void setJsonStates(String jsonStates) {
        this.jsonStates = jsonStates;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPmac() {
        return pmac;
    }

    public void setPmac(String pmac) {
        this.pmac = pmac;
    }

    public String getStatusJsonParameter() {
        return StatusJsonParameter;
    }

    public void setStatusJsonParameter(String statusJsonParameter) {
        // The field starts with a capital letter while the parameter does not, so the two names
        // differ only in case and the assignment reaches the field without a this prefix; giving
        // them the same name would make this line assign the parameter to itself.
        StatusJsonParameter = statusJsonParameter;
    }

    public String getFullStatusJsonParameter() {
        return fullStatusJsonParameter;
    }

    public void setFullStatusJsonParameter(String fullStatusJsonParameter) {
        this.fullStatusJsonParameter = fullStatusJsonParameter;
    }
}
