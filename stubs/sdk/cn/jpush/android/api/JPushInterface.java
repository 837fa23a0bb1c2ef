/*
 * Stand-in for the JPush push client (cn.jpush.android.api.JPushInterface), which no registry
 * serves. The push service itself is not rebuilt: this class only keeps the calls the app makes.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPushInterface {

    private static boolean debugMode;
    private static Context appContext;
    private static Activity resumed;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Remembers the application context that later deliveries go to. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The service counts the activity in the foreground for its statistics. */
    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }
}
