package io.gree.activity.device.devicecfg.autocfg.presenter;

import com.talveren.lib.callback.ConfigResultCallback;

import java.util.List;

/**
 * The answer of the device layer to a run of adding a device by Wi-Fi (on the main thread), handed
 * to the screen unless the run was cancelled.
 */
public class AutoConfigPresenter$1 implements ConfigResultCallback {
    private final AutoConfigPresenter aut;

    public AutoConfigPresenter$1(AutoConfigPresenter aut) {
        this.aut = aut;
    }

    @Override
    public void onSuccess(List<String> cids) {
        if (!aut.isCancelled()) {
            aut.view.configOk(cids);
        }
    }

    @Override
    public void onFail() {
        if (!aut.isCancelled()) {
            aut.view.configFail();
        }
    }
}
