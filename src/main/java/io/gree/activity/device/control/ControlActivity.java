/*
 * Hosts a device's control page in a Cordova web view; the page is an HTML file inside the plugin
 * folder registered for the device's mid. onCreate builds a file URL with query parameters from
 * the intent and loads it only when the relative url resolves inside that folder. It then starts
 * and binds FirmUpdateService with the device id and asks the plugins manager whether a newer
 * plugin version exists. Lifecycle events, and result 100 for request 99, reach the page through
 * the CallbackContext a plugin stores with setCallback, each sent with keepCallback so that
 * context can be reused. onDestroy undoes the binding, the engine and the listener registration.
 */
package io.gree.activity.device.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.talveren.plugin.PluginCallbackHolder;
import com.talveren.application.GreeApplaction;
import com.talveren.helper.ConfigTypeUtils;
import com.talveren.helper.PhotoPicker;
import com.talveren.corelibrary.Bean.IsSuccessBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.Interface.OnCheckFinishedListener;
import com.talveren.corelibrary.Interface.OnUpdatePluginsListener;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.CheckPluginVersionResultBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.service.FirmUpdateService;
import com.talveren.util.StatusBarUtils;
import com.talveren.util.ThemeUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;

import java.io.File;
import java.io.IOException;

public class ControlActivity extends CordovaActivity implements PluginCallbackHolder, OnUpdatePluginsListener {

