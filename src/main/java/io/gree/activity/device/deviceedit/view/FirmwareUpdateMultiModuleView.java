package io.gree.activity.device.deviceedit.view;

/**
 * The multi-module firmware overview screen.
 */
public interface FirmwareUpdateMultiModuleView {

    void showConfirmDialog();

    void showToastMsg(String msg);
}
