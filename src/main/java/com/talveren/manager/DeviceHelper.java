package com.talveren.manager;

import com.talveren.corelibrary.Bean.DeviceBean;

import java.util.List;

/**
 * The known devices and the messages sent to them.
 */
public interface DeviceHelper {

    void setDevices(List<DeviceBean> devices);
}
