package com.talveren.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.MsgExtrasBean;
import com.talveren.bean.PushConstant;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.greeplus.R;
import com.talveren.lib.json.JsonUtils;
import com.talveren.manager.DeviceHelper;
import com.talveren.manager.SyncManager;

import java.util.Arrays;
import java.util.List;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;

/**
 * Turns a received push notification into what the app shows: the data its type changes is loaded
 * again, and a notification is posted whose tap goes to NotificationReceiver ("action.push" for a
 * device's fault or its end, "action.system" for the rest) and whose dismiss button cancels it
 * ("action.close.notice").
 */
public class PushUtils {
    static final String CHANNEL = "push";
    /** A device's fault; a fault that has ended is PushConstant.GR_ERROR_RESOLVED. */
    static final String ERROR = "error";
    /** Types that change the user's homes, their members or their devices. */
    private static final List<String> HOME_TYPES = Arrays.asList(PushConstant.HomeDevAdd, PushConstant.HomeDevDel,
            PushConstant.HomeDevChange, PushConstant.HomeChange, PushConstant.HomeOwnerChange, PushConstant.HomeMoveOut,
            PushConstant.HomeDevRemove, PushConstant.HomeDevReset, PushConstant.HomeInviteAck, PushConstant.JoinNewHome,
            PushConstant.HomeUserLeave, PushConstant.HomeUserInvite);
    private static int lastId;

    /** The homes and their devices are fetched again: a home of the user changed. */
    public static void reloadHomes() {
        SyncManager user = GreeApplaction.getSyncManager();
        GreeApplaction.getDeviceRepository().syncDevices(user.getUserId(), user.getUserName(),
                GreeApplaction.getSessionStore().getSessionId());
        RxBus.getInstance().post(new RefreshEvent(0));
    }

    /** extrasJson: {"msg": text, "ext": {"mac", "mid", "data": {"t": type}}}; nothing is shown for other text. */
    public static void handleNotification(Context context, String extrasJson) {
        MsgExtrasBean extras = JsonUtils.fromJson(extrasJson, MsgExtrasBean.class);
        if (extras == null) {
            return;
        }
        JsonObject ext = extras.getExt() == null ? new JsonObject() : extras.getExt();
        JsonElement data = ext.get("data");
        String type = data != null && data.isJsonObject() ? string(data.getAsJsonObject(), "t") : "";
        String mac = string(ext, "mac");
        DeviceHelper devices = GreeApplaction.getDeviceRepository();
        String title = context.getString(R.string.app_name);
        Intent tap = new Intent("action.system");
        if (HOME_TYPES.contains(type)) {
            reloadHomes();
        } else if (ERROR.equals(type) || PushConstant.GR_ERROR_RESOLVED.equals(type)) {
            devices.refresh();
            tap = new Intent("action.push").putExtra("t", type);
            DeviceBean device = devices.getDevice(mac);
            // without a known device the receiver opens the faults of all devices
            if (device != null) {
                title = devices.getDisplayName(mac, device.getDeviceName(), device.getMid());
                tap.putExtra("FaultMessage", false).putExtra("mac", mac).putExtra("deviceName", title);
            }
        }
        int id = ++lastId;
        String pkg = context.getPackageName();
        Intent close = new Intent("action.close.notice").setPackage(pkg).putExtra("id", id);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.GR_Message),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(extras.getMsg())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, tap.setPackage(pkg), PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(0, context.getString(R.string.push_dismiss),
                        PendingIntent.getBroadcast(context, id, close, PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || !element.isJsonPrimitive() ? "" : element.getAsString();
    }
}
