package io.gree.activity.device.deviceedit.presenter;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.ModHomeDeviceBean;
import com.talveren.lib.callback.PermissionCallback;

import io.gree.activity.device.deviceedit.callback.DeviceEditCallback;

/**
 * The cloud's answer to a rename (on the main thread): once taken, the device takes the new name
 * and lock state and the devices are stored (the group screen reads them); either way the screen
 * is told. modBean is the request that was sent.
 */
public class ModifyDeviceCallback extends PermissionCallback {
    private final DeviceEditPresenter presenter;
    private final DeviceEditCallback callback;
    private final DeviceBean bean;
    private final String name;
    private final int lockState;

    public ModifyDeviceCallback(DeviceEditPresenter presenter, DeviceEditCallback callback, DeviceBean bean,
                                String name, int lockState, ModHomeDeviceBean modBean) {
        this.presenter = presenter;
        this.callback = callback;
        this.bean = bean;
        this.name = name;
        this.lockState = lockState;
    }

    @Override
    public void onSuccess(String answer) {
        bean.setDeviceName(name);
        bean.setDeviceLock(lockState);
        GreeApplaction.getDeviceRepository().store();
        presenter.view.showToastMsg(Constants.SAVE_SUCCESS);
        callback.onSuccess();
    }

    @Override
    public void onFailure() {
        presenter.view.showToastMsg(Constants.SAVE_FAILED);
        callback.onFailure();
    }
}
