/*
 * Handles push library broadcasts by comparing the intent action against known action strings.
 * Custom messages and received notifications both store true under "latest_message_time" in
 * preferences. Received notifications also pass their non-empty extra string to
 * PushUtils.handleNotification first. No branch for the other actions writes preferences or starts
 * anything.
 */
package io.gree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.utils.Prefs;
import com.talveren.util.PushUtils;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        // Calling equals on the literal means a null action throws nothing and falls through to
        // the final else.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            bundle.getString("cn.jpush.android.REGISTRATION_ID");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            new StringBuilder().append("[Receiver] 接收到推送下来的自定义消息: ").append(bundle.getString("cn.jpush.android.MESSAGE"));
            // The preference is written through the application instance rather than the
            // receiver's short-lived context.
            Prefs.put(GreeApplaction.getInstance(), "latest_message_time", true);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            // TextUtils.isEmpty covers both a missing and an empty extra, so the handler only gets
            // real content.
            if(!TextUtils.isEmpty(extras))
                PushUtils.handleNotification(context,extras);

            Prefs.put(GreeApplaction.getInstance(), "latest_message_time", true);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            new StringBuilder().append("[Receiver] 用户收到到RICH PUSH CALLBACK: ").append(bundle.getString("cn.jpush.android.EXTRA"));
        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the connection extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            new StringBuilder().append("[Receiver]").append(intent.getAction()).append(" connected state change to ").append(connected);
        } else {
            new StringBuilder().append("[Receiver] Unhandled intent - ").append(intent.getAction());
        }
    }

}
