/*
 * Stand-in for the Facebook SDK's app events logger (an analytics service, not rebuilt):
 * activateApp only records that the app was activated.
 */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    private static Application activated;

    public static void activateApp(Application application) {
        activated = application;
    }

}
