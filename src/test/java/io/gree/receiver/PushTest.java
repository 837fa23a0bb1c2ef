/*
 * Tests pushes to a signed-in user with an appliance on Home: the push tags that get set, the
 * notification a delivered push posts, the screens its tap or action opens, and the unread dot.
 * StandIns.deliverPushes passes the cloud's pushes to JPushInterface.receivePush, which broadcasts
 * them to the app's receivers. posted and tap run the main looper and then read back the
 * notification and the started intents. The test's appliance is stopped after each test.
 */
package io.gree.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.util.JPushSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Semaphore;

import cn.jpush.android.api.JPushInterface;
import io.gree.activity.account.Steps;
import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.device.DeviceSteps;
import io.gree.activity.faultmessage.FaultMessageActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.message.MessageActivity;

/** Pushes from the cloud stand-in to a signed-in user with a device on Home: notifications, their taps, the messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The notification manager's shadow records the notifications posted and cancelled.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final Appliance ac = DeviceSteps.appliance();

    @After
    public void stop() {
        ac.stop();
    }

    /** The last notification posted. */
    private Notification posted() {
        // The looper runs first so a notification posted from a broadcast is in place; with none
        // posted, the index is -1 and get throws.
        shadowOf(Looper.getMainLooper()).idle();
        return notifications.getAllNotifications().get(notifications.size() - 1);
    }

    /** The screens a tap of the notification opens, bottom first (null: none). */
    private Intent[] tap(Notification n) throws Exception {
        // Firing the PendingIntent and running the looper records the activities it starts.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent top = shadowOf(app).getNextStartedActivity();
        Intent below = shadowOf(app).getNextStartedActivity();
        // When two intents are recorded, the second one taken goes first, so the array reads
        // bottom screen, then top.
        return below == null ? new Intent[]{top, null} : new Intent[]{below, top};
    }

    private static String firstRow(Activity screen, int list) {
        RecyclerView rows = (RecyclerView) screen.findViewById(list);
        // The list must already have laid out a row, or getChildAt returns null.
        return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void rightAfterLoggingInThePushTagsAreTheMacsOfBothDevicesAndAFaultIsNotified() throws Exception {
        String name = Steps.account();
        Appliance bedroom = StandIns.appliance("f4911e000002", "Bedroom AC");
        StandIns.cloud().bindDevice(name, ac.mac, "Kitchen");
        StandIns.cloud().bindDevice(name, bedroom.mac, "Bedroom");
        Activity login = Screens.start(new Intent(app, LoginActivity.class));
        Steps.type(login, R.id.et_email, name + "@mail.test");
        Steps.type(login, R.id.et_password, "secret1");
        Steps.region(login, R.id.rl_show_district, "Europe");
        // from the sign-in on, the cloud answers nothing until Home is created (a slow network)
        Semaphore held = new Semaphore(0), created = new Semaphore(0);
        SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // When sign-in writes uid, a thread takes the cloud's monitor and holds it until Home is
        // created; held makes the listener wait until that thread has the monitor.
        SharedPreferences.OnSharedPreferenceChangeListener signedIn = (p, key) -> {
            if ("uid".equals(key)) {
                new Thread(() -> {
                    synchronized (StandIns.cloud()) {
                        held.release();
                        created.acquireUninterruptibly();
                    }
                }).start();
                held.acquireUninterruptibly();
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(signedIn);
        Steps.tap(login, R.id.btn_login);
        Activity home = Steps.opened(login);
        // Releasing created lets the thread leave the monitor, so the cloud answers again.
        created.release();
        prefs.unregisterOnSharedPreferenceChangeListener(signedIn);
        assertTrue(home instanceof HomeActivity);
        // The tags must still become both macs, even though Home was created before the cloud
        // answered.
        Users.waitFor(() -> new HashSet<>(Arrays.asList(ac.mac, bedroom.mac)).equals(JPushSettings.getInstance().tags));
        ac.fault("E1", "Sensor fault", "GR_Error_E1");
        // Exactly one push is delivered for the fault.
        assertEquals(1, StandIns.deliverPushes());
        // The notification text joins the code and the fault text with a space.
        assertEquals("E1 Sensor fault", posted().extras.getString(Notification.EXTRA_TEXT));
        // Clearing the fault keeps it out of later tests.
        ac.clearFaults();
    }

    @Test
    public void aFaultIsNotifiedItsTapOpensTheDevicesFaultsAndMessagesListItWithTheDotUntilRead() throws Exception {
        DeviceSteps.user(ac, "Kitchen");
        ActivityController<HomeActivity> home = DeviceSteps.home("Kitchen");
        // Home gave the push service the device as a tag, and its answer is kept
        Users.waitFor(() -> Collections.singleton(ac.mac).equals(JPushSettings.getInstance().tags));
        // 0 under tags is the result code of the sequence-numbered tag operation.
        assertEquals(Integer.valueOf(0), JPushSettings.getInstance().results.get("tags"));

        ac.fault("E1", "Sensor fault", "GR_Error_E1");
        assertEquals(1, StandIns.deliverPushes());
        Notification n = posted();
        // The title is the device's name on Home.
        assertEquals("Kitchen", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("E1 Sensor fault", n.extras.getString(Notification.EXTRA_TEXT));
        Intent[] opened = tap(n);
        // Home sits at the bottom, with the fault screen above it.
        assertEquals(HomeActivity.class.getName(), opened[0].getComponent().getClassName());
        // The fault screen starts only after the device repository holds the fault, so it has a
        // row to show.
        Users.waitFor(() -> GreeApplaction.getDeviceRepository().getDeviceFault(ac.mac) != null);
        Activity faults = Screens.start(opened[1]);
        assertTrue(faults instanceof FaultMessageActivity);
        // The title template has its %s filled with the device name.
        String title = app.getString(R.string.GR_ErrorMessageCenter_Title).replace("%s", "Kitchen");
        assertTrue(DeviceSteps.withText(faults.getWindow().getDecorView(), title) != null);
        assertTrue(firstRow(faults, R.id.msg_recycler).startsWith("E1"));

        // the dot on Home until the messages are opened from the menu, which list the fault
        home.pause().resume();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.home_red_dot).getVisibility());
        home.get().findViewById(R.id.btn_message).performClick();
        Activity messages = Screens.next(home.get(), 1000);
        assertTrue(messages instanceof MessageActivity);
        RecyclerView rows = (RecyclerView) messages.findViewById(R.id.msg_recycler);
        Users.waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_content) != null);
        assertEquals("E1 Sensor fault", firstRow(messages, R.id.msg_recycler));
        // After the messages were opened, another resume hides the dot.
        home.pause().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.home_red_dot).getVisibility());
        ac.clearFaults();
    }

    @Test
    public void aHomeNoticeOpensTheMessagesAnEndedFaultOpensHomeTheButtonDismissesAndEmptyExtrasOnlyMarkTheMessages() throws Exception {
        String user = DeviceSteps.user(ac, "Kitchen");
        DeviceSteps.home("Kitchen");
        // The HomeChange message is sent to the user, not raised as a fault on the appliance.
        StandIns.cloud().sendMessage(user, "HomeChange", "Your home changed", null);
        assertEquals(1, StandIns.deliverPushes());
        Notification notice = posted();
        Intent[] opened = tap(notice);
        assertEquals(HomeActivity.class.getName(), opened[0].getComponent().getClassName());
        // Home sits at the bottom, with the messages above it.
        assertEquals(MessageActivity.class.getName(), opened[1].getComponent().getClassName());

        // The notice's first action cancels it, leaving no notification.
        notice.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        // The push names the appliance's mac with t errorResolved; its tap opens only home.
        JPushInterface.receivePush("E1", "{\"msg\":\"E1\",\"ext\":{\"mac\":\"" + ac.mac + "\",\"data\":{\"t\":\"errorResolved\"}}}");
        opened = tap(posted());
        assertEquals(HomeActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(null, opened[1]);

        // latest_message_time is reset and every notification cleared, so only the empty push
        // below can change them.
        Prefs.put(app, "latest_message_time", false);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A push with empty alert and extras posts nothing but sets latest_message_time to true.
        JPushInterface.receivePush("", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        assertEquals(true, Prefs.get(app, "latest_message_time", false));
    }
}
