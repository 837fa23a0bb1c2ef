package com.talveren.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talveren.a.ResultCallback;
import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.b.TimerHelper;
import com.talveren.bean.FirmwareUpdateStatusBean;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.command.CommandSender;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.bean.TimerInfoBean;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.lib.callback.ConfigResultCallback;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.Prefs;
import com.talveren.manager.DeviceHelper;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.gree.activity.device.deviceedit.listener.FirmwareUpdateListener;

/** The device layer against the appliance stand-in (and the cloud stand-in for binding and firmware). */
@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {
    static final String MAC = "f4911e00aa01";
    private final Application app = RuntimeEnvironment.getApplication();
    private Appliance ac;
    private DeviceRepositoryImpl devices;

    @Before
    public void setUp() throws Exception {
        GreeApplactionTest.awaitReady();
        ac = new Appliance(MAC, "10001", "Living room");
        ac.onJoin = a -> StandIns.cloud().registerAppliance(a.mac, "", a.mid, a.code("wifi"), a.version(), a::answer);
        ac.start(0);
        Prefs.put(app, "device_host", "127.0.0.1:" + ac.port());
        GreeApplaction.getDeviceRepository().clearDeviceCache(MAC);
        devices = new DeviceRepositoryImpl(app);
        DeviceBean bean = new DeviceBean();
        bean.setMac(MAC);
        bean.setMid("10001");
        bean.setStatusJsonParameter("{\"cols\":[\"Pow\",\"SetTem\",\"AllErr\"],\"mac\":\"" + MAC + "\",\"t\":\"status\"}");
        devices.setDevices(Collections.singletonList(bean));
    }

    @After
    public void tearDown() {
        ac.stop();
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Registers and signs in a new user, who gets a home. */
    private void signIn() {
        String name = "user" + System.nanoTime();
        String[] answer = new String[1];
        GreeApplaction.getCoreLib().getApiManager().registerRequest(new RegisterActivityInfo(name, name + "@mail.test",
                "secret1", "secret1", "Europe"), new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }
        });
        waitFor(() -> answer[0] != null);
        GreeApplaction.getSyncManager().setLoginInfo(answer[0], 1);
        GreeApplaction.getHostSettings().refreshHomes(null);
        waitFor(() -> GreeApplaction.getHostSettings().canConfigDevice());
    }

    @Test
    public void readsStatusChangesAValueAndTimesOutWhenTheApplianceIsGone() {
        DeviceHelper devices = GreeApplaction.getDeviceRepository();
        String status = "{\"t\":\"status\",\"mac\":\"" + MAC + "\",\"cols\":[\"Pow\",\"SetTem\"]}";
        assertEquals("[0.0,26.0]", DeviceRepositoryImpl.values(devices.sendData(MAC, status)));

        String answer = devices.sendCommand(MAC, "{\"t\":\"cmd\",\"opt\":[\"Pow\",\"SetTem\"],\"p\":[1,22]}");
        assertTrue(answer, answer.contains("\"r\":200"));
        assertEquals(1, ((Number) ac.get("Pow")).intValue());
        assertEquals("[1.0,22.0]", DeviceRepositoryImpl.values(devices.sendData(MAC, status)));

        ac.stop();
        assertEquals("", devices.sendData(MAC, status));
        assertNull(devices.sendRawData(MAC, status));
    }

    @Test
    public void aPollFindsOnlineDevicesTheirSubDevicesTheShownOnesValuesAndFaults() {
        String sub = "a0b1c2d3e4f5";
        ac.addSub(sub, "10001", "Bedroom");
        ac.fault("E1", "Sensor fault", "GR_Error_E1");
        GreeApplaction.getCoreLib().getDeviceLibInstance().setIsShow(MAC, true);
        devices.poll();
        DeviceBean main = devices.getDevice(MAC);
        assertEquals(2, main.getDeviceState());
        assertTrue(main.isMasSub());
        assertEquals("[0.0,26.0,1.0]", main.getStatusJsonForH5());
        assertEquals("E1", devices.getRealTimeFault(MAC).getInfoBeans().get(0).getCode());
        assertEquals(1, devices.getCommonFault().getInfoBeans().size());
        DeviceBean bedroom = devices.findVirtualDevice(sub + "@" + MAC);
        assertEquals(2, bedroom.getDeviceState());
        assertEquals(Collections.singletonList(bedroom), devices.getSubDevices(MAC));

        // a sub-device is reached through its main device; a message without mac gets the device's
        devices.sendCommand(sub + "@" + MAC, "{\"t\":\"cmd\",\"opt\":[\"Pow\"],\"p\":[1]}");
        assertEquals(1, ((Number) ac.sub(sub).get("Pow")).intValue());
        assertEquals(0, ((Number) ac.get("Pow")).intValue());

        ac.clearFaults();
        devices.poll();
        assertNull(devices.getDeviceFault(MAC));
        ac.stop();
        devices.poll();
        assertEquals(-1, main.getDeviceState());
        assertEquals(-1, bedroom.getDeviceState());
    }

    @Test
    public void answersAndRecordedCommandsAreReadTheWayTheCallersRule() {
        assertEquals("{\"t\":\"dat\",\"dat\":[1.0,26.0]}", DeviceRepositoryImpl.answer("{\"t\":\"dat\",\"dat\":[1,26]}"));
        assertEquals("{\"t\":\"res\",\"r\":200}", DeviceRepositoryImpl.answer("{\"t\":\"res\",\"r\":200}"));
        DeviceBean bean = devices.getDevice(MAC);
        bean.setStatusJsonForH5More("{\"cols\":[\"Mod\",\"SetTem\",\"Pow\",\"AllErr\"],\"dat\":[1.0,20.0,1.0,0.0]}");
        assertEquals("[1.0,20.0,0.0]", bean.getStatusJsonForH5());
        assertEquals("Bedroom", devices.getDisplayName(MAC, "Bedroom", "10001"));
        assertEquals("Air conditioner 0001", devices.getDisplayName("f4911e000001", "", "10001"));

        // a scene's command for several devices is recorded, not sent
        devices.setMultiSetting(true);
        assertTrue(devices.sendData(MAC, "{\"t\":\"cmd\",\"opt\":[\"Pow\"],\"p\":[1]}").contains("200"));
        assertEquals(0, ((Number) ac.get("Pow")).intValue());
        String cmd = "{\"t\":\"cmd\",\"opt\":[\"Pow\"],\"p\":[1],\"mac\":\"" + MAC + "\"}";
        assertEquals(cmd, devices.getCmdJson(MAC));
        assertEquals(cmd, devices.getCmdJson(null));
    }

    @Test
    public void aStatusThroughCommandSenderGivesTheValuesOnly() {
        String[] values = new String[1];
        CommandSender.send(MAC, "{\"t\":\"status\",\"mac\":\"" + MAC + "\",\"cols\":[\"NewTimer\",\"NewTimerSet\"]}",
                new PermissionCallback() {
                    @Override
                    public void onSuccess(String result) {
                        values[0] = result;
                    }
                });
        waitFor(() -> values[0] != null);
        assertEquals("[1.0,0.0]", values[0]);
    }

    @Test
    public void timersTakeTheLowestFreeSlotAndGoWhenDeleted() {
        List<List<TimerInfoBean>> answers = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                answers.add((List<TimerInfoBean>) result);
            }

            @Override
            public void onFailure(String message) {
            }
        };
        TimerInfoBean timer = new TimerInfoBean();
        timer.setId(-1);
        timer.setHour(7);
        TimerHelper.saveTimer(MAC, timer, callback);
        waitFor(() -> answers.size() == 1);
        TimerHelper.saveTimer(MAC, timer, callback);
        waitFor(() -> answers.size() == 2);
        assertEquals(1, answers.get(1).get(1).getId());
        TimerHelper.deleteTimer(MAC, 0, callback);
        waitFor(() -> answers.size() == 3);
        TimerHelper.getAllTimers(MAC, callback);
        waitFor(() -> answers.size() == 4);
        assertEquals(1, answers.get(3).size());
        assertEquals(7, answers.get(3).get(0).getHour());
    }

    @Test
    public void meshSubDevicesJoinAndLeaveThroughTheMainDevice() throws Exception {
        ac.nearby("sig-1", 3, "c0ffee000001", "10001");
        String added = GreeApplaction.getCoreLib().getBLEManager().BLEAddMesh(MAC, 1, new JSONArray("[\"sig-1\"]"));
        assertTrue(added, added.contains("\"DevAdr\":\"c0ffee000001\""));
        assertEquals("10001", ac.sub("c0ffee000001").mid);
        String removed = GreeApplaction.getCoreLib().getBLEManager().BLEDelMESHSubDev(MAC, 1, new JSONArray("[0]"),
                new JSONArray("[\"sig-1\"]"));
        assertTrue(removed, removed.contains("\"r\":200"));
        assertNull(ac.sub("c0ffee000001"));
    }

    @Test
    public void addingADeviceHandsItTheNetworkAndBindsItToTheHome() {
        signIn();
        ac.router("HomeNet", "pw1");
        ac.configMode();
        List<List<String>> result = new ArrayList<>();
        GreeApplaction.getDeviceRepository().startConfig(app, "HomeNet", "pw1", "127.0.0.1:9", true,
                new ConfigResultCallback() {
                    @Override
                    public void onSuccess(List<String> cids) {
                        result.add(cids);
                    }

                    @Override
                    public void onFail() {
                        result.add(null);
                    }
                });
        waitFor(() -> !result.isEmpty());
        assertEquals(Collections.singletonList(MAC), result.get(0));
        assertEquals("HomeNet", ac.ssid());
        assertEquals(GreeApplaction.getHostSettings().getCurrentHome().getId(),
                GreeApplaction.getDeviceRepository().getDevice(MAC).getHomeId());
    }

    @Test
    public void aModuleWithNewerFirmwareIsOfferedAndUpdatedWithProgress() {
        signIn();
        ac.firmware("inboard", "2.00");
        StandIns.cloud().addFirmware(ac.code("inboard"), "2.10", "Quieter fan", new byte[]{1, 2, 3});
        GreeApplaction.getAppLogic().checkFirmware(MAC);
        waitFor(() -> GreeApplaction.getAppLogic().getFirmwareUpdateStatus(MAC) != null);
        FirmwareUpdateStatusBean status = GreeApplaction.getAppLogic().getFirmwareUpdateStatus(MAC);
        assertTrue(status.getCurrentDevicesVersion().contains("-"));
        assertEquals("2.10", status.getInHidServerVersion());
        assertEquals(1, status.getRedDotInfo());

        List<String> told = new ArrayList<>();
        GreeApplaction.getAppLogic().setFirmwareUpdateListener(new FirmwareUpdateListener() {
            @Override
            public void onUpdateUI(int percent, String version, String deviceMac) {
                told.add(percent + "%");
            }

            @Override
            public void onUpdatedSuccess(String version, String deviceMac) {
                told.add("done " + version);
            }

            @Override
            public void onFailed(String tip, String deviceMac) {
                told.add("failed");
            }

            @Override
            public void netConnectExp() {
                told.add("gone");
            }
        });
        GreeApplaction.getAppLogic().startFirmwareUpdate(status);
        waitFor(() -> told.contains("done 2.10"));
        assertEquals("[25%, 50%, 75%, 100%, done 2.10]", told.toString());
        assertEquals("2.10", ac.firmware("inboard"));
        assertFalse(AppLogicImpl.newer("1.9", "1.10"));
        GreeApplaction.getAppLogic().release();
    }
}
