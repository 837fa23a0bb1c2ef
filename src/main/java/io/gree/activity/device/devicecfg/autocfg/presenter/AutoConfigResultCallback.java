package io.gree.activity.device.devicecfg.autocfg.presenter;

import com.talveren.lib.callback.ConfigResultCallback;

import java.util.List;

/**
 * The answer of the device layer to a run of adding a device by Wi-Fi (on the main thread), handed
 * to the screen unless the run was cancelled.
 */
public class AutoConfigResultCallback implements ConfigResultCallback {
    private final AutoConfigPresenter presenter;

    public AutoConfigResultCallback(AutoConfigPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<String> cids) {
        if (!presenter.isCancelled()) {
            presenter.view.configOk(cids);
        }
    }

    @Override
    public void onFail() {
        if (!presenter.isCancelled()) {
            presenter.view.configFail();
        }
    }
}
