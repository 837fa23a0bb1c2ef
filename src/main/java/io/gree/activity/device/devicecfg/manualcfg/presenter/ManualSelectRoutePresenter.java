package io.gree.activity.device.devicecfg.manualcfg.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.talveren.greeplus.R;

import io.gree.activity.device.devicecfg.manualcfg.view.ManualSelectRouteView;
import io.gree.activity.device.devicecfg.wifi.WifiListChooser;
import io.gree.activity.device.devicecfg.wifi.WifiPreferences;
import io.gree.activity.device.devicecfg.wifi.WifiScanner;

import java.util.List;

import rx.functions.Action1;

/**
 * Finds the home router: offers the network the phone is on with its remembered password, and
 * the networks of a scan to pick from. The router is the scanned network of the name given.
 */
public class ManualSelectRoutePresenter {
    public ManualSelectRouteView view;
    public WifiPreferences preferences;
    public ScanResult selectedRoute;
    public WifiScanner wifiScanner;
    public WifiListChooser wifiChooser;
    /** Set when the screen is left: late scan results then change nothing. */
    public boolean isCancelled;
    private final Context context;

    public ManualSelectRoutePresenter(ManualSelectRouteView view) {
        this.view = view;
        context = (Context) view;
        preferences = new WifiPreferences(context);
        wifiScanner = new WifiScanner(context);
        wifiScanner.setListener(new Action1<List<ScanResult>>() {
            @Override
            public void call(List<ScanResult> results) {
                if (!isCancelled && selectedRoute == null) {
                    selectedRoute = wifiScanner.find(ManualSelectRoutePresenter.this.view.getWifiSsid());
                }
            }
        });
        wifiChooser = new WifiListChooser(context, wifiScanner, R.string.GR_Select_Router, new Action1<ScanResult>() {
            @Override
            public void call(ScanResult result) {
                selectedRoute = result;
                fillPassword(result.SSID);
            }
        });
    }

    /** Offers the network the phone is on, when it has one, with its remembered password. */
    public void refresh() {
        wifiScanner.start();
        String ssid = WifiScanner.currentSsid(context);
        if (!TextUtils.isEmpty(ssid)) {
            view.inputWifiName(ssid);
            selectedRoute = wifiScanner.find(ssid);
            fillPassword(ssid);
        }
    }

    private void fillPassword(String ssid) {
        String pwd = preferences.get(ssid + "-PWD");
        view.inputWifiPwd(pwd);
        view.setRememberPwd(!TextUtils.isEmpty(pwd));
    }
}
