package io.gree.activity.device.devicecfg.manualcfg.view;

/**
 * The screen where the user gives the home router that the appliance is to join.
 */
public interface ManualSelectRouteView {

    /** The appliance hotspot's name and security type, from the screen before. */
    String getModel_SSID();

    int getModel_ScanType();

    /** Goes on to the run with the hotspot's and the router's name, password and security type. */
    void startNextAct(String modelSsid, int modelScanType, String routeSsid, String routePwd, int routeScanType);

    String getWifiSsid();

    String getWifiPwd();

    boolean isRememberPwd();

    void setRememberPwd(boolean remember);

    void inputWifiName(String ssid);

    void inputWifiPwd(String pwd);

    void showToast(int resId);
}
