package io.gree.activity.device.devicecfg.autocfg.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.talveren.application.GreeApplaction;

import io.gree.activity.device.devicecfg.autocfg.view.AutoConfigView;
import io.gree.activity.device.devicecfg.wifi.WifiPreferences;
import io.gree.activity.device.devicecfg.wifi.WifiScanner;

/**
 * Adding a device by Wi-Fi: offers the router the phone is on with its remembered password, and
 * holds the run's state. The run's results come through AutoConfigResultCallback, which drops
 * them once the run is cancelled.
 */
public class AutoConfigPresenter {
    public AutoConfigView view;
    public WifiPreferences preferences;
    /**
     * A thread of the run that the screen interrupts when it goes; null here, as the device layer
     * runs the configuration on its own thread, which cancel stops.
     */
    public Thread configThread;
    private volatile boolean cancelled;

    public AutoConfigPresenter(AutoConfigView view) {
        this.view = view;
        preferences = new WifiPreferences((Context) view);
    }

    /** Fills in the network the phone is on and the password remembered for it. */
    public void refresh() {
        String ssid = WifiScanner.currentSsid((Context) view);
        view.inputWifiName(ssid);
        String pwd = TextUtils.isEmpty(ssid) ? "" : preferences.get(ssid + "-PWD");
        view.inputWifiPwd(pwd);
        view.setRememberCheck(!TextUtils.isEmpty(pwd));
    }

    /** Stops the run; results that come later are dropped. Safe to call twice. */
    public void cancel() {
        cancelled = true;
        GreeApplaction.getDeviceRepository().stopConfig();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
