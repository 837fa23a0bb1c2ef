package com.talveren.lib.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location service state; scanning for Wi-Fi networks needs it on.
 */
public class GpsUtils {

    public static boolean isGpsDisabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm == null || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
