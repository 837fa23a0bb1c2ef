package com.talveren.pluginsinerface;

/**
 * A device tile made by a plugin.
 */
public interface IPluginView {

    /** key is the device's mac, or "mac@mainMac" for a sub-device; the tile sends through listener. */
    void setOnViewClickListener(String key, OnPluginIndexListener listener);

    /**
     * Shows a device's state: 2 and 3 online, -1 unknown; statesJson holds the values of the
     * plugin's head status columns, in their order.
     */
    void setStates(String mac, int state, String statesJson);
}
