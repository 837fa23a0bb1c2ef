package com.talveren.util;

import android.provider.Settings;

import com.talveren.application.GreeApplaction;

/**
 * Facts about this phone that the cloud records with a sign-in.
 */
public class DeviceInfo {

    /** This phone's id (Settings.Secure.ANDROID_ID), the one the sign-in reports. */
    public static String getDeviceId() {
        return Settings.Secure.getString(GreeApplaction.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
