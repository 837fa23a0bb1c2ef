package io.gree.activity.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.greeplus.R;
import com.talveren.launch.Users;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.service.FirmUpdateService;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.stubs.plugin.StandInPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The device page's host: the plugin's page for the device, the plugin's update, the page's events. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Work on the io scheduler runs at once while the app starts, so its start (which sets the
     * devices it has stored) is over before a test sets its own.
     */
    @BeforeClass
    public static void ioAtOnce() {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @AfterClass
    public static void tearDown() {
        RxJavaHooks.reset();
    }

    /**
     * The appliance stand-in, known to the app, with its model's plugin installed (for a test
     * class that runs the io scheduler at once, as this one does; from here on it runs as usual).
     */
    public static Appliance knownDeviceWithItsPlugin() throws Exception {
        GreeApplactionTest.awaitReady();
        RxJavaHooks.reset();
        String mid = StandInPlugin.MID;
        GreeApplaction.getPluginsManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getSessionStore().getHost()), Collections.singletonList(mid));
        Users.waitFor(() -> !"0".equals(GreeApplaction.getPluginsManager().getPluginVersion(mid)));
        Appliance ac = StandIns.appliance();
        DeviceBean device = new DeviceBean();
        device.setMac(ac.mac);
        device.setMid(mid);
        GreeApplaction.getDeviceRepository().setDevices(Collections.singletonList(device));
        return ac;
    }

    @Test
    public void thePageOfTheDeviceOpensFromItsPluginWhichIsUpdatedAndHearsTheHostsEvents() throws Exception {
        Appliance ac = knownDeviceWithItsPlugin();
        String mid = StandInPlugin.MID;
        // a newer plugin on the cloud, on Wi-Fi: the page's check updates it
        String offered = GreeApplaction.getPluginsManager().getPluginVersion(mid);
        String newer = String.valueOf(Double.valueOf(offered) + 1);
        StandInPlugin.publish(StandIns.cloud(), newer);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FirmUpdateService.class),
                Robolectric.buildService(FirmUpdateService.class).create().get().onBind(null));
        Intent intent = new Intent().putExtra("mac", ac.mac).putExtra("mid", mid).putExtra("data", "{}")
                .putExtra("pmac", "").putExtra("url", "control.html").putExtra("isLimit", true);
        ActivityController<ControlActivity> host = Robolectric.buildActivity(ControlActivity.class, intent).setup();
        try {
            String folder = GreeApplaction.getPluginsManager().getPluginPathByMID(mid);
            assertEquals("file:///" + folder + "/control.html?mac=" + ac.mac + "&data={}&functype=0&mainMac=&limitTemp=true",
                    shadowOf((SystemWebView) host.get().findViewById(R.id.home_device_item_WebView)).getLastLoadedUrl());
            Users.waitFor(() -> newer.equals(GreeApplaction.getPluginsManager().getPluginVersion(mid)));
        } finally {
            StandInPlugin.publish(StandIns.cloud(), offered);
        }

        // the page's callback (registered through onCallBack) hears the host's events
        final List<String> events = new ArrayList<>();
        host.get().setCallback(new CallbackContext("PluginInterface1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                events.add(result.getStrMessage());
            }
        });
        host.pause().resume();
        // the secondary page (opened with newPage) closes with a result
        Intent secondary = new Intent(host.get(), io.gree.activity.webview.WebActivity.class);
        host.get().startActivityForResult(secondary, 99);
        shadowOf(host.get()).receiveResult(secondary, 100, new Intent().putExtra("data", "{\"a\":1}"));
        assertEquals("[[\"onPause\"], [\"onResume\"]]", events.subList(0, 2).toString());
        assertTrue(events.toString(), events.contains("[\"onResult\",\"{\\\"a\\\":1}\"]"));

        // a page outside the plugin's folder is not opened
        intent.putExtra("url", "../" + mid + "x/control.html");
        assertTrue(Robolectric.buildActivity(ControlActivity.class, intent).setup().get().isFinishing());
    }
}
