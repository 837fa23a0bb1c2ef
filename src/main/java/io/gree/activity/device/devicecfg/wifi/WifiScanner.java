package io.gree.activity.device.devicecfg.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Scans for Wi-Fi networks every 15 s while started (location permission and the location service
 * needed), and tells a listener, on the main thread, when new results came.
 */
public class WifiScanner {
    private static final long PERIOD = 15000;
    private final Context context;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Action1<List<ScanResult>> listener;
    private boolean running;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                listener.call(getResults());
            }
        }
    };

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            wifiManager.startScan();
            handler.postDelayed(this, PERIOD);
        }
    };

    public WifiScanner(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public void setListener(Action1<List<ScanResult>> listener) {
        this.listener = listener;
    }

    /** Starts scanning; a second call while scanning does nothing. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        handler.post(scan);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(scan);
        context.unregisterReceiver(receiver);
    }

    /** Stops scanning and drops the listener; safe to call twice. */
    public void release() {
        stop();
        listener = null;
    }

    /** The named networks of the last scan, one per name (its strongest), strongest first. */
    public List<ScanResult> getResults() {
        List<ScanResult> scanned = wifiManager.getScanResults();
        Map<String, ScanResult> byName = new LinkedHashMap<String, ScanResult>();
        if (scanned != null) {
            for (ScanResult result : scanned) {
                ScanResult known = byName.get(result.SSID);
                if (!TextUtils.isEmpty(result.SSID) && (known == null || known.level < result.level)) {
                    byName.put(result.SSID, result);
                }
            }
        }
        List<ScanResult> results = new ArrayList<ScanResult>(byName.values());
        Collections.sort(results, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult a, ScanResult b) {
                return b.level - a.level;
            }
        });
        return results;
    }

    /** The network of that name in the last scan, or null. */
    public ScanResult find(String ssid) {
        for (ScanResult result : getResults()) {
            if (result.SSID.equals(ssid)) {
                return result;
            }
        }
        return null;
    }

    /** The name of the Wi-Fi network the phone is on, without quotes; "" when none or unknown. */
    public static String currentSsid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
