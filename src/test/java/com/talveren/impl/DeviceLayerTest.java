/*
 * Runs the device layer against a local Appliance object in Robolectric. setUp waits for the
 * application, starts the appliance, points the "device_host" preference at its port, clears the
 * application repository's cache for MAC and gives a fresh DeviceRepositoryImpl one DeviceBean
 * with a status query. The first test goes through the application's repository. The second polls
 * the fresh one.
 */
package com.talveren.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.utils.Prefs;
import com.talveren.manager.DeviceHelper;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The device layer against the appliance stand-in. */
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
        // When the appliance joins, it is registered with the cloud object, which gets the
        // appliance's answer method to reply with.
        ac.onJoin = a -> StandIns.cloud().registerAppliance(a.mac, "", a.mid, a.code("wifi"), a.version(), a::answer);
        ac.start(0);
        // The host preference is set before DeviceRepositoryImpl is built below and before any
        // send.
        Prefs.put(app, "device_host", "127.0.0.1:" + ac.port());
        // Without this, values cached for MAC by an earlier test could be returned instead of the
        // appliance's.
        GreeApplaction.getDeviceRepository().clearDeviceCache(MAC);
        devices = new DeviceRepositoryImpl(app);
        DeviceBean bean = new DeviceBean();
        bean.setMac(MAC);
        bean.setMid("10001");
        // The poll test's "[0.0,26.0,1.0]" holds one value per column here: Pow, SetTem and then
        // AllErr.
        bean.setStatusJsonParameter("{\"cols\":[\"Pow\",\"SetTem\",\"AllErr\"],\"mac\":\"" + MAC + "\",\"t\":\"status\"}");
        devices.setDevices(Collections.singletonList(bean));
    }

    @After
    public void tearDown() {
        ac.stop();
    }

    /**
     * Runs pending main-looper work and yields until done is true or 10 seconds pass, then fails
     * if it is still false.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void readsStatusChangesAValueAndTimesOutWhenTheApplianceIsGone() {
        DeviceHelper devices = GreeApplaction.getDeviceRepository();
        String status = "{\"t\":\"status\",\"mac\":\"" + MAC + "\",\"cols\":[\"Pow\",\"SetTem\"]}";
        // values() reduces the status answer to its value array: Pow is 0 and SetTem is 26 at the
        // appliance's start.
        assertEquals("[0.0,26.0]", DeviceRepositoryImpl.values(devices.sendData(MAC, status)));

        // The command sets Pow to 1 and SetTem to 22. Both the appliance's own state and a fresh
        // status read must show the change.
        String answer = devices.sendCommand(MAC, "{\"t\":\"cmd\",\"opt\":[\"Pow\",\"SetTem\"],\"p\":[1,22]}");
        assertTrue(answer, answer.contains("\"r\":200"));
        assertEquals(1, ((Number) ac.get("Pow")).intValue());
        assertEquals("[1.0,22.0]", DeviceRepositoryImpl.values(devices.sendData(MAC, status)));

        // Once the appliance is gone, sendData gives "" and sendRawData gives null.
        // SpeechPresenter turns the "" into its timeout reply.
        ac.stop();
        assertEquals("", devices.sendData(MAC, status));
        assertNull(devices.sendRawData(MAC, status));
    }

    @Test
    public void aPollFindsOnlineDevicesTheirSubDevicesTheShownOnesValuesAndFaults() {
        String sub = "a0b1c2d3e4f5";
        ac.addSub(sub, "10001", "Bedroom");
        ac.fault("E1", "Sensor fault", "GR_Error_E1");
        // The device is marked as shown, so the poll also reads its values and not only whether it
        // is online.
        GreeApplaction.getCoreLib().getDeviceLibInstance().setIsShow(MAC, true);
        devices.poll();
        DeviceBean main = devices.getDevice(MAC);
        // A reached device has state 2. After the appliance stops, the same bean and its
        // sub-device drop to -1.
        assertEquals(2, main.getDeviceState());
        assertTrue(main.isMasSub());
        assertEquals("[0.0,26.0,1.0]", main.getStatusJsonForH5());
        assertEquals("E1", devices.getRealTimeFault(MAC).getInfoBeans().get(0).getCode());
        assertEquals(1, devices.getCommonFault().getInfoBeans().size());
        // A sub-device is keyed as its own mac, "@", then the main device's mac.
        DeviceBean bedroom = devices.findVirtualDevice(sub + "@" + MAC);
        assertEquals(2, bedroom.getDeviceState());
        assertEquals(Collections.singletonList(bedroom), devices.getSubDevices(MAC));

        // a sub-device is reached through its main device; a message without mac gets the device's
        devices.sendCommand(sub + "@" + MAC, "{\"t\":\"cmd\",\"opt\":[\"Pow\"],\"p\":[1]}");
        // Only the sub-device's Pow changes; the main device keeps 0.
        assertEquals(1, ((Number) ac.sub(sub).get("Pow")).intValue());
        assertEquals(0, ((Number) ac.get("Pow")).intValue());

        // With no faults left, the next poll drops the device's fault record to null.
        ac.clearFaults();
        devices.poll();
        assertNull(devices.getDeviceFault(MAC));
        ac.stop();
        devices.poll();
        assertEquals(-1, main.getDeviceState());
        assertEquals(-1, bedroom.getDeviceState());
    }
}
