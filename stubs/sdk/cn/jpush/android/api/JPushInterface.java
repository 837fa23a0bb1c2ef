/*
 * Stand-in for the JPush push client (cn.jpush.android.api.JPushInterface), which no registry
 * serves. The push service itself is not rebuilt: this class only keeps the calls the app makes.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static boolean debugMode;
    private static Context appContext;
    private static Activity resumed;
    /** What the service would deliver by, and whether it delivers at all. */
    static String alias;
    static Set<String> tags = new LinkedHashSet<String>();
    static boolean stopped;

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

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = new LinkedHashSet<String>(newTags);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** The newer form: the result would come to the app's JPushMessageReceiver under sequence. */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags = new LinkedHashSet<String>(newTags);
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
