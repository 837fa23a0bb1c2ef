package com.talveren.corelibrary.Bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A device (appliance) known to the app. deviceState 2 and 3 mean online; -1 unknown. A sub-device
 * (mesh) names its main device in mainMac. statusJsonParameter and fullStatusJsonParameter are the
 * status requests for the head and the control columns; statusJsonForH5 holds the head columns'
 * values, in order, as a JSON array.
 */
public class DeviceBean {
    private static final Gson GSON = new Gson();
    private String mac;
    private String mid;
    private String mainMac;
    private String deviceName;
    private String svr;
    private int deviceState = -1;
    private String statusJsonParameter;
    private String fullStatusJsonParameter;
    private String h5path;
    private String statusJsonForH5;
    private int groupId = -1;
    private int deviceLock;
    private String barCode;
    private String brand;
    private String catalog;
    private long homeId;
    private long lastOperation;
    private boolean masSub;
    private boolean tag;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMainMac() {
        return mainMac;
    }

    public void setMainMac(String mainMac) {
        this.mainMac = mainMac;
    }

    /** True for a sub-device (it names a main device). */
    public boolean getIsSubDev() {
        return mainMac != null && !mainMac.isEmpty();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSvr() {
        return svr;
    }

    public void setSvr(String svr) {
        this.svr = svr;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public String getStatusJsonParameter() {
        return statusJsonParameter;
    }

    public void setStatusJsonParameter(String statusJsonParameter) {
        this.statusJsonParameter = statusJsonParameter;
    }

    public String getFullStatusJsonParameter() {
        return fullStatusJsonParameter;
    }

    public void setFullStatusJsonParameter(String fullStatusJsonParameter) {
        this.fullStatusJsonParameter = fullStatusJsonParameter;
    }

    public void setH5path(String h5path) {
        this.h5path = h5path;
    }

    public String getStatusJsonForH5() {
        return statusJsonForH5;
    }

    public void setStatusJsonForH5(String statusJsonForH5) {
        this.statusJsonForH5 = statusJsonForH5;
    }

    /**
     * Takes a full status answer ({"cols":[..],"dat":[..]}, the control columns) and keeps the values
     * of the head columns as the head values. An answer that does not cover every head column is
     * ignored.
     */
    public void setStatusJsonForH5More(String json) {
        Map<?, ?> answer = GSON.fromJson(json, Map.class);
        List<?> cols = (List<?>) answer.get("cols");
        List<?> values = (List<?>) answer.get("dat");
        List<Object> h5 = new ArrayList<Object>();
        for (Object col : (List<?>) GSON.fromJson(statusJsonParameter, Map.class).get("cols")) {
            int i = cols.indexOf(col);
            if (i < 0 || i >= values.size()) {
                return;
            }
            h5.add(values.get(i));
        }
        statusJsonForH5 = GSON.toJson(h5);
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /** 1 when the device is locked (child lock). */
    public int getDeviceLock() {
        return deviceLock;
    }

    public void setDeviceLock(int deviceLock) {
        this.deviceLock = deviceLock;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    /** The home the device is bound to in the cloud. */
    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    /** When the user last sent the device a command, in ms. */
    public long getLastOperation() {
        return lastOperation;
    }

    public void setLastOperation(long lastOperation) {
        this.lastOperation = lastOperation;
    }

    /** True for a main device that carries sub-devices. */
    public boolean isMasSub() {
        return masSub;
    }

    public void setMasSub(boolean masSub) {
        this.masSub = masSub;
    }

    /** Marked in a list (selection). */
    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }
}
