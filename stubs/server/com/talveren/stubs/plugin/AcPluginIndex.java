/*
 * Stand-in for a device plugin's code: the entry class of the appliance stand-in's plugin package
 * (see StandInPlugin), which the app loads by name through its DexClassLoader.
 */
package com.talveren.stubs.plugin;

import android.content.Context;
import android.view.View;

import com.talveren.pluginsinerface.IPluginIndex;

public class AcPluginIndex implements IPluginIndex {
    private final Context context;

    public AcPluginIndex(Context context) {
        this.context = context;
    }

    @Override
    public View createView() {
        return new AcTileView(context);
    }

    @Override
    public String getUrl(String statusJson) {
        return "control.html";
    }
}
