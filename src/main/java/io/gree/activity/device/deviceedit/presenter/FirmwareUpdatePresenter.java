/*
 * Ties the firmware update screen to a FirmwareUpdateModel built from the given context; other
 * code reaches both through these public fields.
 */
package io.gree.activity.device.deviceedit.presenter;

import android.content.Context;

import io.gree.activity.device.deviceedit.model.FirmwareUpdateModel;
import io.gree.activity.device.deviceedit.view.FirmwareUpdateView;

/**
 * The single-module firmware update screen's presenter.
 */
public class FirmwareUpdatePresenter {
    public FirmwareUpdateView view;
    public FirmwareUpdateModel model;

    public FirmwareUpdatePresenter(Context context, FirmwareUpdateView view) {
        this.view = view;
        // Each presenter builds its own model.
        this.model = new FirmwareUpdateModel(context);
    }
}
