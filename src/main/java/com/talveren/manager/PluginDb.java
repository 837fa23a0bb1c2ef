package com.talveren.manager;

import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;

import java.util.List;

/**
 * The app's local database.
 */
public interface PluginDb {

    /** The stored devices; an empty list when there are none. */
    List<DeviceBean> getDevices();

    List<PluginsDbBean> getPlugins();

    void addPlugin(PluginsDbBean bean);

    void updatePlugin(String version, String mid, String headStatusJson, String controlStatusJson);
}
