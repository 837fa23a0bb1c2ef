/*
 * Stand-in for the Facebook SDK's FacebookSdk class. Facebook sign-in is a sign-in service and is
 * not rebuilt: this class only keeps the application id and the initialised state.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static String applicationId;
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

}
