package com.talveren.stubs;

import android.content.Context;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.cloud.CloudServer;
import com.talveren.stubs.plugin.StandInPlugin;

/**
 * Starts the stand-ins in this JVM on free loopback ports (once) and points the app's settings at
 * them. The port of the cloud stand-in comes from the system property "cloud.port" (0 = free).
 */
public final class StandIns {
    private static CloudServer cloud;

    private StandIns() {
    }

    /** Starts what is not running yet and points the app's settings at the stand-ins. */
    public static synchronized void start(Context context) {
        if (cloud == null) {
            cloud = CloudServer.start(Integer.getInteger("cloud.port", 0));
            StandInPlugin.publish(cloud, StandInPlugin.VERSION);
        }
        Prefs.put(context, "cloud_host", cloud.baseUrl());
    }

    public static CloudServer cloud() {
        return cloud;
    }

    /**
     * The app, with the stand-ins started and its settings pointed at them before its own start.
     * robolectric.properties names it, so every test and the start command run the app this way.
     */
    public static class App extends GreeApplaction {
        @Override
        public void onCreate() {
            start(this);
            super.onCreate();
        }
    }
}
