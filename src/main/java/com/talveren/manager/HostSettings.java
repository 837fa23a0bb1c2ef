package com.talveren.manager;

import android.content.Context;

import com.talveren.bean.HomeBean;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.lib.callback.PermissionCallback;

import java.util.List;

/**
 * The user's homes ("hosts") with their devices, and the one currently shown.
 */
public interface HostSettings {

    void init(Context context);

    /** The user's homes as the cloud last gave them, never null. */
    List<HomeBean> getHomes();

    /**
     * Loads the user's homes and their devices from the cloud, keeps the current home (or makes
     * the first one current), then answers the callback as IAPIManger does.
     */
    void refreshHomes(PermissionCallback callback);

    /** The devices of a home, never null. */
    List<HomeDeviceBean> getHomeDevices(int homeId);

    /** The current home (null when none), under its three names. */
    HomeBean getCurrentHome();

    HomeBean getCurrentHost();

    HomeBean getCurrentUser();

    void setCurrentHome(HomeBean home);

    void clearCurrentHome();

    /** Signed in, with a current home that the user owns. */
    boolean canConfigDevice();

    /** Drops a device (a sub-device with its pmac) from the stored home, under both names. */
    void removeDeviceFromHost(int homeId, String mac, String pmac);

    void removeHomeDevice(int homeId, String mac, String pmac);

    /** Stores a device's display name in the current home. */
    void updateDeviceName(String mac, String mainMac, String name);

    /** Forgets the homes (on signing out). */
    void clear();
}
