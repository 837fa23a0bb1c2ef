package com.talveren.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's answer to a plugin version check: the newer plugin versions of the model, newest
 * first (empty when none is newer).
 */
public class CheckPluginVersionResultBean {
    private List<UpdataPluginBean> plugins = new ArrayList<UpdataPluginBean>();

    public List<UpdataPluginBean> getPlugins() {
        return plugins;
    }
}
