package com.talveren.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The faults an appliance reports now (its "fault" answer).
 */
public class DevRealTimeFaultBean {
    @SerializedName("faults")
    private List<DataInfoBean> infoBeans = new ArrayList<DataInfoBean>();

    public List<DataInfoBean> getInfoBeans() {
        return infoBeans;
    }
}
