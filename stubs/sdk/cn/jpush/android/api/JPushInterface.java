/*
 * Stand-in for the JPush push client (cn.jpush.android.api.JPushInterface), which no registry
 * serves. The push service itself is not rebuilt: this class keeps the calls the app makes, sends
 * the results of the sequence-numbered tag operation to the app's JPushMessageReceiver, and, through
 * receivePush, brings the app a push as the service does (StandIns.deliverPushes hands it the cloud
 * stand-in's pushes for the signed-in user).
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

    /** The newer form: the result comes to the app's JPushMessageReceiver under sequence. */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags = new LinkedHashSet<String>(newTags);
        Intent result = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").putExtra("operation", "tags")
                .putExtra("message", new JPushMessage(sequence, alias, new LinkedHashSet<String>(tags), 0));
        send(context.getApplicationContext(), result);
    }

    /**
     * A push for this phone arrives: unless push is stopped (or the client never started), the app's
     * receivers get it as a received notification with its text and extras JSON. True when delivered.
     */
    public static boolean receivePush(String alert, String extras) {
        if (appContext == null || stopped) {
            return false;
        }
        send(appContext, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.ALERT", alert).putExtra("cn.jpush.android.EXTRA", extras));
        return true;
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.addCategory(context.getPackageName()).setPackage(context.getPackageName()));
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
