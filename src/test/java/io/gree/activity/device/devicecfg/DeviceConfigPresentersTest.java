package io.gree.activity.device.devicecfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.helper.ConfigTypeUtils;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.gree.activity.device.devicecfg.autocfg.presenter.AutoConfigPresenter;
import io.gree.activity.device.devicecfg.autocfg.view.AutoConfigView;
import io.gree.activity.device.devicecfg.manualcfg.contract.ManualCommitView;
import io.gree.activity.device.devicecfg.manualcfg.presenter.ManualCommitPresenter;
import io.gree.activity.device.devicecfg.manualcfg.presenter.ManualSelectRoutePresenter;
import io.gree.activity.device.devicecfg.manualcfg.view.ManualSelectRouteView;

/** The presenters of adding a device: the hotspot run against the appliance and cloud stand-ins, the remembered router. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigPresentersTest {
    private static final String MAC = "f4911e00bb02";
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(WifiManager.class);

    /** The screens, as far as the presenters see them. */
    class Screen extends ContextWrapper implements ManualCommitView, AutoConfigView, ManualSelectRouteView {
        final List<String> told = new ArrayList<>();
        List<String> result;
        boolean ended;

        Screen() {
            super(app);
        }

        @Override
        public void showConfigTips(String tips) {
            told.add(tips);
        }

        @Override
        public void configResult(List<String> cids) {
            result = cids;
            ended = true;
        }

        @Override
        public void inputWifiName(String ssid) {
            told.add("name " + ssid);
        }

        @Override
        public void inputWifiPwd(String pwd) {
            told.add("pwd " + pwd);
        }

        @Override
        public void setRememberCheck(boolean remember) {
            told.add("remember " + remember);
        }

        @Override
        public void setRememberPwd(boolean remember) {
            setRememberCheck(remember);
        }

        @Override
        public void showToast(int resId) {
        }

        @Override
        public String getWifiSsid() {
            return "HomeNet";
        }

        @Override
        public String getModel_SSID() {
            return null;
        }

        @Override
        public int getModel_ScanType() {
            return 0;
        }

        @Override
        public void startNextAct(String modelSsid, int modelScanType, String routeSsid, String routePwd, int routeScanType) {
        }

        @Override
        public String getWifiPwd() {
            return null;
        }

        @Override
        public boolean isRememberPwd() {
            return false;
        }
    }

    /** The phone on a network ("" for none), as the platform's Wi-Fi service tells it. */
    private void onNetwork(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** The name of the network the phone was last told to join. */
    private String lastJoined() {
        int id = shadowOf(wifi).getLastEnabledNetwork().first;
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.networkId == id) {
                return config.SSID.replace("\"", "");
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done, Runnable meanwhile) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            meanwhile.run();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void byHotspotTheApplianceGetsTheRouterJoinsTheHomeAndThePhoneGoesBack() throws Exception {
        GreeApplactionTest.awaitReady();
        String[] token = new String[1];
        String name = "user" + System.nanoTime();
        GreeApplaction.getCoreLib().getApiManager().registerRequest(new RegisterActivityInfo(name, name + "@mail.test",
                "secret1", "secret1", "Europe"), new ApiCallback() {
            @Override
            public void onSuccess(String answer) {
                token[0] = answer;
            }
        });
        waitFor(() -> token[0] != null, () -> { });
        GreeApplaction.getSyncManager().setLoginInfo(token[0], 1);
        GreeApplaction.getHostSettings().refreshHomes(null);
        waitFor(() -> GreeApplaction.getHostSettings().canConfigDevice(), () -> { });

        Appliance ac = new Appliance(MAC, "10001", "Bedroom");
        ac.onJoin = a -> StandIns.cloud().registerAppliance(a.mac, "", a.mid, a.code("wifi"), a.version(), a::answer);
        ac.configMode();
        ac.start(0);
        Prefs.put(app, "device_host", "127.0.0.1:" + ac.port());
        WifiConfiguration router = new WifiConfiguration();
        router.SSID = "\"HomeNet\"";
        wifi.addNetwork(router);
        onNetwork("HomeNet");
        try {
            Screen screen = new Screen();
            ManualCommitPresenter presenter = new ManualCommitPresenter(screen, "gr-" + MAC, ConfigTypeUtils.SCAN_OPEN,
                    "HomeNet", "pw1", ConfigTypeUtils.SCAN_PSK);
            new Thread(presenter.new ConfigRunnable()).start();
            // the platform: the phone joins what it is told to; the hotspot is gone once the appliance has the router
            waitFor(() -> screen.ended, () -> {
                String joined = shadowOf(wifi).getLastEnabledNetwork() == null ? "HomeNet" : lastJoined();
                onNetwork(joined == null || joined.startsWith("gr-") && !ac.ssid().isEmpty() ? "" : joined);
            });
            assertEquals(Collections.singletonList(MAC), screen.result);
            assertEquals("HomeNet", ac.ssid());
            assertEquals(GreeApplaction.getHostSettings().getCurrentHome().getId(),
                    GreeApplaction.getDeviceRepository().getDevice(MAC).getHomeId());
            assertEquals("[Joining the device's hotspot gr-" + MAC + ", Handing the router HomeNet to the device]",
                    screen.told.subList(0, 2).toString());
            assertEquals("HomeNet", lastJoined());
            assertEquals(1, wifi.getConfiguredNetworks().size());
            presenter.release();
        } finally {
            ac.stop();
        }
    }

    @Test
    public void thePasswordRememberedForARouterIsOfferedInBothWays() {
        Screen screen = new Screen();
        onNetwork("HomeNet");
        ScanResult scanned = ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2412);
        shadowOf(wifi).setScanResults(Collections.singletonList(scanned));
        AutoConfigPresenter auto = new AutoConfigPresenter(screen);
        auto.preferences.put("HomeNet-PWD", "pw1");
        auto.refresh();
        ManualSelectRoutePresenter route = new ManualSelectRoutePresenter(screen);
        route.refresh();
        route.wifiScanner.release();
        assertEquals("[name HomeNet, pwd pw1, remember true, name HomeNet, pwd pw1, remember true]", screen.told.toString());
        assertEquals(ConfigTypeUtils.SCAN_PSK, ConfigTypeUtils.getScanType(route.selectedRoute));
    }
}
