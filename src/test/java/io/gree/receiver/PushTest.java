package io.gree.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.util.JPushSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import rx.Subscription;
import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;

/** Pushes from the cloud stand-in through the push client to the app's receivers and notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void setUp() throws Exception {
        GreeApplactionTest.awaitReady();
        JPushInterface.resumePush(app);
        Prefs.put(app, "latest_message_time", false);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The only notification posted, its tap intent and its button's intent. */
    private Intent[] posted() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        return new Intent[]{shadowOf(n.contentIntent).getSavedIntent(), shadowOf(n.actions[0].actionIntent).getSavedIntent()};
    }

    @Test
    public void aFaultOfTheUsersDeviceShowsANotificationThatOpensItsFaultsAndMarksTheMessages() {
        String name = "push" + System.nanoTime();
        String[] answer = new String[1];
        GreeApplaction.getCoreLib().getApiManager().registerRequest(
                new RegisterActivityInfo(name, name + "@mail.test", "secret1", "secret1", "Europe"), new PermissionCallback() {
                    @Override
                    public void onSuccess(String result) {
                        answer[0] = result;
                    }
                });
        waitFor(() -> answer[0] != null);
        GreeApplaction.getSyncManager().setLoginInfo(answer[0], 1);
        Appliance ac = StandIns.appliance();
        StandIns.cloud().bindDevice(name, ac.mac, "Kitchen");
        GreeApplaction.getDeviceRepository().syncDevices(0, name, "");
        waitFor(() -> GreeApplaction.getDeviceRepository().getDevice(ac.mac) != null);
        StandIns.cloud().takePushes();
        try {
            ac.fault("E1", "Sensor fault", "GR_Error_E1");
            assertEquals(1, StandIns.deliverPushes());
            Intent[] intents = posted();
            Notification n = notifications.getAllNotifications().get(0);
            assertEquals("Kitchen", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("E1 Sensor fault", n.extras.getString(Notification.EXTRA_TEXT));
            assertEquals("action.push", intents[0].getAction());
            assertEquals("error", intents[0].getStringExtra("t"));
            assertEquals(ac.mac, intents[0].getStringExtra("mac"));
            assertEquals("Kitchen", intents[0].getStringExtra("deviceName"));
            assertEquals(false, intents[0].getBooleanExtra("FaultMessage", true));
            assertEquals("action.close.notice", intents[1].getAction());
            assertEquals(notifications.getAllNotifications().get(0), notifications.getNotification(intents[1].getIntExtra("id", -1)));
            assertEquals(true, Prefs.get(app, "latest_message_time", false));
        } finally {
            ac.clearFaults();
        }
    }

    @Test
    public void aHomeChangeReloadsTheHomesAndOpensTheMessagesAndAFaultOfAnUnknownDeviceAllFaults() {
        List<Integer> events = new ArrayList<>();
        Subscription subscription = RxBus.getInstance().toObservable(RefreshEvent.class).subscribe(e -> events.add(e.getType()));
        try {
            JPushInterface.receivePush("You joined", "{\"msg\":\"You joined\",\"ext\":{\"data\":{\"t\":\"JoinNewHome\"}}}");
            assertEquals("action.system", posted()[0].getAction());
            assertEquals(Collections.singletonList(0), events);
        } finally {
            subscription.unsubscribe();
        }
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        JPushInterface.receivePush("E5", "{\"msg\":\"E5\",\"ext\":{\"mac\":\"000000000000\",\"data\":{\"t\":\"errorResolved\"}}}");
        Intent tap = posted()[0];
        assertEquals("errorResolved", tap.getStringExtra("t"));
        assertEquals(false, tap.hasExtra("mac") || tap.hasExtra("FaultMessage"));
    }

    @Test
    public void aTagResultIsRecordedAndAPushWithEmptyExtrasOnlyMarksTheMessages() {
        JPushInterface.setTags(app, 5, Collections.singleton("f4911e000001"));
        shadowOf(Looper.getMainLooper()).idle();
        JPushSettings settings = JPushSettings.getInstance();
        assertEquals(Collections.singleton("f4911e000001"), settings.tags);
        assertEquals(6, JPushSettings.sequence);
        assertEquals(6, Prefs.get(app, "jpush_sequence", 0));
        assertEquals(Integer.valueOf(0), settings.results.get("tags"));

        JPushInterface.receivePush("", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        assertEquals(true, Prefs.get(app, "latest_message_time", false));
    }
}
