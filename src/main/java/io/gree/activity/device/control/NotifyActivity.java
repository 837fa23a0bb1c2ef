/*
 * Opens a device plugin's notify.html in a Cordova web view for a notification. The "extras"
 * intent string is parsed as JSON, and its "ext" object must supply mac and mid. The page URL is
 * the plugin folder for mid plus "/notify.html", with mac and the URI-encoded ext JSON as query
 * parameters; without all three values the activity finishes instead. A plugin-supplied
 * CallbackContext receives onResume and onFocus events as kept callbacks.
 */
package io.gree.activity.device.control;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.talveren.plugin.PluginCallbackHolder;
import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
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
import org.json.JSONObject;

public class NotifyActivity extends CordovaActivity implements PluginCallbackHolder {
    private CallbackContext mCallbackContext;
    private CordovaWebView cordovaWebView;
    private SystemWebView webView;
    private SystemWebViewEngine cordovaWebViewEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeRes(ThemeUtils.getThemeIndex(this)));
        setContentView(R.layout.activity_control);
        overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);

        String extras = getIntent().getStringExtra("extras");
        setStatusBarColorRes(R.color.black);
        String mac = null, mid = null;
        JSONObject ext= null;
        // Any exception, such as malformed JSON or a missing "ext" object, is caught. mac, mid or
        // ext then stays null, which leads to the finish branch below.
        try{
            ext = new JSONObject(extras).getJSONObject("ext");
            if(ext.has("mac")) mac = ext.getString("mac");
            if(ext.has("mid")) mid = ext.getString("mid");
        }catch (Exception e){
            e.printStackTrace();
        }

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        webView = (SystemWebView) findViewById(R.id.home_device_item_WebView);
        cordovaWebViewEngine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(cordovaWebViewEngine);
        cordovaWebView.init(new NotifyActivity.NotifyCordovaInterface(this), parser.getPluginEntries(), parser.getPreferences());

        if(mac!=null && mid!=null && ext!=null){
            String curPage = "file:///" + GreeApplaction.getPluginsManager().getPluginPathByMID(mid);
            // ext is URI-encoded so its JSON survives in the query string; for example, {"a":1}
            // becomes %7B%22a%22%3A1%7D.
            String parms = "/notify.html?mac="+mac+ "&ext="+Uri.encode(ext.toString());
            curPage = curPage+parms;
            cordovaWebView.loadUrl(curPage);
        }else {
            finish();
        }


    }

    @Override
    public void setCallback(CallbackContext callback) {
        mCallbackContext = callback;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.act_out);
    }

    @Override
    public void onDestroy() {
        // Guarded so destroy is skipped when no engine was created.
        if(cordovaWebViewEngine != null)
        cordovaWebViewEngine.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCallbackContext != null) {
            JSONArray result = new JSONArray();
            result.put("onResume");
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

    protected void setStatusBarColor(final int colorId) {
        StatusBarUtils.setColor(this, colorId);
    }

    protected void setStatusBarColorRes(final int colorRewId) {
        int color = ContextCompat.getColor(this, colorRewId);
        StatusBarUtils.setColor(this, color);
    }

    /**
     * Returns the activity it was built with, so Cordova plugins reach this NotifyActivity through
     * getActivity.
     */
    private static final class NotifyCordovaInterface extends CordovaInterfaceImpl {
        private Activity activity;

        public NotifyCordovaInterface(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }
}
