/*
 * Hosts a Cordova web view inside this activity and loads the page named by the launching intent's
 * "url" extra, using the plugin entries and preferences that ConfigXmlParser reads. A plugin hands
 * over a CallbackContext through setCallback. From then on, resume, back presses and a matching
 * activity result each reach the page as a JSON array string whose first element names the event.
 * The callback is kept open so later events can reuse it. Activity results also go to the
 * PhotoPicker singleton, which is released when the activity is destroyed.
 */
package io.gree.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import com.talveren.plugin.PluginCallbackHolder;
import com.talveren.helper.PhotoPicker;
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

public class WebActivity extends CordovaActivity implements PluginCallbackHolder{

    private SystemWebView webView;
    private SystemWebViewEngine cordovaWebViewEngine;
    private CordovaWebView cordovaWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with the theme index saved
        // for this context.
        setTheme(ThemeUtils.getThemeResId(ThemeUtils.getThemeIndex(this)));
        setContentView(R.layout.activity_control);

        //设置动画
        overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);

        String url = getIntent().getStringExtra("url");

        ConfigXmlParser configXmlParser = new ConfigXmlParser();
        // Parsing must come before init below, which takes the plugin entries and preferences
        // collected here.
        configXmlParser.parse(this);

        webView = (SystemWebView) findViewById(R.id.home_device_item_WebView);

        // The engine wraps the SystemWebView from the layout, and CordovaWebViewImpl drives it.
        // init then binds plugins to this activity through CordovaInterfaceImpl.
        cordovaWebViewEngine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(cordovaWebViewEngine);
        cordovaWebView.init(new CordovaInterfaceImpl(this), configXmlParser.getPluginEntries(), configXmlParser.getPreferences());
        setStatusBarColorRes(R.color.black);

        // The cache is cleared before loading, so the page is fetched again instead of being
        // served from earlier cached copies.
        cordovaWebView.clearCache();
        cordovaWebView.loadUrl(url);
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so the exit pair applies: no animation for the screen
        // coming back, and act_out for this one leaving.
        overridePendingTransition(0, R.anim.act_out);
    }

    /**
     * Null until setCallback runs, and every send checks it, so events raised before a plugin
     * registers are dropped.
     */
    private CallbackContext mCallbackContext;
    public void onBackPressed() {
        if (mCallbackContext != null) {
            JSONArray array = new JSONArray();
            array.put("onBackPressed");
            PluginResult result = new PluginResult(PluginResult.Status.OK, array.toString());
            // Keeping the callback lets the same context carry later events, because Cordova
            // treats a callback as finished after a result without this flag.
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
        }
        // The page gets 300 ms to take the event before the screen goes back, without holding up
        // the main thread that delivers it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The qualified super is needed because a bare super inside the anonymous Runnable
                // would refer to Runnable's own superclass and not to the activity.
                WebActivity.super.onBackPressed();
            }
        }, 300);
    }


    @Override
    public void onDestroy() {
        // The engine is destroyed before super.onDestroy runs, while the activity is still intact.
        cordovaWebViewEngine.destroy();
        PhotoPicker.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page receives the string ["onResume"] each time the activity returns to the
        // foreground after registration.
        if (mCallbackContext != null) {
            JSONArray array = new JSONArray();
            array.put("onResume");
            PluginResult result = new PluginResult(PluginResult.Status.OK, array.toString());
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
        }
    }


    protected void setStatusBarColor(int color) {
        StatusBarUtils.setColor(this, color);
    }

    /**
     * Takes a color resource id and resolves it to a color int through ContextCompat, whereas
     * setStatusBarColor takes the color int directly.
     */
    protected void setStatusBarColorRes(int color) {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, color));
    }

    /**
     * Replaces any earlier callback, so only the latest one registered receives events.
     */
    public void setCallback(CallbackContext callbackContext) {
        mCallbackContext = callbackContext;

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // PhotoPicker sees every result first, whatever the request code.
        PhotoPicker.getInstance().onActivityResult(this, requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 99 with result code 100 is forwarded. A "data" extra of "abc" reaches
        // the page as ["onResult","abc"].
        if (requestCode == 99 && resultCode == 100) {
            String data = intent.getStringExtra("data");
            if (mCallbackContext != null) {
                JSONArray array = new JSONArray();
                array.put("onResult");
                array.put(data);
                PluginResult result = new PluginResult(PluginResult.Status.OK, array.toString());
                result.setKeepCallback(true);
                mCallbackContext.sendPluginResult(result);
            }
        }
    }

}
