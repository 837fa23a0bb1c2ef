package com.talveren.corelibrary;

import android.content.Context;

import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.Interface.IPluginsManger;
import com.talveren.corelibrary.Interface.OnLoadedListener;
import com.talveren.corelibrary.Interface.OnUpdatePluginsListener;
import com.talveren.lib.bean.ApiAndHostBean;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the installed plugins by model id (mid). Each plugin is unpacked in its own folder under
 * the app's files directory.
 */
public class PluginsManager implements IPluginsManger {
    private final Context context;
    private final Map<String, PluginsDbBean> installed = new ConcurrentHashMap<String, PluginsDbBean>();
    private final List<OnUpdatePluginsListener> listeners = new CopyOnWriteArrayList<OnUpdatePluginsListener>();
    private ApiAndHostBean apiAndHostBean;
    private boolean gFlag;

    public PluginsManager(Context context) {
        this.context = context;
    }

    @Override
    public void setGFlagMode(boolean gFlag) {
        this.gFlag = gFlag;
    }

    @Override
    public void addUpdatePluginListener(OnUpdatePluginsListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getJsonforHeadStatus(String mid) {
        PluginsDbBean bean = mid == null ? null : installed.get(mid);
        return bean == null || bean.getHeadStatusJson() == null ? "" : bean.getHeadStatusJson();
    }

    @Override
    public String getJsonforControlStatus(String mid) {
        PluginsDbBean bean = mid == null ? null : installed.get(mid);
        return bean == null || bean.getControlStatusJson() == null ? "" : bean.getControlStatusJson();
    }

    /** Takes the installed plugins as the database lists them, then reports that it is loaded. */
    @Override
    public void initPluginManage(ApiAndHostBean apiAndHostBean, List<PluginsDbBean> plugins, OnLoadedListener listener) {
        this.apiAndHostBean = apiAndHostBean;
        installed.clear();
        for (PluginsDbBean bean : plugins) {
            installed.put(bean.getMid(), bean);
        }
        listener.OnLoaded();
    }

    @Override
    public String getPluginPathByMID(String mid) {
        return new File(new File(context.getFilesDir(), "plugins"), String.valueOf(mid)).getAbsolutePath();
    }
}
