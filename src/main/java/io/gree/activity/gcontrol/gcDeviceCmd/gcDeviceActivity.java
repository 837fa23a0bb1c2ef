package io.gree.activity.gcontrol.gcDeviceCmd;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.plugin.PluginCallbackHolder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/**
 * Records one device's command for a scene: shows the device's plugin page in scene mode
 * (functype=1), filled in from dat. The page hands the command back through the PluginInterface
 * action getCCcmd, which sets the result (mac, cmdjson, remark, dat) and finishes this screen;
 * back without a command gives no result.
 */
public class gcDeviceActivity extends CordovaActivity implements PluginCallbackHolder {
    private CallbackContext mCallbackContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mid = getIntent().getStringExtra("mid");
        String mac = getIntent().getStringExtra("mac");
        String dat = getIntent().getStringExtra("dat");
        String pluginPath = GreeApplaction.getPluginsManager().getPluginPathByMID(mid);
        if (TextUtils.isEmpty(pluginPath)) {
            ToastUtils.show(this, getString(R.string.GR_Warning_Have_No_Plugin, mac), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // A sub-device comes as "sub@main".
        String[] macs = mac.split("@");
        loadUrl("file:///" + pluginPath + "/control.html?mac=" + macs[0] + "&mainMac=" + (macs.length > 1 ? macs[1] : "")
                + "&functype=1&isMainDev=" + getIntent().getIntExtra("isMainDev", 1)
                + "&dat=" + Uri.encode(dat == null ? "" : dat));
    }

    @Override
    public void setCallback(CallbackContext callback) {
        mCallbackContext = callback;
    }

    /** Tells the page of a lifecycle event, as the device page's host does. */
    private void notifyPage(String event) {
        if (mCallbackContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, new JSONArray().put(event).toString());
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyPage("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        notifyPage("onPause");
    }

    @Override
    public void finish() {
        // One command for several devices is over.
        GreeApplaction.getDeviceRepository().setMultiSetting(false);
        super.finish();
    }
}
