package io.gree.activity.device.devicecfg.manualcfg.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.talveren.greeplus.R;

import io.gree.activity.device.devicecfg.manualcfg.view.ManualSelectView;
import io.gree.activity.device.devicecfg.wifi.WifiListChooser;
import io.gree.activity.device.devicecfg.wifi.WifiScanner;

import rx.functions.Action1;

/**
 * Finds the appliance's hotspot: scans for networks and keeps the one the user picks.
 */
public class ManualSelectPresenter {
    public ManualSelectView view;
    /** The network picked from the list, null until one is. */
    public ScanResult selectedWifi;
    public WifiScanner wifiScanner;
    public WifiListChooser wifiSelector;

    public ManualSelectPresenter(ManualSelectView view) {
        this.view = view;
        Context context = (Context) view;
        wifiScanner = new WifiScanner(context);
        wifiSelector = new WifiListChooser(context, wifiScanner, R.string.GR_Select_Wifi, new Action1<ScanResult>() {
            @Override
            public void call(ScanResult result) {
                selectedWifi = result;
            }
        });
    }

    public void startWifiScan() {
        wifiScanner.start();
    }
}
