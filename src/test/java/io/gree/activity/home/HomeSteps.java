package io.gree.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.config.SettingHelper;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.widget.ConfirmDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the home screen's jobs: a new user's home with two appliances, as the app shows it. */
final class HomeSteps {
    static final String BEDROOM = "f4911e000002";
    static String user;

    private HomeSteps() {
    }

    /** A new user signed in whose first home holds both appliances (off, 26 °C, no faults). */
    static void signInWithTwoAppliances() {
        user = "h" + System.nanoTime();
        Users.signIn(user);
        for (Appliance a : new Appliance[]{StandIns.appliance(), StandIns.appliance(BEDROOM, "Bedroom AC")}) {
            a.set("Pow", 0);
            a.set("Mod", 0);
            a.set("SetTem", 26);
            a.clearFaults();
        }
        StandIns.cloud().bindDevice(user, StandIns.appliance().mac, "Living room");
        StandIns.cloud().bindDevice(user, BEDROOM, "Bedroom");
    }

    /** The app started from its launcher, with the guide seen: the home screen. */
    static HomeActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new SettingHelper(app).prefs.edit().putBoolean("m1_first_login_second", true).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (HomeActivity) Screens.next(Screens.start(launch), 15000);
    }

    /**
     * A phone that never had the stand-in's plugin: the app's database and plugin manager outlive
     * an earlier test's app, so the record is dropped and the manager loads the database again.
     */
    static void forgetPlugin() {
        ((SQLiteOpenHelper) GreeApplaction.getPluginDb()).getWritableDatabase().delete("plugins", null, null);
        GreeApplaction.getPluginsManager().initPluginManage(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_SECRET",
                GreeApplaction.getSessionStore().getHost()), GreeApplaction.getPluginDb().getPlugins(), () -> { });
    }

    /** The home screen once the find tile has downloaded the plugin and a tile shows the named device. */
    static HomeActivity homeWithTiles(String shown) throws Exception {
        return showTiles(start(), shown);
    }

    static HomeActivity showTiles(HomeActivity home, String shown) {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler);
        Users.waitFor(() -> home.findViewById(R.id.home_finddevice_item) != null || tile(home, shown) != null);
        if (home.findViewById(R.id.home_finddevice_item) != null) {
            // the plugin is not yet on the phone (the plugin manager keeps it for the later tests)
            assertEquals(String.valueOf(GreeApplaction.getDeviceRepository().getDevices().size()),
                    ((TextView) home.findViewById(R.id.home_finddevice_count)).getText().toString());
            grid.getChildAt(0).performClick();
            // on mobile data the app asks first
            ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        }
        Users.waitFor(() -> tileText(home, shown).startsWith("O"));
        return home;
    }

    static HomeActivity homeWithTiles() throws Exception {
        signInWithTwoAppliances();
        return homeWithTiles("Bedroom");
    }

    /** A column's value on the appliance of that mac. */
    static int value(String mac, String col) {
        return ((Number) StandIns.appliance(mac, "").get(col)).intValue();
    }

    /** The grid item of the device tile with that name, or null. */
    static View tile(Activity home, String name) {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = (TextView) grid.getChildAt(i).findViewById(R.id.home_device_item_titile);
            if (title != null && name.contentEquals(title.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** What the plugin's tile view of that device shows ("" when there is none). */
    static String tileText(Activity home, String name) {
        View tile = tile(home, name);
        View content = tile == null ? null : ((android.view.ViewGroup) tile.findViewById(R.id.home_device_item_content)).getChildAt(0);
        return content instanceof TextView ? ((TextView) content).getText().toString() : "";
    }
}
