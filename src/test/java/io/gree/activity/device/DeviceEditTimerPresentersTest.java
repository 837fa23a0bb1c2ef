package io.gree.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.LoadingCallBack;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.widget.LoadingPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.gree.activity.device.deviceedit.model.FirmwareUpdateModel;
import io.gree.activity.device.deviceedit.presenter.FirmwareUpdatePresenter;
import io.gree.activity.device.timer.settingtimer.presenter.SaveTimerCallback;
import io.gree.activity.device.timer.settingtimer.presenter.SettingTimerPresenter;
import io.gree.activity.device.timer.settingtimer.view.SettingTimerView;
import io.gree.activity.device.timer.timer.bean.TimerBean;
import io.gree.activity.device.timer.timer.presenter.DeleteTimerCallback;
import io.gree.activity.device.timer.timer.presenter.TimerPresenter;
import io.gree.activity.device.timer.timer.presenter.ToggleTimerCallback;
import io.gree.activity.device.timer.timer.view.TimerView;

/** The timer and firmware presenters against the appliance and cloud stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditTimerPresentersTest {
    private static final String MAC = "f4911e00bb01";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private Appliance ac;

    @Before
    public void setUp() throws Exception {
        GreeApplactionTest.awaitReady();
        ac = new Appliance(MAC, "10001", "Hall").start(0);
        Prefs.put(app, "device_host", "127.0.0.1:" + ac.port());
        GreeApplaction.getDeviceRepository().clearDeviceCache(MAC);
    }

    @After
    public void tearDown() {
        ac.stop();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A view that records each call as "name[args]". */
    @SuppressWarnings("unchecked")
    private <T> T view(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            calls.add(m.getName() + (args == null ? "" : Arrays.deepToString(args)));
            return null;
        });
    }

    private String timers() {
        return ac.answer("{\"t\":\"timer\",\"opt\":\"list\",\"mac\":\"" + MAC + "\"}");
    }

    @Test
    public void timersAreAddedInFreeSlotsListedSwitchedAndDeletedOnTheAppliance() {
        SettingTimerPresenter setting = new SettingTimerPresenter(view(SettingTimerView.class));
        TimerBean first = new TimerBean(5, 7, 30, true, true, new int[]{0, 1, 0, 1, 0, 0, 0});
        setting.model.saveTimer(MAC, first, true, new SaveTimerCallback(setting, first, true));
        waitFor(() -> calls.contains("finishThisActivity"));
        TimerBean second = new TimerBean(6, 22, 0, false, true, new int[7]);
        setting.model.saveTimer(MAC, second, true, new SaveTimerCallback(setting, second, true));
        waitFor(() -> timers().contains("\"hour\":22"));

        List<TimerBean>[] shown = new List[1];
        TimerPresenter presenter = new TimerPresenter((TimerView) Proxy.newProxyInstance(TimerView.class.getClassLoader(),
                new Class<?>[]{TimerView.class}, (p, m, args) -> {
                    calls.add(m.getName());
                    if (m.getName().equals("showView") && args[1] == LoadingPage.State.success) {
                        shown[0] = (List<TimerBean>) args[0];
                    }
                    return null;
                }));
        presenter.loadTimers(MAC);
        waitFor(() -> shown[0] != null);
        assertEquals(2, shown[0].size());
        TimerBean morning = shown[0].get(0);
        assertEquals(0, morning.id);
        assertEquals(30, morning.minute);
        assertTrue(morning.isDeviceOpen);
        assertEquals("[0, 1, 0, 1, 0, 0, 0]", Arrays.toString(morning.repeat));
        assertFalse(shown[0].get(1).isDeviceOpen);
        assertEquals(1, shown[0].get(1).id);

        morning.isTimerOpen = false;
        presenter.model.switchTimer(MAC, morning, new ToggleTimerCallback(presenter));
        waitFor(() -> calls.contains("editTimeSuccess"));
        assertTrue(timers(), timers().contains("\"id\":0,\"hour\":7,\"minute\":30,\"power\":1,\"enable\":0"));

        presenter.model.deleteTimer(MAC, morning, new DeleteTimerCallback(presenter, morning));
        waitFor(() -> calls.contains("deleteSuccess"));
        assertFalse(timers().contains("\"hour\":7"));
    }

    @Test
    public void aSaveTheApplianceRefusesPutsTheTimerBackAndSaysSo() {
        SettingTimerPresenter setting = new SettingTimerPresenter(view(SettingTimerView.class));
        for (int i = 0; i < 10; i++) {
            TimerBean bean = new TimerBean(0, i, 0, true, true, new int[7]);
            setting.model.saveTimer(MAC, bean, true, new SaveTimerCallback(setting, bean, true));
            int saved = i + 1;
            waitFor(() -> calls.stream().filter("finishThisActivity"::equals).count() == saved);
        }
        TimerBean eleventh = new TimerBean(0, 12, 0, true, true, new int[7]);
        setting.model.saveTimer(MAC, eleventh, true, new SaveTimerCallback(setting, eleventh, false));
        waitFor(() -> calls.contains("showToastMessage[" + R.string.GR_Save_Failed + "]"));
        assertFalse(eleventh.isTimerOpen);
        assertTrue(calls.contains("hideLoading"));
    }

    @Test
    public void theLatestFirmwareComesFromTheCloudAndTheApplianceRunsItAfterTheUpdate() {
        String url = StandIns.cloud().addFirmware(ac.code("wifi"), "1.30", "Faster start", new byte[]{1, 2});
        FirmwareUpdateModel model = new FirmwareUpdateModel(app);
        List<String> told = new ArrayList<>();
        LoadingCallBack callback = new LoadingCallBack() {
            @Override
            public void onNetworkError() {
                told.add("network");
            }

            @Override
            public void onSuccess(Object... objects) {
                told.add("ok" + Arrays.toString(objects));
            }

            @Override
            public void onFail() {
                told.add("fail");
            }
        };
        model.queryLatestVersion(ac.code("wifi"), callback);
        model.queryLatestVersion("unlisted-" + System.nanoTime(), callback);
        waitFor(() -> told.size() == 2);
        assertTrue(told.toString(), told.contains("ok[1.30, " + url + "]") && told.contains("fail"));

        model.updateFirmware("V1.30", url, MAC, callback);
        waitFor(() -> told.size() == 3);
        assertEquals("ok[]", told.get(2));
        assertEquals("1.30", ac.firmware("wifi"));

        assertTrue(FirmwareUpdatePresenter.isUpdatable("1.9", "1.10"));
        assertFalse(FirmwareUpdatePresenter.isUpdatable("2.0", "2.0"));
        assertFalse(FirmwareUpdatePresenter.isUpdatable("?", "2.0"));
        assertFalse(FirmwareUpdatePresenter.isUpdatable("1.0", null));
    }
}
