package com.talveren.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;

/**
 * The kind of network the phone is on, and the security of a Wi-Fi network found by a scan.
 */
public class ConfigTypeUtils {
    public static final int SCAN_OPEN = 0;
    public static final int SCAN_WEP = 1;
    public static final int SCAN_PSK = 2;
    public static final int SCAN_EAP = 3;

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isMobile(Context context) {
        return isMobileConnected(context);
    }

    /** Plugins update by themselves only on Wi-Fi, never over mobile data. */
    public static boolean canAutoUpdate(Context context) {
        return isWifiConnected(context);
    }

    /** SCAN_OPEN, SCAN_WEP, SCAN_PSK (WPA/WPA2) or SCAN_EAP, read from the network's capabilities. */
    public static int getScanType(ScanResult result) {
        String caps = result.capabilities == null ? "" : result.capabilities;
        if (caps.contains("EAP")) {
            return SCAN_EAP;
        } else if (caps.contains("PSK")) {
            return SCAN_PSK;
        } else if (caps.contains("WEP")) {
            return SCAN_WEP;
        }
        return SCAN_OPEN;
    }
}
