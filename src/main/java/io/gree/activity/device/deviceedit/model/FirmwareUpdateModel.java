package io.gree.activity.device.deviceedit.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.lib.callback.LoadingCallBack;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.d.HttpHelper;
import com.talveren.lib.utils.NetworkUtils;

/**
 * The firmware of a device with one firmware module (its Wi-Fi module): the newest firmware the
 * cloud lists for its firmware code, and the update on the appliance, which fetches the image and
 * reports its progress to "upstate" until the module runs the new version. Answers on the main
 * thread.
 */
public class FirmwareUpdateModel {
    /** Time between two questions about a running update, in ms. */
    static final long POLL = 500;
    private final Context context;

    public FirmwareUpdateModel(Context context) {
        this.context = context;
    }

    /** onSuccess(version without "V", url); onFail() when the cloud lists none or refuses. */
    public void queryLatestVersion(String code, final LoadingCallBack callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        GreeApplaction.getCoreLib().getApiManager().getFirmwareVersionRequest(code, new PermissionCallback() {
            @Override
            public void onSuccess(String answer) {
                JsonObject latest = new JsonParser().parse(answer).getAsJsonObject();
                String version = latest.has("version") ? latest.get("version").getAsString() : "";
                if (version.isEmpty()) {
                    callback.onFail();
                } else {
                    callback.onSuccess(version, latest.get("url").getAsString());
                }
            }

            @Override
            public void onFailure() {
                callback.onFail();
            }
        });
    }

    /**
     * Has the appliance of mac take the version ("V1.30") from url: onSuccess() once it runs it,
     * onFail() when it refused, onNetworkError() when it stopped answering.
     */
    public void updateFirmware(String version, String url, final String mac, final LoadingCallBack callback) {
        final JsonObject upgrade = new JsonObject();
        upgrade.addProperty("t", "upgrade");
        upgrade.addProperty("module", "wifi");
        upgrade.addProperty("ver", version.startsWith("V") ? version.substring(1) : version);
        upgrade.addProperty("url", url);
        HttpHelper.execute(() -> {
            final Boolean done = update(mac, upgrade.toString());
            HttpHelper.runOnMain(() -> {
                if (done == null) {
                    callback.onNetworkError();
                } else if (done) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            });
        });
    }

    /** True when the update is done, false when refused, null without an answer. */
    private static Boolean update(String mac, String upgrade) {
        String answer = GreeApplaction.getDeviceRepository().sendData(mac, upgrade);
        while (!TextUtils.isEmpty(answer)) {
            JsonObject state = new JsonParser().parse(answer).getAsJsonObject();
            if (state.get("r").getAsInt() != 200) {
                return false;
            }
            if (state.has("state") && state.get("state").getAsInt() == 1) {
                return true;
            }
            try {
                Thread.sleep(POLL);
            } catch (InterruptedException e) {
                return null;
            }
            answer = GreeApplaction.getDeviceRepository().sendData(mac, "{\"t\":\"upstate\"}");
        }
        return null;
    }
}
