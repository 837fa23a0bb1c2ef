package com.talveren.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.corelibrary.Bean.IsSuccessBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.Interface.IPluginsManger;
import com.talveren.corelibrary.Interface.OnUpdatePluginsListener;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.CheckPluginVersionResultBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.pluginsinerface.IPluginView;
import com.talveren.pluginsinerface.OnPluginIndexListener;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.plugin.StandInPlugin;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** A model's plugin, from the cloud stand-in to its folder, the database, its tile and its page. */
@RunWith(RobolectricTestRunner.class)
public class PluginsManagerTest {
    private final List<String> events = new ArrayList<>();
    private final OnUpdatePluginsListener listener = new OnUpdatePluginsListener() {
        @Override
        public void updatePlugins(IsSuccessBean result, boolean finished, int count) {
            events.add(finished ? "end" : result == null ? "done " + count : result.isSuccess() + " " + result.getMid());
        }

        @Override
        public void OnAddDb(PluginsDbBean bean) {
        }

        @Override
        public void OnUpdateDb(UpdataPluginBean bean) {
        }
    };

    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static String recordedVersion(String mid) {
        for (PluginsDbBean bean : GreeApplaction.getPluginDb().getPlugins()) {
            if (bean.getMid().equals(mid)) {
                return bean.getVersion();
            }
        }
        return null;
    }

    @Test
    public void aKnownModelsPluginIsDownloadedRecordedLoadedAndUpdated() throws Exception {
        GreeApplactionTest.awaitReady();
        IPluginsManger plugins = GreeApplaction.getPluginsManager();
        String mid = StandInPlugin.MID;
        ApiAndHostBean api = new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY", GreeApplaction.getSessionStore().getHost());
        plugins.addUpdatePluginListener(listener);

        // the home screen asks for the plugins of the models it knows no plugin of
        plugins.downloadNewPlugins(api, Arrays.asList("no-such-model", mid));
        idleUntil(() -> events.contains("end"));
        assertEquals(Arrays.asList("0 no-such-model", "2 " + mid, "done 1", "end"), events);
        File folder = new File(plugins.getPluginPathByMID(mid));
        assertTrue(new File(folder, "control.html").isFile() && new File(folder, "notify.html").isFile());
        assertEquals(StandInPlugin.VERSION, plugins.getPluginVersion(mid));
        assertTrue(plugins.getAllMIDlist().contains(mid) && plugins.getJsonforHeadStatus(mid).contains("\"Pow\""));
        assertNotNull(plugins.getDeviceIcon(mid));
        assertEquals("recorded by the app's listener", StandInPlugin.VERSION, recordedVersion(mid));

        // its tile shows the state and switches the power through the app's listener
        IPluginView tile = (IPluginView) plugins.getPluginByMID(mid).createView();
        final List<String> sent = new ArrayList<>();
        tile.setOnViewClickListener("ac01", new OnPluginIndexListener() {
            @Override
            public String sendJsonToDevice(String mac, String json, boolean isInstantSet) {
                sent.add(mac + " " + json);
                return "{\"r\":200}";
            }

            @Override
            public void updateStates(String mac, String json) {
                sent.add(mac + " " + json);
            }

            @Override
            public void updateDeviceServer(String mac, String svr) {
            }

            @Override
            public Object customer(String deviceId, int type, Object data) {
                return null;
            }
        });
        tile.setStates("ac01", 2, "[1,1,24,0]");
        TextView view = (TextView) tile;
        assertEquals("On · Cool · 24°C", view.getText().toString());
        view.performClick();
        idleUntil(() -> "Off".equals(view.getText().toString()));
        assertEquals(Arrays.asList("ac01 {\"t\":\"cmd\",\"opt\":[\"Pow\"],\"p\":[0]}", "ac01 [0,1,24,0]"), sent);

        // its device page opens from the folder in a Cordova web view, as the device page host opens it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(host);
        assertEquals("com.talveren.codovaplugin.PluginInterface", config.getPluginEntries().get(0).pluginClass);
        SystemWebView webView = new SystemWebView(host);
        CordovaWebViewImpl cordova = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        cordova.init(new CordovaInterfaceImpl(host), config.getPluginEntries(), config.getPreferences());
        String page = "file:///" + plugins.getPluginPathByMID(mid) + "/control.html?mac=ac01";
        cordova.loadUrl(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // a newer version on the cloud: the device page's check finds it and the update is recorded
        StandInPlugin.publish(StandIns.cloud(), "1.1");
        final CheckPluginVersionResultBean[] check = new CheckPluginVersionResultBean[1];
        plugins.checkSrvPluginVersion(api, mid, plugins.getPluginVersion(mid), result -> check[0] = result);
        idleUntil(() -> check[0] != null);
        plugins.updatePlugin(check[0].getPlugins().get(0));
        idleUntil(() -> "1.1".equals(recordedVersion(mid)));
        assertEquals("1.1", plugins.getPluginVersion(mid));
        plugins.removeUpdatePluginListener(listener);
    }
}
