package io.gree.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.config.SettingHelper;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.Prefs;
import com.talveren.service.FirmUpdateService;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.stubs.plugin.StandInPlugin;

import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.Random;
import java.util.function.Consumer;

import io.gree.activity.device.control.ControlActivity;
import io.gree.activity.home.HomeActivity;

/** Steps of the device jobs: a signed-in user with an appliance on Home, its device page and the page's actions. */
public final class DeviceSteps {
    private DeviceSteps() {
    }

    /** A new air conditioner of the stand-in plugin's model on the network, reporting to the cloud stand-in. */
    public static Appliance appliance() {
        Appliance ac = new Appliance(String.format("f4911e%06x", new Random().nextInt(0x1000000)), StandInPlugin.MID, "");
        ac.onJoin = a -> StandIns.cloud().registerAppliance(a.mac, a.main == null ? "" : a.main.mac, a.mid,
                a.code("wifi"), a.firmware("wifi"), (a.main == null ? a : a.main)::answer);
        ac.onFault = (a, f) -> StandIns.cloud().reportFault(a.mac, f.get("code").getAsString(),
                f.get("msg").getAsString(), f.get("loc_key").getAsString());
        ac.start(0);
        Prefs.put(RuntimeEnvironment.getApplication(), "device_host", "127.0.0.1:" + ac.port());
        return ac;
    }

    /**
     * Signs in a new user (its name) whose home holds the appliance, named name, which the app knows
     * as after an earlier start; the appliance's plugin is installed.
     */
    public static String user(Appliance ac, String name) throws Exception {
        GreeApplactionTest.awaitReady();
        String user = "dev" + System.nanoTime();
        Users.signIn(user);
        GreeApplaction.getPluginsManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getSessionStore().getHost()), Collections.singletonList(StandInPlugin.MID));
        Users.waitFor(() -> !"0".equals(GreeApplaction.getPluginsManager().getPluginVersion(StandInPlugin.MID)));
        StandIns.cloud().bindDevice(user, ac.mac, name);
        await(cb -> GreeApplaction.getHostSettings().refreshHomes(cb));
        GreeApplaction.getDeviceRepository().syncDevices(0, user, "");
        Users.waitFor(() -> GreeApplaction.getDeviceRepository().getDevice(ac.mac) != null);
        return user;
    }

    /** The app started from its launcher (set up before): Home, once it shows the tile named name. */
    public static ActivityController<HomeActivity> home(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new SettingHelper(app).prefs.edit().putBoolean("m1_first_login_second", true).commit();
        Activity launcher = Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent[] opened = new Intent[1];
        Users.waitFor(() -> opened[0] != null || (opened[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), opened[0].getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, opened[0]).setup();
        Users.waitFor(() -> tile(home.get(), name) != null);
        return home;
    }

    /** The title of the Home tile that shows name, or null. */
    public static TextView tile(Activity home, String name) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.home_device_item_titile);
            if (title != null && name.equals(title.getText().toString())) {
                return title;
            }
        }
        return null;
    }

    /** Makes the call and waits for its answer: that of onSuccess, or null on failure. */
    public static String await(Consumer<PermissionCallback> call) {
        String[] answer = new String[1];
        boolean[] done = new boolean[1];
        call.accept(new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = true;
            }
        });
        Users.waitFor(() -> done[0]);
        return answer[0];
    }

    /** The first view under root that shows text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The device page of the appliance (pmac: its main device's mac or ""), as its Home tile opens it. */
    public static ControlActivity page(Appliance ac, String pmac) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FirmUpdateService.class),
                Robolectric.buildService(FirmUpdateService.class).create().get().onBind(null));
        Intent intent = new Intent(app, ControlActivity.class).putExtra("mac", ac.mac).putExtra("mid", ac.mid)
                .putExtra("data", "{}").putExtra("pmac", pmac).putExtra("url", "control.html");
        return Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
    }

    /** Saves the name on the device's edit screen; the cloud's answer closes it 300 ms later. */
    public static void rename(Activity edit, String name) {
        ((EditText) edit.findViewById(R.id.et_deviceName)).setText(name);
        withText(edit.getWindow().getDecorView(), edit.getString(R.string.GR_Save)).performClick();
        Users.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return edit.isFinishing();
        });
    }

    /** The page runs one of its actions (args: a JSON array) as its script would; gives the screen it starts. */
    public static Intent action(ControlActivity page, String action, String args) {
        SystemWebView web = (SystemWebView) page.findViewById(R.id.home_device_item_WebView);
        web.getCordovaWebView().getPluginManager().exec("PluginInterface", action, "PluginInterface1", args);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(action + " opened nothing", next);
        return next;
    }
}
