package com.talveren.manager;

import android.content.Context;

import com.talveren.bean.DevRealTimeFaultBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.callback.ConfigResultCallback;
import com.talveren.listener.DataChangeListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The known devices and the messages sent to them. A device is known by its key: its mac, or
 * "mac@mainMac" for a sub-device; where a key is asked for, a sub-device's own mac also finds it.
 * Messages are JSON objects ("t" names the kind: "status", "cmd", ...); an appliance that does not
 * answer in time gives an empty answer ("" or null), which the screens show as a time-out.
 */
public interface DeviceHelper {

    void setDevices(List<DeviceBean> devices);

    /** The known devices by key. */
    ConcurrentHashMap<String, DeviceBean> getDevices();

    /** The device of a key, or null. */
    DeviceBean getDevice(String key);

    List<DeviceBean> getSubDevices(String mainMac);

    /** The name to show: the device's own name, else the given name, else a default. */
    String getDisplayName(String mac, String name, String mid);

    void setDeviceGroup(String mac, int groupId);

    List<DeviceBean> getDevicesInGroup(int groupId);

    /** Takes every device out of a group. */
    void removeGroupDevices(int groupId);

    /** Stores the devices held, for the next start and the group screen. */
    void store();

    /**
     * While on (one command set for several devices of a scene), commands are recorded for
     * getCmdJson and answered as done, not sent.
     */
    void setMultiSetting(boolean multiSetting);

    /** The command last sent (or recorded) for a device; for null, the last one for any. */
    String getCmdJson(String mac);

    /**
     * Sends a message to a device on the local network and waits for the appliance's answer ("" when
     * none came): to a status request {"t":"dat","cols":[..],"dat":[..]} with the values as doubles
     * ([1.0,26.0]); to a command {"t":"res",...,"r":200} when it was applied.
     */
    String sendData(String mac, String json);

    /** As sendData, through the cloud (for a device away from the local network). Blocks. */
    String sendDataPublic(String mac, String json);

    /** As sendDataPublic (the pages' daily reports go the same way). */
    String sendDataDayPublic(String mac, String json);

    void sendDataNoCallback(String mac, String json);

    /** Sends a message and returns the answer's bytes as they came, or null. */
    byte[] sendRawData(String mac, String json);

    /** Sets a device's head values (a JSON array) as a device page or tile read them. */
    void updateStates(String mac, String json);

    /** The device page is in front: keep the devices' states fresh. */
    void startRefresh();

    void stopRefresh();

    /** The home screen is in front: keep the devices' states fresh. */
    void startSync();

    void stopSync();

    /** Stops polling the network while an appliance is being set up. */
    void pause();

    void resume();

    /** Polls the network once, now. */
    void refresh();

    /**
     * Loads the user's homes from the cloud and makes their devices the known devices (keeping
     * what is known of those already known, and the sub-devices of known main devices).
     */
    void syncDevices(long userId, String userName, String sessionId);

    /** Told (on any thread) when the devices or their states change. */
    void addListener(DataChangeListener listener);

    /** Stops telling that listener. */
    void removeListener(DataChangeListener listener);

    /** The faults a device reported when its AllErr flag was last seen set, or null. */
    DevRealTimeFaultBean getDeviceFault(String mac);

    /** The faults of every device. */
    DevRealTimeFaultBean getCommonFault();

    /**
     * Adds a device by Wi-Fi (or through its hotspot): hands the network's credentials and the
     * cloud host to the appliance waiting in configuration mode, waits until it is on the network,
     * binds it to the current home through the cloud and answers (on the main thread) with the keys
     * of the devices added, or a failure.
     */
    void startConfig(Context context, String ssid, String pwd, String disHost, boolean isDomestic,
                     ConfigResultCallback callback);

    /** Stops the run of adding a device (it ends as failed), when one runs. */
    void stopConfig();

    /** Removes a device (a main device with its sub-devices). */
    void removeDevice(String key);

    void removeHome(long homeId);

    void clearDeviceCache(String mac);

    // Other names callers use for the members above.

    default ConcurrentHashMap<String, DeviceBean> getAllDevices() {
        return getDevices();
    }

    default DeviceBean findDevice(String mac) {
        return getDevice(mac);
    }

    default DeviceBean findVirtualDevice(String key) {
        return getDevice(key);
    }

    default DeviceBean getDeviceBean(String key) {
        return getDevice(key);
    }

    default DeviceBean getDeviceByMac(String mac) {
        return getDevice(mac);
    }

    default String buildDeviceName(String mac, String name, String mid) {
        return getDisplayName(mac, name, mid);
    }

    default String getDeviceDisplayName(String mac, String name, String mid) {
        return getDisplayName(mac, name, mid);
    }

    default String resolveName(String mac, String name, String mid) {
        return getDisplayName(mac, name, mid);
    }

    default String sendRequest(String mac, String json) {
        return sendData(mac, json);
    }

    default String sendToDevice(String mac, String json) {
        return sendData(mac, json);
    }

    default String sendCommand(String mac, String json) {
        return sendData(mac, json);
    }

    default DevRealTimeFaultBean getRealTimeFault(String mac) {
        return getDeviceFault(mac);
    }

    default byte[] getFaultBytes(String key, String json) {
        return sendRawData(key, json);
    }
}
