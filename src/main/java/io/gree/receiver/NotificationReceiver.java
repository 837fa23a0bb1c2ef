/*
 * Turns notification actions into screen navigation or a cancelled notification. "action.system"
 * opens the message list above home. "action.push" opens the fault message screen above home, or
 * home alone when the "t" extra is "errorResolved". "action.close.notice" cancels a notification
 * by id. Any other action is ignored.
 */
package io.gree.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.gree.activity.faultmessage.FaultMessageActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.message.MessageActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.system".equals(action)) {
            Intent homeIntent = new Intent(context, HomeActivity.class);
            // A receiver context has no task, so the first intent of the stack needs
            // FLAG_ACTIVITY_NEW_TASK.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent messageIntent = new Intent(context, MessageActivity.class);
            // startActivities builds a back stack with the message screen on top of home, so
            // pressing back lands on home.
            context.startActivities(new Intent[]{homeIntent, messageIntent});
        } else if ("action.push".equals(action)) {
            //故障提醒或故障排除
            String type = intent.getStringExtra("t");
            Intent homeIntent = new Intent(context, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null or any other "t" value takes the else branch and opens the fault screen.
            if ("errorResolved".equals(type)) {
                context.startActivity(homeIntent);
            } else {
                Intent messageIntent = new Intent(context, FaultMessageActivity.class);
                messageIntent.putExtra("FaultMessage", true);
                // All of the broadcast's extras, "t" included, are copied onto the fault screen's
                // intent next to the "FaultMessage" flag.
                messageIntent.putExtras(intent);
                context.startActivities(new Intent[]{homeIntent, messageIntent});
            }
        } else if ("action.close.notice".equals(action)) {
                // Defaults to 0 when the "id" extra is missing. cancel then removes the untagged
                // notification this app posted under that id.
                int id = intent.getIntExtra("id", 0);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(id);
        }

    }
}
