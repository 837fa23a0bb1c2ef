package com.talveren.manager;

/**
 * The signed-in account and the sync of its devices with the cloud.
 */
public interface SyncManager {

    int getDeviceCount();

    void sync();
}
