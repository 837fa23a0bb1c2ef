package io.gree.activity.device.deviceedit.presenter;

import android.content.Context;

import io.gree.activity.device.deviceedit.model.DeviceEditModel;
import io.gree.activity.device.deviceedit.view.DeviceEditView;

/**
 * The device details screen's presenter: the callbacks of its requests answer through it.
 */
public class DeviceEditPresenter {
    public DeviceEditView view;
    public DeviceEditModel model = new DeviceEditModel();

    public DeviceEditPresenter(Context context, DeviceEditView view) {
        this.view = view;
    }
}
