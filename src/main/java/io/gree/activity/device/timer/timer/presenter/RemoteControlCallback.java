package io.gree.activity.device.timer.timer.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;

import io.gree.activity.device.deviceedit.callback.DeviceEditCallback;

/**
 * The appliance's answer to the MultiTimer command (on CommandSender's thread), handed to the
 * screen's callback on the main thread: taken when its r is 200; otherwise the user is told too.
 */
public class RemoteControlCallback extends PermissionCallback {
    private final TimerPresenter presenter;
    private final DeviceEditCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public RemoteControlCallback(TimerPresenter presenter, DeviceEditCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String answer) {
        if (new JsonParser().parse(answer).getAsJsonObject().get("r").getAsInt() != 200) {
            onFailure();
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void onFailure() {
        main.post(new Runnable() {
            @Override
            public void run() {
                presenter.view.showToast(R.string.GR_Warning_Request_Timeout);
                callback.onFailure();
            }
        });
    }
}
