package io.gree.activity.device.deviceedit.presenter;

/**
 * Hands the device's firmware version and code to the details screen.
 */
public class DeviceInfoCallback {
    private final DeviceEditPresenter presenter;

    public DeviceInfoCallback(DeviceEditPresenter presenter) {
        this.presenter = presenter;
    }

    public void onInfo(String version, String code) {
        presenter.view.setVersion(version);
        presenter.view.setFirmwareCode(code);
    }
}
