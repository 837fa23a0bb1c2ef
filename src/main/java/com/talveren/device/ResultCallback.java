package com.talveren.device;

/**
 * The answer of an appliance to a status request: the values (a JSON string), or no answer from
 * the appliance with this mac.
 */
public interface ResultCallback {

    void onResult(Object result);

    void onError(String mac);
}
