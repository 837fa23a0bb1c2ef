package com.talveren.impl;

import android.content.Context;

import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.manager.DeviceHelper;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The known devices, keyed by mac.
 */
public class DeviceRepositoryImpl implements DeviceHelper {
    private final Context context;
    private final ConcurrentHashMap<String, DeviceBean> devices = new ConcurrentHashMap<String, DeviceBean>();

    public DeviceRepositoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setDevices(List<DeviceBean> list) {
        devices.clear();
        for (DeviceBean bean : list) {
            devices.put(bean.getMac(), bean);
        }
    }
}
