package com.talveren.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin versions that the cloud offers for one model, newest first.
 */
public class CheckPluginVersionResultBean {
    private List<UpdataPluginBean> plugins = new ArrayList<UpdataPluginBean>();

    public CheckPluginVersionResultBean(List<UpdataPluginBean> plugins) {
        this.plugins = plugins;
    }

    public List<UpdataPluginBean> getPlugins() {
        return plugins;
    }
}
