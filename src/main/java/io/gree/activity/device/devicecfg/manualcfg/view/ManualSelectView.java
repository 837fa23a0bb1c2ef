package io.gree.activity.device.devicecfg.manualcfg.view;

/**
 * The screen where the user picks the appliance's own hotspot.
 */
public interface ManualSelectView {

    String getWifiName();

    void inputWifiName(String ssid);

    /** Goes on to choosing the router, with the hotspot's name and security type. */
    void startNextAct(String ssid, int scanType);

    void showT(int resId);
}
