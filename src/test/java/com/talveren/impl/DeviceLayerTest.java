package com.talveren.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.utils.Prefs;
import com.talveren.manager.DeviceHelper;
import com.talveren.stubs.appliance.Appliance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {
    static final String MAC = "f4911e000001";
    private Appliance ac;
    private DeviceRepositoryImpl devices;

    @Before
    public void setUp() throws Exception {
        GreeApplactionTest.awaitReady();
        ac = new Appliance(MAC, "10001", "Living room").start(0);
        Context app = RuntimeEnvironment.getApplication();
        Prefs.put(app, "device_host", "127.0.0.1:" + ac.port());
        devices = new DeviceRepositoryImpl(app);
        devices.setDevices(Collections.singletonList(device(MAC, null)));
    }

    @After
    public void tearDown() {
        ac.stop();
    }

    static DeviceBean device(String mac, String mainMac) {
        DeviceBean bean = new DeviceBean();
        bean.setMac(mac);
        bean.setMainMac(mainMac);
        bean.setMid("10001");
        bean.setStatusJsonParameter("{\"cols\":[\"Pow\",\"SetTem\"],\"mac\":\"" + mac + "\",\"t\":\"status\"}");
        return bean;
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
    public void aPollFindsTheOnlineDevicesTheirSubDevicesAndTheShownOnesValues() {
        String sub = "a0b1c2d3e4f5";
        ac.addSub(sub, "10001", "Bedroom");
        GreeApplaction.getCoreLib().getDeviceLibInstance().setIsShow(MAC, true);
        devices.poll();
        DeviceBean main = devices.getDevice(MAC);
        assertEquals(2, main.getDeviceState());
        assertTrue(main.isMasSub());
        assertEquals("[0.0,26.0]", main.getStatusJsonForH5());
        DeviceBean bedroom = devices.findVirtualDevice(sub + "@" + MAC);
        assertEquals(2, bedroom.getDeviceState());
        assertEquals(Collections.singletonList(bedroom), devices.getSubDevices(MAC));

        // a sub-device is reached through its main device, and a message without mac gets the device's
        devices.sendCommand(sub + "@" + MAC, "{\"t\":\"cmd\",\"opt\":[\"Pow\"],\"p\":[1]}");
        assertEquals(1, ((Number) ac.sub(sub).get("Pow")).intValue());
        assertEquals(0, ((Number) ac.get("Pow")).intValue());

        ac.stop();
        devices.poll();
        assertEquals(-1, main.getDeviceState());
        assertEquals(-1, bedroom.getDeviceState());
    }
}
