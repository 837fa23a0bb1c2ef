/*
 * Receives the push library's results for tag and alias operations. Both handlers copy the
 * returned sequence into the static JPushSettings.sequence plus one and call save. They then store
 * the returned tags or alias on the settings singleton and pass the error code to handleResult
 * with a label naming the operation. Check-tag results go only to the base class.
 */
package io.gree.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.talveren.util.JPushSettings;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushSettings settings = JPushSettings.getInstance();
        // The sequence is a static field shared by both handlers. A result carrying sequence 7
        // leaves 8 there.
        JPushSettings.sequence = jPushMessage.getSequence();
        JPushSettings.sequence ++;
        settings.save(context);
        settings.tags = jPushMessage.getTags();
        // The "tags" label, like "alias" below, tells handleResult which operation the error code
        // belongs to.
        settings.handleResult(jPushMessage.getErrorCode(), "tags");

        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushSettings settings = JPushSettings.getInstance();
        JPushSettings.sequence = jPushMessage.getSequence();
        JPushSettings.sequence ++;
        settings.save(context);
        settings.alias = jPushMessage.getAlias();
        settings.handleResult(jPushMessage.getErrorCode(), "alias");
        super.onAliasOperatorResult(context, jPushMessage);
    }
}
