package io.gree.activity.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.talveren.application.GreeApplaction;
import com.talveren.config.SettingHelper;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.stubs.plugin.StandInPlugin;

import io.gree.activity.message.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device page's hosts: from a Home tile, from a message, the secondary page. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest extends DevicePages {
    /**
     * The Robolectric application, used for preferences, permissions, system services and the
     * launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aHomeTileOpensThePluginsPageWithTheStatusWhichHearsTheHostAndIsUpdated() throws Exception {
        Appliance ac = withItsPlugin();
        // The nanoTime suffix gives each run a user name that no earlier run has bound devices to.
        String name = "page" + System.nanoTime();
        Users.signIn(name);
        StandIns.cloud().bindDevice(name, ac.mac, "Living room");
        // Power off is what makes the tile read "Off" below.
        ac.set("Pow", 0);
        // The set temperature reaches the page's data parameter as 23.0.
        ac.set("SetTem", 23);
        new SettingHelper(app).prefs.edit().putBoolean("m1_first_login_second", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Screens.next(Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), 15000);
        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.recycler);
        // The tile shows "Off" only once the appliance's status has reached Home.
        Users.waitFor(() -> shows(tiles, "Off"));
        // a newer plugin on the cloud, on Wi-Fi: the page's check updates it
        String mid = StandInPlugin.MID;
        String offered = GreeApplaction.getPluginsManager().getPluginVersion(mid);
        // One above the installed version, so "3" gives "4.0" and "1.2" gives "2.2"; it only has
        // to be newer and differ.
        String newer = String.valueOf(Double.valueOf(offered) + 1);
        StandInPlugin.publish(StandIns.cloud(), newer);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Marks the active network as connected Wi-Fi before the page opens, so its check runs on
        // Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<ControlActivity> host;
        try {
            // The tile starts the host asynchronously, hence the wait for a started activity.
            tiles.getChildAt(0).performClick();
            Users.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            // setup() drives the host to resumed; the controller is kept so it can be paused and
            // resumed later.
            host = Robolectric.buildActivity(ControlActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            String url = loaded(host.get());
            // The page is loaded from the plugin's own folder, with the mac and a data object that
            // opens with the status columns.
            assertTrue(url, url.startsWith("file:///" + GreeApplaction.getPluginsManager().getPluginPathByMID(mid)
                    + "/control.html?mac=" + ac.mac + "&data={\"cols\":"));
            // A Home tile opens a top-level page: functype is 0 and mainMac is empty.
            assertTrue(url, url.contains("23.0") && url.endsWith("&functype=0&mainMac="));
            // The update is done once the installed version reads as the published one.
            Users.waitFor(() -> newer.equals(GreeApplaction.getPluginsManager().getPluginVersion(mid)));
        } finally {
            // Republishes the old version so later tests are offered the version they expect.
            StandInPlugin.publish(StandIns.cloud(), offered);
        }

        // the page's callback (registered through onCallBack) hears the host's events
        Page page = new Page(host.get());
        // The callback id is kept: each host event arrives as one more reply on it, in order.
        String events = page.call("onCallBack");
        assertEquals("[\"onInit\"]", page.reply(events));
        // getInfo carries the name the device was bound with.
        assertTrue(page.reply(page.call("getInfo", ac.mac)).contains("\"name\":\"Living room\""));
        // Pausing then resuming yields two replies, read in the order they happened.
        host.pause().resume();
        assertEquals("[\"onPause\"]", page.reply(events));
        assertEquals("[\"onResume\"]", page.reply(events));
    }

    @Test
    public void aFaultMessageOpensThePluginsMessagePageForTheDevice() throws Exception {
        Appliance ac = knownDeviceWithItsPlugin();
        String name = "notify" + System.nanoTime();
        Users.signIn(name);
        StandIns.cloud().bindDevice(name, ac.mac, "Kitchen");
        // The fault gives the message screen an entry for this device.
        ac.fault("E5", "Low refrigerant", "GR_Error_E5");
        try {
            Activity messages = Screens.start(new Intent(app, MessageActivity.class));
            Users.waitFor(() -> messages.findViewById(R.id.btn_right) != null);
            messages.findViewById(R.id.btn_right).performClick();
            Activity host = Screens.next(messages, 1000);
            // The ext object is compared after decoding, so its quotes can be matched as plain
            // text.
            String url = Uri.decode(loaded(host));
            assertTrue(url, url.startsWith("file:///" + GreeApplaction.getPluginsManager().getPluginPathByMID(ac.mid)
                    + "/notify.html?mac=" + ac.mac + "&ext={"));
            // The message kind travels in ext as "t":"error".
            assertTrue(url, url.contains("\"t\":\"error\""));
            Page page = new Page(host);
            // On this host, getInfo reports the plugin folder as the page's path.
            assertTrue(page.reply(page.call("getInfo", ac.mac)).contains("\"path\":\"file:///"
                    + GreeApplaction.getPluginsManager().getPluginPathByMID(ac.mid) + "\""));
        } finally {
            // Cleared even when an assertion fails, so no later test finds the fault.
            ac.clearFaults();
        }
    }

    @Test
    public void aPageOpenedInLimitModeHasTheLimitAsAParameterOfItsOwn() throws Exception {
        Appliance ac = knownDeviceWithItsPlugin();
        // The flag adds limitTemp=true after the usual parameters rather than changing them.
        String url = loaded(Screens.start(pageOf(ac).putExtra("isLimit", true)));
        assertTrue(url, url.endsWith("&functype=0&mainMac=&limitTemp=true"));
    }

    @Test
    public void aSecondaryPageClosesWithAResultThatTheOpenerHears() throws Exception {
        Appliance ac = knownDeviceWithItsPlugin();
        Activity opener = Screens.start(pageOf(ac));
        Page page = new Page(opener);
        String events = page.call("onCallBack");
        // The first reply (onInit) is read here, so the next one on this id is the result.
        page.reply(events);
        page.call("newPage", "file:///android_asset/help.html");
        // newPage starts the secondary for a result, with the page's URL passed as the url extra.
        Intent started = shadowOf(opener).getNextStartedActivityForResult().intent;
        assertEquals("file:///android_asset/help.html", started.getStringExtra("url"));
        Activity secondary = Screens.start(started);
        assertEquals("file:///android_asset/help.html", loaded(secondary));
        new Page(secondary).call("closePage", "{\"picked\":2}");
        assertTrue(secondary.isFinishing());
        // The secondary's result code and intent are fed to the opener by hand.
        shadowOf(opener).receiveResult(started, shadowOf(secondary).getResultCode(), shadowOf(secondary).getResultIntent());
        // The data comes back as a string, after the event name.
        assertEquals("[\"onResult\",\"{\\\"picked\\\":2}\"]", page.reply(events));
        // closed without data: no result
        Activity other = Screens.start(started);
        new Page(other).call("closePage", "");
        assertTrue(other.isFinishing());
        // Closing with empty data leaves the result cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());

        // a page outside the plugin's folder is not opened
        assertTrue(Screens.start(pageOf(ac).putExtra("url", "../" + ac.mid + "x/control.html")).isFinishing());
    }
}
