/*
 * Starts the stand-ins (the cloud server with the stand-in plugin, and the appliance) in this JVM on
 * free loopback ports (once) and points the app's settings at them. The ports come from the system
 * properties "cloud.port" and "appliance.port" (0 = free). Its App class is the application that the
 * tests and the start command run.
 */
package com.talveren.stubs;

import android.content.Context;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.stubs.cloud.CloudServer;
import com.talveren.stubs.plugin.StandInPlugin;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

public final class StandIns {
    private static CloudServer cloud;
    private static Appliance appliance;

    private StandIns() {
    }

    /** Starts what is not running yet and points the app's settings at the stand-ins. */
    public static synchronized void start(Context context) {
        if (cloud == null) {
            cloud = CloudServer.start(Integer.getInteger("cloud.port", 0));
            StandInPlugin.publish(cloud, StandInPlugin.VERSION);
        }
        Prefs.put(context, "cloud_host", cloud.baseUrl());
        if (appliance == null) {
            // an air conditioner of the stand-in plugin's model, reporting to the cloud stand-in
            appliance = new Appliance("f4911e000001", StandInPlugin.MID, "Air conditioner");
            appliance.onJoin = a -> cloud.registerAppliance(a.mac, a.main == null ? "" : a.main.mac, a.mid,
                    a.code("wifi"), a.firmware("wifi"), (a.main == null ? a : a.main)::answer);
            appliance.onFault = (a, f) -> cloud.reportFault(a.mac, f.get("code").getAsString(),
                    f.get("msg").getAsString(), f.get("loc_key").getAsString());
            appliance.start(Integer.getInteger("appliance.port", 0));
        }
        Prefs.put(context, "device_host", "127.0.0.1:" + appliance.port());
    }

    /**
     * What the push service brings this phone: the cloud stand-in's pushes for the signed-in user go
     * to the JPush stand-in, which hands them to the app (the others are for phones not here).
     * Gives how many were delivered.
     */
    public static synchronized int deliverPushes() {
        long uid = GreeApplaction.getSyncManager().getUserId();
        int delivered = 0;
        for (CloudServer.Push push : cloud.takePushes()) {
            if (push.uid() == uid && JPushInterface.receivePush(push.message(), push.extras())) {
                delivered++;
            }
        }
        return delivered;
    }

    /** Another appliance of the stand-in plugin's model at the first one's network address (once per mac; the first one by its mac). */
    public static synchronized Appliance appliance(String mac, String name) {
        Appliance a = appliance.mac.equals(mac) ? appliance : appliance.peer(mac);
        if (a == null) {
            a = new Appliance(mac, StandInPlugin.MID, name);
            a.onJoin = appliance.onJoin;
            a.onFault = appliance.onFault;
            appliance.share(a);
        }
        return a;
    }

    public static Appliance appliance() {
        return appliance;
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

        /**
         * Robolectric ends each test's app so. The app's statics outlive it: its screens stop hearing
         * the device layer, which a late answer to them could reach in the next test's start, and the
         * ready flag is cleared, so that awaitReady waits for the next app's own start.
         */
        @Override
        public void onTerminate() {
            ReflectionHelpers.<List<?>>getField(getDeviceRepository(), "listeners").clear();
            ReflectionHelpers.setStaticField(GreeApplaction.class, "ready", false);
            super.onTerminate();
        }
    }
}
