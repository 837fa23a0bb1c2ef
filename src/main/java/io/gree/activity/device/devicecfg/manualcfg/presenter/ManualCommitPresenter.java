package io.gree.activity.device.devicecfg.manualcfg.presenter;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.helper.ConfigTypeUtils;
import com.talveren.lib.callback.ConfigResultCallback;
import com.talveren.lib.utils.AppUtils;

import io.gree.activity.device.devicecfg.manualcfg.contract.ManualCommitView;
import io.gree.activity.device.devicecfg.wifi.WifiScanner;

import java.util.List;

import rx.functions.Action1;

/**
 * Adding a device through its hotspot: the phone joins the appliance's hotspot, the device layer
 * hands it the router and waits for it on the network and in the home, and the phone goes back to
 * the router once the appliance has closed its hotspot. Progress and the result go to the screen on
 * the main thread, until the run is stopped or released.
 */
public class ManualCommitPresenter {
    /** How long the phone may take to join the hotspot, and how long the appliance may keep it open. */
    static final long JOIN_TIME = 20000;
    static final long LEAVE_TIME = 120000;
    private static final long POLL = 300;

    public volatile boolean stopped;
    private final ManualCommitView view;
    private final Context context;
    private final WifiManager wifiManager;
    private final String modelSsid;
    private final int modelScanType;
    private final String routeSsid;
    private final String routePsw;
    private final int routeScanType;
    private WifiManager.WifiLock wifiLock;
    /** The hotspot's network id while it is configured on the phone, else -1. */
    private int hotspotId = -1;

    public ManualCommitPresenter(ManualCommitView view, String modelSsid, int modelScanType, String routeSsid,
                                 String routePsw, int routeScanType) {
        this.view = view;
        this.context = ((Context) view).getApplicationContext();
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.modelSsid = modelSsid;
        this.modelScanType = modelScanType;
        this.routeSsid = routeSsid;
        this.routePsw = routePsw;
        this.routeScanType = routeScanType;
    }

    /** One run; it ends in configResult with the ids of the devices added, or null. */
    public class ConfigRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (ManualCommitPresenter.this) {
                if (stopped) {
                    return;
                }
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "device-config");
                wifiLock.acquire();
                tip(context.getString(R.string.devicecfg_join_hotspot, modelSsid));
                hotspotId = join(modelSsid, modelScanType, "");
            }
            if (!waitOn(modelSsid, true, JOIN_TIME)) {
                if (!stopped) {
                    tip(context.getString(R.string.devicecfg_hotspot_failed));
                    result(null);
                }
                return;
            }
            tip(context.getString(R.string.devicecfg_hand_router, routeSsid));
            String disHost = GreeApplaction.getSessionStore().getCoreLib().getDisHost();
            GreeApplaction.getDeviceRepository().startConfig(context, routeSsid, routePsw, disHost, true,
                    new ConfigResultCallback() {
                        @Override
                        public void onSuccess(List<String> cids) {
                            result(cids);
                        }

                        @Override
                        public void onFail() {
                            result(null);
                        }
                    });
            // the appliance closes its hotspot once it has the router: back to the router
            if (waitOn(modelSsid, false, LEAVE_TIME) && !stopped) {
                tip(context.getString(R.string.devicecfg_back_to_router, routeSsid));
                restore();
            }
        }
    }

    /** Stops the run and gives the phone its router back. Safe to call twice. */
    public synchronized void release() {
        stopped = true;
        GreeApplaction.getDeviceRepository().stopConfig();
        restore();
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /** Forgets the hotspot and joins the router again, once. */
    private synchronized void restore() {
        if (hotspotId != -1) {
            wifiManager.removeNetwork(hotspotId);
            hotspotId = -1;
            join(routeSsid, routeScanType, routePsw);
        }
    }

    /**
     * Joins a network (the others are left until then): the one configured under that name, else a
     * new one of the scanned security type. Gives its network id.
     */
    private int join(String ssid, int scanType, String pwd) {
        String quoted = "\"" + ssid + "\"";
        int id = -1;
        List<WifiConfiguration> known = wifiManager.getConfiguredNetworks();
        for (int i = 0; known != null && i < known.size() && id == -1; i++) {
            if (quoted.equals(known.get(i).SSID)) {
                id = known.get(i).networkId;
            }
        }
        if (id == -1) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = quoted;
            if (scanType == ConfigTypeUtils.SCAN_PSK) {
                config.preSharedKey = "\"" + pwd + "\"";
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                if (scanType == ConfigTypeUtils.SCAN_WEP) {
                    config.wepKeys[0] = "\"" + pwd + "\"";
                    config.wepTxKeyIndex = 0;
                }
            }
            id = wifiManager.addNetwork(config);
        }
        wifiManager.enableNetwork(id, true);
        wifiManager.reconnect();
        return id;
    }

    /** Waits until the phone is (or is no longer) on that network; false when the time or the run ends first. */
    private boolean waitOn(String ssid, boolean on, long time) {
        long end = System.currentTimeMillis() + time;
        while (!stopped && System.currentTimeMillis() < end) {
            if (TextUtils.equals(ssid, WifiScanner.currentSsid(context)) == on) {
                return true;
            }
            try {
                Thread.sleep(POLL);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private void tip(final String line) {
        AppUtils.runOnMain(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (!stopped) {
                    view.showConfigTips(line);
                }
            }
        });
    }

    /** Ends the run (the phone back on the router) with the ids of the devices added, or null. */
    private void result(final List<String> cids) {
        AppUtils.runOnMain(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (!stopped) {
                    stopped = true;
                    restore();
                    view.configResult(cids);
                }
            }
        });
    }
}
