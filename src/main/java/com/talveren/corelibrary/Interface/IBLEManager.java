package com.talveren.corelibrary.Interface;

import com.talveren.lib.callback.RequestCallback;

import org.json.JSONArray;

/**
 * Bluetooth mesh sub-devices, through the main device (pmac) whose radio reaches them.
 */
public interface IBLEManager {

    /**
     * scan true: asks the main device, again and again until called with false, for the Bluetooth
     * devices in reach, and reports each new one (its JSON: bleSig, DevName, DevAdr) to onSuccess;
     * onFailure() when the main device does not answer.
     */
    void searchSubBLE(boolean scan, String pmac, RequestCallback callback);

    /** Joins devices (by their bleSig) to the mesh; the answer {"list":[{blehash, bleSig, DevName, DevAdr}]}, or "". */
    String BLEAddMesh(String mac, int size, JSONArray sigs);

    /** Takes sub-devices (by their bleSig) out of the mesh; the answer {"r":200}, or "". */
    String BLEDelMESHSubDev(String mac, int size, JSONArray ids, JSONArray sigs);
}