    /**
     * Null until a plugin calls setCallback. Every sender checks for null, so events raised before
     * then are dropped.
     */
    private CallbackContext mCallbackContext;
    private CordovaWebView cordovaWebView;
    private SystemWebView webView;
    private SystemWebViewEngine cordovaWebViewEngine;
    private ServiceConnection connection = null;
    private FirmUpdateService.FirmUpdateBinder firmDownloadBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeRes(ThemeUtils.getThemeIndex(this)));
        setContentView(R.layout.activity_control);
        overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);

        String mac = getIntent().getStringExtra("mac");
        String data = getIntent().getStringExtra("data");
        String mid = getIntent().getStringExtra("mid");
        String pmac = getIntent().getStringExtra("pmac");
        final String url = getIntent().getStringExtra("url");
        boolean isLimit = getIntent().getBooleanExtra("isLimit", false);
        setStatusBarColorRes(R.color.black);
        String pluginPath = GreeApplaction.getPluginsManager().getPluginPathByMID(mid);
        // String.valueOf turns a null path or url into the text "null", so isInsideFolder never
        // receives null. For example, url "control.html" stays inside the folder, while
        // "../other/x.html" escapes it and the activity finishes.
        boolean pageInPluginFolder = isInsideFolder(String.valueOf(pluginPath), String.valueOf(url));
        String curPage = "file:///" + pluginPath + "/" + url;
        String parms = "?mac=" + mac + "&data=" + data + "&functype=0" + "&mainMac=" + pmac;
        if (isLimit) {
            parms = parms + "&limitTemp=true";
        }
        curPage = curPage + parms;

        // Cordova's parser reads the app's config.xml, which supplies the plugin entries and
        // preferences passed to init below.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);

        webView = (SystemWebView) findViewById(R.id.home_device_item_WebView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        cordovaWebViewEngine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(cordovaWebViewEngine);
        // init has to come before loadUrl. The custom interface hands this activity to Cordova
        // plugins.
        cordovaWebView.init(new ControlActivity.ControlCordovaInterface(this), parser.getPluginEntries(), parser.getPreferences());

        if (pageInPluginFolder) {
            // Clearing the web view cache before each load keeps earlier cached copies of plugin
            // files from being served.
            cordovaWebView.clearCache();
            cordovaWebView.loadUrl(curPage);
        } else {
            // finish only schedules closing. The rest of onCreate still runs, including the
            // service binding that onDestroy undoes.
            finish();
        }

        // sub devices are addressed as "mac@mainMac"
        if (!TextUtils.isEmpty(pmac)) {
            // For example, mac "AB12" with pmac "CD34" becomes "AB12@CD34".
            mac = mac + "@" + pmac;
        }
        firmUpdateService(mac);

        final String pluginVersion = GreeApplaction.getPluginsManager().getPluginVersion(mid);
        // Registered so the plugins manager can report updates. The three listener methods below
        // do nothing, and onDestroy removes the registration.
        GreeApplaction.getPluginsManager().addUpdatePluginListener(this);
        ApiAndHostBean bean = new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY", GreeApplaction.getSessionStore().getHost());
        GreeApplaction.getPluginsManager().checkSrvPluginVersion(bean, mid, GreeApplaction.getPluginsManager().getPluginVersion(mid), new OnCheckFinishedListener() {
            @Override
            public void onCheckComplete(CheckPluginVersionResultBean resultBeen) {
                // Only the first entry of the returned plugin list is compared.
                if (resultBeen != null && resultBeen.getPlugins().size() != 0) {
                    UpdataPluginBean newestPlugin = resultBeen.getPlugins().get(0);
                    // Versions are compared as numbers, so "1.2" counts as newer than "1.10". A
                    // version string that is not numeric makes Double.valueOf throw
                    // NumberFormatException.
                    if (Double.valueOf(pluginVersion) < Double.valueOf(newestPlugin.getVersion())) {
                        // The newer plugin is fetched automatically only when ConfigTypeUtils
                        // allows it.
                        if (ConfigTypeUtils.canAutoUpdate(ControlActivity.this)) {
                            GreeApplaction.getPluginsManager().updatePlugin(resultBeen.getPlugins().get(0));
                        }
                    }
                }
            }
        });
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links. Appending the
     * separator keeps a sibling such as "/a/plug2" from matching base "/a/plug". An IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(String baseDir, String relativePath) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(base, relativePath).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The service is started as well as bound, so it keeps running after onDestroy unbinds. The
     * device id reaches the binder only once the connection is made.
     */
    private void firmUpdateService(final String deviceId) {
        Intent intent = new Intent(this, FirmUpdateService.class);
        startService(intent);
        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                firmDownloadBinder = (FirmUpdateService.FirmUpdateBinder) service;
                firmDownloadBinder.setMac(deviceId);
            }
        };
        bindService(intent, connection, BIND_AUTO_CREATE);
    }


    @Override
    public void setCallback(CallbackContext callback) {
        mCallbackContext = callback;
    }

    /**
     * Applies the exit animation on every finish, including the one called from onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.act_out);
    }

    @Override
    public void onDestroy() {
        // connection is always assigned in onCreate, so unbinding here matches the earlier
        // bindService call.
        unbindService(connection);
        cordovaWebViewEngine.destroy();
        PhotoPicker.getInstance().release();
        GreeApplaction.getAppLogic().release();
        GreeApplaction.getPluginsManager().removeUpdatePluginListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopRefresh in onPause, so device data refreshes only while this page is in
        // the foreground.
        GreeApplaction.getDeviceRepository().startRefresh();
        if (mCallbackContext != null) {
            // The page receives the JSON array text ["onResume"]. The other events use the same
            // format with their own names.
            JSONArray result = new JSONArray();
            result.put("onResume");
            PluginResult res = new PluginResult(PluginResult.Status.OK, result.toString());
            res.setKeepCallback(true);
            mCallbackContext.sendPluginResult(res);
        }
    }

    @Override
    public void onBackPressed() {
        if (mCallbackContext != null) {
            JSONArray result = new JSONArray();
            result.put("onBackPressed");
            PluginResult res = new PluginResult(PluginResult.Status.OK, result.toString());
            res.setKeepCallback(true);
            mCallbackContext.sendPluginResult(res);
        }
        // give the page a moment to handle the back event
        try {
            // Blocks the calling thread for 300 ms after sending the event and before the default
            // back handling closes the activity.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GreeApplaction.getDeviceRepository().stopRefresh();
        if (mCallbackContext != null) {
            JSONArray result = new JSONArray();
            result.put("onPause");
            PluginResult res = new PluginResult(PluginResult.Status.OK, result.toString());
            res.setKeepCallback(true);
            mCallbackContext.sendPluginResult(res);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mCallbackContext != null) {
            JSONArray result = new JSONArray();
            result.put("onFocus");
            PluginResult res = new PluginResult(PluginResult.Status.OK, result.toString());
            res.setKeepCallback(true);
            mCallbackContext.sendPluginResult(res);
        }
    }

    /**
     * Takes a resolved colour value. setStatusBarColorRes takes a resource id and resolves it
     * first.
     */
    protected void setStatusBarColor(final int colorId) {
        StatusBarUtils.setColor(this, colorId);
    }

    protected void setStatusBarColorRes(final int colorRewId) {
        int color = ContextCompat.getColor(this, colorRewId);
        StatusBarUtils.setColor(this, color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // Request code 99 with result 100 sends the "data" extra to the page. For example, "abc"
        // arrives as ["onResult","abc"].
        if (requestCode == 99 && resultCode == 100) {
            String result = data.getStringExtra("data");
            if (mCallbackContext != null) {
                JSONArray arr = new JSONArray();
                arr.put("onResult");
                arr.put(result);
                PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, arr.toString());
                mPlugin.setKeepCallback(true);
                mCallbackContext.sendPluginResult(mPlugin);
            }
        }
    }

    /**
     * The listener methods have empty bodies, so update notifications have no effect on this
     * screen.
     */
    @Override
    public void updatePlugins(IsSuccessBean isSuccessBean, boolean isUpdate, int TYPE) {
    }

    @Override
    public void OnAddDb(PluginsDbBean pluginsDbBean) {
    }

    @Override
    public void OnUpdateDb(UpdataPluginBean updataPluginBean) {
    }

    /**
     * Returns the activity it was built with, so Cordova plugins reach this ControlActivity
     * through getActivity.
     */
    private static final class ControlCordovaInterface extends CordovaInterfaceImpl {
        private Activity activity;

        public ControlCordovaInterface(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }

}
