package com.talveren.corelibrary.Interface;

import com.talveren.corelibrary.Bean.IsSuccessBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.lib.bean.UpdataPluginBean;

/**
 * Progress of plugin downloads, and the records to write for them.
 */
public interface OnUpdatePluginsListener {
    void updatePlugins(IsSuccessBean isSuccessBean, boolean finished, int count);

    void OnAddDb(PluginsDbBean pluginsDbBean);

    void OnUpdateDb(UpdataPluginBean updataPluginBean);
}
