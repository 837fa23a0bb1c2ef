package io.gree.activity.device.deviceedit.model;

import com.talveren.lib.callback.PermissionCallback;

import io.gree.activity.device.deviceedit.presenter.DeviceInfoCallback;

/**
 * The answer to the device info request: the firmware version and code go to the model and on to
 * the screen; without an answer both are unknown ("").
 */
public class DeviceEditRequestCallback extends PermissionCallback {
    private final DeviceEditModel model;
    private final DeviceInfoCallback callback;

    public DeviceEditRequestCallback(DeviceEditModel model, DeviceInfoCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String answer) {
        model.setDeviceInfo(answer);
        callback.onInfo(model.version, model.firmwareCode);
    }

    @Override
    public void onFailure() {
        callback.onInfo("", "");
    }
}
