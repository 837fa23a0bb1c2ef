package com.talveren.listener;

/**
 * Told when the device list or a device's state has changed.
 */
public interface DataChangeListener {

    void onChanged();
}
