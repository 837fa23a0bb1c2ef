package com.talveren.corelibrary.Interface;

import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.lib.bean.ApiAndHostBean;

import java.util.List;

/**
 * The device plugins: installed packages, their status columns and their folders.
 */
public interface IPluginsManger {

    void setGFlagMode(boolean gFlag);

    void addUpdatePluginListener(OnUpdatePluginsListener listener);

    /** JSON array of the status columns a tile shows, e.g. ["Pow","Mod"]; "" when unknown. */
    String getJsonforHeadStatus(String mid);

    /** JSON array of the status columns the device page reads; "" when unknown. */
    String getJsonforControlStatus(String mid);

    void initPluginManage(ApiAndHostBean apiAndHostBean, List<PluginsDbBean> plugins, OnLoadedListener listener);

    /** Absolute folder of the unpacked plugin of this model. */
    String getPluginPathByMID(String mid);
}
