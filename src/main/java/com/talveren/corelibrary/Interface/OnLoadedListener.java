package com.talveren.corelibrary.Interface;

/**
 * Called once the plugin manager has read the installed plugins.
 */
public interface OnLoadedListener {
    void OnLoaded();
}
