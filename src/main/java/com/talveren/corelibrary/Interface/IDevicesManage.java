package com.talveren.corelibrary.Interface;

import java.util.List;

/**
 * The device library: talks to appliances on the local network. Each message is one JSON object in
 * a UDP datagram, answered by one datagram. An appliance is reached at the address it last answered
 * from, or else at the network address of the "device_host" setting.
 */
public interface IDevicesManage {

    /** Marks a device as shown on screen; shown devices have their status polled. */
    void setIsShow(String mac, boolean isShow);

    boolean isShow(String mac);

    /**
     * Sends a message to the appliance known by mac (null: to the network address) and returns its
     * answer, or null when none came in time.
     */
    byte[] send(String mac, String json);

    /** Sends a message and does not wait for an answer. */
    void post(String mac, String json);

    /** Asks every appliance on the network to report itself; returns their answers. */
    List<String> scan();

    /** Forgets the address a device answered from. */
    void clearCache(String mac);
}
