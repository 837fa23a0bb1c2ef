package io.gree.activity.device.devicecfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.CatalogEnum;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.stubs.plugin.StandInPlugin;
import com.talveren.widget.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import io.gree.activity.device.devicecfg.autocfg.AutoConfigResultActivity;
import io.gree.activity.device.devicecfg.autocfg.AutoConfigTipsActivity;
import io.gree.activity.device.devicecfg.autocfg.AutoConfigWiFiActivity;
import io.gree.activity.device.devicecfg.catalogcfg.CatalogConfigActivity;
import io.gree.activity.device.devicecfg.manualcfg.ManualCommitActivity;
import io.gree.activity.device.devicecfg.manualcfg.ManualConfigTipsActivity;
import io.gree.activity.device.devicecfg.manualcfg.ManualSelectDeviceActivity;
import io.gree.activity.device.devicecfg.manualcfg.ManualSelectRouteActivity;
import io.gree.activity.home.HomeActivity;

/**
 * Adding a device from Home's "+", by Wi-Fi and through the appliance's hotspot, against the
 * appliance and cloud stand-ins; the phone's Wi-Fi is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * The appliance's id; HOTSPOT derives from it, so the scanned hotspot and the one the app
     * joins refer to this appliance.
     */
    private static final String MAC = "f4911e00cc01";
    private static final String HOTSPOT = "gr-" + MAC;
    /**
     * Both fields are read when the test instance is built, which is after Robolectric has set up
     * the application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = app.getSystemService(WifiManager.class);
    private ActivityController<HomeActivity> home;
    private Appliance ac;

    @Before
    public void phoneOnTheRouter() {
        // The app's Wi-Fi setup screens depend on location permission and an enabled location
        // provider, so the phone gets both before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The router is stored as a configured network with its SSID in quotes, as
        // WifiConfiguration holds it; lastJoined strips them, so "\"HomeNet\"" reads as HomeNet.
        WifiConfiguration router = new WifiConfiguration();
        router.SSID = "\"HomeNet\"";
        wifi.addNetwork(router);
        onNetwork("HomeNet");
    }

    @After
    public void applianceGone() {
        // Null when the test never called applianceInConfigurationMode, as in the hotspot failure
        // test.
        if (ac != null) {
            ac.stop();
        }
        // the next test's phone starts without the devices stored here
        GreeApplaction.getPluginDb().setDevices(Collections.<DeviceBean>emptyList());
    }

    /** An appliance in configuration mode, in reach of the router HomeNet (password pw1). */
    private void applianceInConfigurationMode() {
        // Each test builds a new appliance with the fixed id and the name "Bedroom", which the
        // result screen and Home's tile then show.
        ac = new Appliance(MAC, StandInPlugin.MID, "Bedroom");
        ac.onJoin = a -> StandIns.cloud().registerAppliance(a.mac, "", a.mid, a.code("wifi"), a.version(), a::answer);
        ac.router("HomeNet", "pw1");
        ac.configMode();
        ac.start(0);
        Prefs.put(app, "device_host", "127.0.0.1:" + ac.port());
    }

    /** The phone on a Wi-Fi network, or on none (""). */
    private void onNetwork(String ssid) {
        // The SSID goes into a new WifiInfo, and the same state goes into both the Wi-Fi entry and
        // the active network entry, so the app reads the same answer whichever way it asks.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        // An empty name means no network: "" gives DISCONNECTED, any other name gives CONNECTED.
        NetworkInfo.State state = ssid.isEmpty() ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
        NetworkInfo net = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        shadowOf(cm).setActiveNetworkInfo(net);
    }

    /** The platform: the phone is on the network it last joined while that is there (the hotspot while the appliance is in configuration mode). */
    private void platform() {
        // Until the app enables a network, the phone stays on HomeNet.
        String joined = shadowOf(wifi).getLastEnabledNetwork() == null ? "HomeNet" : lastJoined();
        // The hotspot counts as gone when there is no appliance, or when the appliance has taken a
        // router (ssid() not empty). Example: after the appliance takes HomeNet, a phone still on
        // the hotspot goes to "" and is not moved to the router; the app has to re-enable HomeNet
        // itself.
        onNetwork(HOTSPOT.equals(joined) && (ac == null || !ac.ssid().isEmpty()) ? "" : joined);
    }

    private String lastJoined() {
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            // Matches the configured network whose networkId equals the id of the last network
            // enabled; if none matches, the result is "".
            if (config.networkId == shadowOf(wifi).getLastEnabledNetwork().first) {
                return config.SSID.replace("\"", "");
            }
        }
        return "";
    }

    /** A new user, signed in with a home, on Home; taps "+" and gets the catalog. */
    private GridView plus() throws Exception {
        // The user name takes System.nanoTime(), so each call signs up a fresh user with a fresh
        // home.
        Users.signIn("add" + System.nanoTime());
        // Setup can only start once the host settings allow device configuration, so the test
        // waits for that before Home opens.
        Users.waitFor(() -> GreeApplaction.getHostSettings().canConfigDevice());
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.btn_homeadd).performClick();
        // The screen that Home's "+" starts holds the catalog grid.
        return (GridView) Screens.next(home.get(), 2000).findViewById(R.id.gv_catalog);
    }

    /** Waits for the run's end (the platform playing the phone's Wi-Fi meanwhile): the result it shows. */
    private String result(Activity run) {
        View shown = run.findViewById(R.id.tv_result_display);
        // Each poll updates the phone's Wi-Fi first, so the app sees the joins and drops that the
        // real phone would have while the run goes on.
        Users.waitFor(() -> {
            platform();
            return shown.getVisibility() == View.VISIBLE;
        });
        return ((TextView) shown).getText().toString();
    }

    /** OK on the success: Home (single task) gets the intent and shows the device's tile. */
    private void home(Activity run) {
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Home runs as single task, so the result screen's next intent goes to the Home already
        // built as a new intent instead of a new activity.
        home.newIntent(shadowOf(run).getNextStartedActivity());
        ConfirmDialog offer = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // the model's page is offered unless an earlier test downloaded it (the plugin manager outlives a test)
        if (app.getString(R.string.GR_Find_New_Device).contentEquals(offer.messageView.getText())) {
            offer.positiveButton.performClick();
        }
        // The device counts as added when a TextView reading "Bedroom" appears in Home's list, and
        // the repository files it under the user's current home.
        Users.waitFor(() -> withText(home.get().findViewById(R.id.recycler), "Bedroom") != null);
        assertEquals(GreeApplaction.getHostSettings().getCurrentHome().getId(),
                GreeApplaction.getDeviceRepository().getDevice(MAC).getHomeId());
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given text, or
     * null. The loop condition checks for ViewGroup, so a plain view has no children to visit.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the screen refused: the latest toast has the given message, and the screen
     * started nothing.
     */
    private void toast(int resId, Activity stays) {
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(stays).getNextStartedActivity());
    }

    @Test
    public void byWifiTheApplianceJoinsTheHomeAndHomeShowsItsTile() throws Exception {
        applianceInConfigurationMode();
        GridView catalog = plus();
        // The catalog lists 14 device kinds; item 0 is the one the Wi-Fi way is tested with.
        assertEquals(14, catalog.getAdapter().getCount());
        catalog.performItemClick(null, 0, 0);
        Activity tips = Screens.next((Activity) catalog.getContext(), 2000);
        // The tips screen opens with a chooser dialog; this picks the Wi-Fi remote type.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ctrl_wifi).performClick();
        tips.findViewById(R.id.btn_next_step).performClick();
        Activity wifiScreen = Screens.next(tips, 2000);
        // The SSID field is prefilled from the phone's current network, which @Before set to
        // HomeNet.
        assertEquals("HomeNet", text(wifiScreen, R.id.et_wifi_ssid));
        ((TextView) wifiScreen.findViewById(R.id.et_wifi_pwd)).setText("pw1");
        // Remembering the password stores it under "<ssid>-PWD" when the form is sent, which the
        // next assertion checks and the hotspot test relies on.
        wifiScreen.findViewById(R.id.tv_remember_pwd).performClick();
        wifiScreen.findViewById(R.id.btn_commit).performClick();
        assertEquals("pw1", Prefs.get(app, "HomeNet-PWD", ""));
        Activity run = Screens.next(wifiScreen, 2000);
        // The success message is followed by the device's name on a second line.
        assertEquals(app.getString(R.string.GR_Auto_success_Tips1) + "\nBedroom", result(run));
        // The appliance now holds the router that the app sent it.
        assertEquals("HomeNet", ac.ssid());
        home(run);
    }

    @Test
    public void byHotspotThePhoneHandsTheApplianceTheRouterAndHomeShowsItsTile() throws Exception {
        applianceInConfigurationMode();
        // The password stored as if remembered earlier, so the route screen can prefill it.
        Prefs.put(app, "HomeNet-PWD", "pw1");
        // The scan shows the router and the appliance's open hotspot, in that order, so the
        // hotspot is row 1 in the app's list.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55",
                "[WPA2-PSK-CCMP]", -40, 2412), ShadowScanResult.newInstance(HOTSPOT, "f4:91:1e:00:cc:01", "[ESS]", -50, 2437)));
        GridView catalog = plus();
        catalog.performItemClick(null, 0, 0);
        Activity tips = Screens.next((Activity) catalog.getContext(), 2000);
        // The remote type chooser is closed without picking, and the Manual link leads to the
        // hotspot way.
        ShadowDialog.getLatestDialog().dismiss();
        withText(tips.getWindow().getDecorView(), app.getString(R.string.GR_Manual)).performClick();
        Activity manual = Screens.next(tips, 2000);
        manual.findViewById(R.id.btn_next_step).performClick();
        Activity select = Screens.next(manual, 2000);
        select.findViewById(R.id.tv_choose_wifi).performClick();
        ListView scanned = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(HOTSPOT, scanned.getAdapter().getItem(1));
        scanned.performItemClick(null, 1, 1);
        select.findViewById(R.id.btn_next).performClick();
        Activity route = Screens.next(select, 2000);
        // The route screen prefills the router the phone is on and its stored password.
        assertEquals("HomeNet", text(route, R.id.et_config_ssid));
        assertEquals("pw1", text(route, R.id.et_config_pwd));
        route.findViewById(R.id.btn_commit).performClick();
        Activity run = Screens.next(route, 2000);
        assertEquals(app.getString(R.string.GR_Auto_success_Tips1) + "\nBedroom", result(run));
        String steps = text(run, R.id.tv_search_device);
        // The run's progress text lists its steps in order: searching, joining HOTSPOT, then
        // handing HomeNet to the device.
        assertTrue(steps, steps.startsWith(app.getString(R.string.GR_Auto_Search_Tip1) + "\nJoining the device's hotspot "
                + HOTSPOT + "\nHanding the router HomeNet to the device"));
        assertEquals("HomeNet", ac.ssid());
        // After the run the phone is back on the router, and the hotspot left no stored network
        // behind: the single one is the router's from @Before.
        assertEquals("HomeNet", lastJoined());
        assertEquals(1, wifi.getConfiguredNetworks().size());
        home(run);
    }

    @Test
    public void aWrongPasswordEndsInTheFailureTipsWithRetryAndTheHotspotWay() throws Exception {
        applianceInConfigurationMode();
        Users.signIn("add" + System.nanoTime());
        Users.waitFor(() -> GreeApplaction.getHostSettings().canConfigDevice());
        // Opens the result screen straight away with the router and a wrong password, for catalog
        // entry 2.
        Activity run = Screens.start(new Intent(app, AutoConfigResultActivity.class)
                .putExtra("ssid", "HomeNet").putExtra("pwd", "wrong").putExtra("id", 2));
        // Waits until the appliance has been offered exactly "HomeNet/wrong", so the app has sent
        // the credentials before the clock is run past the limit.
        Users.waitFor(() -> ac.offered().equals("HomeNet/wrong"));
        // the screen's time limit (the progress bar's 120 steps of 1 s) passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(app.getString(R.string.GR_Auto_failed_Tips3), text(run, R.id.tv_result_display));
        assertEquals(View.VISIBLE, run.findViewById(R.id.ll_tips_layout).getVisibility());
        // The appliance joined nothing, because the password it was offered does not match the
        // router's.
        assertEquals("", ac.ssid());
        // in none of this user's homes (the device layer, a static, may still hold an earlier test's device)
        DeviceBean known = GreeApplaction.getDeviceRepository().getDevice(MAC);
        assertTrue(known == null || known.getHomeId() != GreeApplaction.getHostSettings().getCurrentHome().getId());
        run.findViewById(R.id.btn_manual).performClick();
        // The Manual button starts two screens: first the hotspot tips, then another, and both
        // carry the catalog id 2.
        Intent byHotspot = shadowOf(run).getNextStartedActivity();
        Intent auto = shadowOf(run).getNextStartedActivity();
        assertEquals(ManualConfigTipsActivity.class.getName(), byHotspot.getComponent().getClassName());
        assertEquals(2, auto.getIntExtra("id", 0));
        assertEquals(2, byHotspot.getIntExtra("id", 0));
        run.findViewById(R.id.btn_retry).performClick();
        Intent retry = shadowOf(run).getNextStartedActivity();
        assertEquals(AutoConfigTipsActivity.class.getName(), retry.getComponent().getClassName());
        // Retry goes back to the Wi-Fi tips by clearing the screens above them and reusing the
        // existing one, and the result screen finishes.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, retry.getFlags());
        assertTrue(run.isFinishing());
    }

    @Test
    public void withNoApplianceInConfigurationModeTheHotspotWayEndsInTheFailureTips() throws Exception {
        // No appliance exists, so platform() drops the phone from the hotspot as soon as the app
        // joins it, and the run cannot reach a device.
        Activity run = Screens.start(new Intent(app, ManualCommitActivity.class).putExtra("model_ssid", HOTSPOT)
                .putExtra("route_ssid", "HomeNet").putExtra("route_psw", "pw1").putExtra("route_scanType", 2));
        // Waits until the app has joined HOTSPOT; platform() then takes the phone off it.
        Users.waitFor(() -> {
            platform();
            return HOTSPOT.equals(lastJoined());
        });
        // the screen's time limit (101 steps of 1.2 s) passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        assertEquals(app.getString(R.string.GR_Auto_failed_Tips3), text(run, R.id.tv_result_display));
        assertEquals(View.VISIBLE, run.findViewById(R.id.ll_tips_layout).getVisibility());
        // Even on failure, the app puts the phone back on the router and removes the hotspot
        // network it had added.
        assertEquals("HomeNet", lastJoined());
        assertEquals(1, wifi.getConfiguredNetworks().size());
        run.findViewById(R.id.btn_retry).performClick();
        Intent retry = shadowOf(run).getNextStartedActivity();
        assertEquals(ManualConfigTipsActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, retry.getFlags());
    }

    @Test
    public void anEmptyNetworkNameGetsItsMessage() throws Exception {
        // The phone is on no network, so every screen that needs a network name sees an empty one.
        onNetwork("");
        Activity wifiScreen = Screens.start(new Intent(app, AutoConfigWiFiActivity.class));
        assertEquals("", text(wifiScreen, R.id.et_wifi_ssid));
        wifiScreen.findViewById(R.id.btn_commit).performClick();
        toast(R.string.GR_Select_Router, wifiScreen);
        Activity route = Screens.start(new Intent(app, ManualSelectRouteActivity.class));
        route.findViewById(R.id.btn_commit).performClick();
        toast(R.string.GR_Select_Router, route);
        Activity select = Screens.start(new Intent(app, ManualSelectDeviceActivity.class));
        select.findViewById(R.id.btn_next).performClick();
        // The device selection screen, with no hotspot chosen, asks for a Wi-Fi network to be
        // selected instead of a router.
        toast(R.string.GR_Select_Wifi, select);
    }

    @Test
    public void theTipsChooseTheRemoteTypeAndLeadToTheHotspotWay() throws Exception {
        Activity tips = Screens.start(new Intent(app, AutoConfigTipsActivity.class).putExtra("id", 0));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // Picking a remote type closes the chooser and sets the matching tip: turbo gives Tips5,
        // touch gives Tips6.
        chooser.findViewById(R.id.btn_ctrl_turbo).performClick();
        assertFalse(chooser.isShowing());
        assertEquals(app.getString(R.string.GR_Auto_Configuration_Tips5), text(tips, R.id.tv_config_tips));
        tips.findViewById(R.id.tv_change_tips).performClick();
        // Reopening the chooser keeps the earlier choice shown as pressed.
        assertTrue(chooser.isShowing() && chooser.findViewById(R.id.btn_ctrl_turbo).isPressed());
        chooser.findViewById(R.id.btn_ctrl_touch).performClick();
        assertEquals(app.getString(R.string.GR_Auto_Configuration_Tips6), text(tips, R.id.tv_config_tips));
        withText(tips.getWindow().getDecorView(), app.getString(R.string.GR_Manual)).performClick();
        Activity manual = Screens.next(tips, 1000);
        assertEquals(app.getString(R.string.GR_Auto_Configuration_Tips7), text(manual, R.id.tv_config_tips));
        manual.findViewById(R.id.btn_next_step).performClick();
        assertTrue(Screens.next(manual, 1000) instanceof ManualSelectDeviceActivity);
        Activity series = Screens.start(new Intent(app, AutoConfigTipsActivity.class).putExtra("id", 5));
        // For catalog id 5, the Manual link exists but is not shown, so that entry offers only the
        // Wi-Fi way.
        assertFalse(withText(series.getWindow().getDecorView(), app.getString(R.string.GR_Manual)).isShown());
    }

    @Test
    public void uMatchOffersItsTypesOneByWifiOneByHotspot() throws Exception {
        Activity catalog = Screens.start(new Intent(app, CatalogConfigActivity.class));
        ((GridView) catalog.findViewById(R.id.gv_catalog)).performItemClick(null, CatalogEnum.UMATCH, 0);
        Activity types = Screens.next(catalog, 1000);
        ListView list = (ListView) types.findViewById(R.id.lv_choose_devicetype);
        // The type list has two rows: row 0 leads to the Wi-Fi tips, and row 1 leads to the
        // hotspot tips.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(app.getString(R.string.GR_AddDevice_Umatch), ((TextView) row.findViewById(R.id.tv_name)).getText());
        list.performItemClick(null, 0, 0);
        Intent auto = shadowOf(types).getNextStartedActivity();
        assertEquals(AutoConfigTipsActivity.class.getName(), auto.getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        Activity manual = Screens.next(types, 1000);
        assertTrue(manual instanceof ManualConfigTipsActivity);
        assertEquals(CatalogEnum.UMATCH, manual.getIntent().getIntExtra("id", 0));
        assertEquals(StandInPlugin.MID, manual.getIntent().getStringExtra("mid"));
        assertEquals(app.getString(R.string.GR_Umatch_OpenWiFi_WithLineControl), text(manual, R.id.tv_tips_title));
    }
}
