package com.talveren.corelibrary.Interface;

import com.talveren.lib.bean.CheckPluginVersionResultBean;

/**
 * Answer of a plugin version check, on the main thread: null when the cloud could not be asked.
 */
public interface OnCheckFinishedListener {
    void onCheckComplete(CheckPluginVersionResultBean result);
}
