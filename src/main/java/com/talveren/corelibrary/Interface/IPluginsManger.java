package com.talveren.corelibrary.Interface;

import android.graphics.Bitmap;

import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.pluginsinerface.IPluginIndex;

import java.util.List;

/**
 * The device plugins: installed packages, their status columns and their folders, and their
 * download from the cloud. Results and progress go to the OnUpdatePluginsListeners, on the main
 * thread.
 */
public interface IPluginsManger {

    /** The plugins' test mode, which the about screen shows and switches. */
    void setGFlagMode(boolean gFlag);

    boolean getGFlagMode();

    void addUpdatePluginListener(OnUpdatePluginsListener listener);

    void removeUpdatePluginListener(OnUpdatePluginsListener listener);

    /** JSON array of the status columns a tile shows, e.g. ["Pow","Mod"]; "" when unknown. */
    String getJsonforHeadStatus(String mid);

    /** JSON array of the status columns the device page reads; "" when unknown. */
    String getJsonforControlStatus(String mid);

    void initPluginManage(ApiAndHostBean apiAndHostBean, List<PluginsDbBean> plugins, OnLoadedListener listener);

    /** Absolute folder of the unpacked plugin of this model. */
    String getPluginPathByMID(String mid);

    /** The installed version, "0" when none is installed. */
    String getPluginVersion(String mid);

    /** The models whose plugin is installed. */
    List<String> getAllMIDlist();

    /** The model's icon; null when it has none. */
    Bitmap getDeviceIcon(String mid);

    /** The model's icon for an online device; null when it has none. */
    Bitmap getDeviceIcon2(String mid);

    /** The entry of the installed plugin's code; null when none is installed or it cannot be loaded. */
    IPluginIndex getPluginByMID(String mid);

    /** Asks the cloud which plugin versions it offers for the model. */
    void checkSrvPluginVersion(ApiAndHostBean apiAndHostBean, String mid, String version, OnCheckFinishedListener listener);

    /** Downloads, unpacks and records this plugin version. */
    void updatePlugin(UpdataPluginBean plugin);

    /** Downloads, unpacks and records the newest plugin of each model, as far as the cloud has one. */
    void downloadNewPlugins(ApiAndHostBean apiAndHostBean, List<String> mids);
}
