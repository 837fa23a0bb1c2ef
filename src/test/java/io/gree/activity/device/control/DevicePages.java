package io.gree.activity.device.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The steps that the tests of the device pages share. */
public abstract class DevicePages {
    /**
     * Work on the io scheduler runs at once while the app starts (before each test), so its start
     * (which sets the devices it has stored) is over before a test sets its own.
     */
    @BeforeClass
    public static void ioAtOnce() {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @After
    public void ioAtOnceForTheNextStart() {
        ioAtOnce();
    }

    @AfterClass
    public static void ioAsUsual() {
        RxJavaHooks.reset();
    }

    /**
     * The appliance stand-in with its model's plugin installed (from here on the io scheduler runs
     * as usual), the device pages' service bound as the system binds it.
     */
    public static Appliance withItsPlugin() throws Exception {
        GreeApplactionTest.awaitReady();
        RxJavaHooks.reset();
        String mid = StandInPlugin.MID;
        GreeApplaction.getPluginsManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getSessionStore().getHost()), Collections.singletonList(mid));
        Users.waitFor(() -> !"0".equals(GreeApplaction.getPluginsManager().getPluginVersion(mid)));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FirmUpdateService.class),
                Robolectric.buildService(FirmUpdateService.class).create().get().onBind(null));
        return StandIns.appliance();
    }

    /** As withItsPlugin, the appliance known to the app (no user signed in). */
    public static Appliance knownDeviceWithItsPlugin() throws Exception {
        Appliance ac = withItsPlugin();
        DeviceBean device = new DeviceBean();
        device.setMac(ac.mac);
        device.setMid(StandInPlugin.MID);
        GreeApplaction.getDeviceRepository().setDevices(Collections.singletonList(device));
        return ac;
    }

    /** The device page as a Home tile opens it. */
    public static Intent pageOf(Appliance ac) {
        return new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("mac", ac.mac)
                .putExtra("mid", ac.mid).putExtra("data", "{}").putExtra("pmac", "").putExtra("url", "control.html");
    }

    static String loaded(Activity host) {
        return shadowOf((SystemWebView) host.findViewById(R.id.home_device_item_WebView)).getLastLoadedUrl();
    }

    /** Whether a view or one inside it shows the text. */
    static boolean shows(View v, String text) {
        boolean found = v instanceof TextView && text.contentEquals(((TextView) v).getText());
        for (int i = 0; !found && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }
}
