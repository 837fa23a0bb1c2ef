package com.talveren.pluginsinerface;

import android.view.View;

/**
 * The entry class of a device plugin's code: makes the tile view that the home screen shows for
 * the plugin's model, and names the page to open for a status.
 */
public interface IPluginIndex {

    /** A new tile view; it implements {@link IPluginView}. */
    View createView();

    /** The page inside the plugin folder to open for this full status; "" for control.html. */
    String getUrl(String statusJson);
}
