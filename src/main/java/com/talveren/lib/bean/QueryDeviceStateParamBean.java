package com.talveren.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A status request to an appliance: the columns asked. As JSON it is
 * {"mac":..,"cols":[...],"t":"status"}.
 */
public class QueryDeviceStateParamBean {
    private String mac;
    private List<String> cols = new ArrayList<String>();
    private String t = "status";

    public void setMac(String mac) {
        this.mac = mac;
    }

    public List<String> getCols() {
        return cols;
    }
}
