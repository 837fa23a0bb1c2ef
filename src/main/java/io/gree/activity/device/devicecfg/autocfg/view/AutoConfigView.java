package io.gree.activity.device.devicecfg.autocfg.view;

import java.util.List;

/**
 * The two screens of adding a device by Wi-Fi: the Wi-Fi screen answers the input members, the
 * result screen the run members. Each screen implements its own; the others do nothing there.
 */
public interface AutoConfigView {

    void showToast(int resId);

    // the Wi-Fi screen

    default void inputWifiName(String ssid) {
    }

    default void inputWifiPwd(String pwd) {
    }

    default void setRememberCheck(boolean remember) {
    }

    default boolean isRememberPwd() {
        return false;
    }

    default void startAct(String ssid, String pwd) {
    }

    // the result screen

    default void showConfigTips(String tips) {
    }

    default void configOk(List<String> cids) {
    }

    default void configFail() {
    }

    default void startUpdate() {
    }

    /** False only for the commercial air conditioner. */
    default boolean isDomestic() {
        return true;
    }
}
