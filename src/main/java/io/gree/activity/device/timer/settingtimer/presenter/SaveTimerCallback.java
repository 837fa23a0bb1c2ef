package io.gree.activity.device.timer.settingtimer.presenter;

import com.talveren.a.ResultCallback;
import com.talveren.greeplus.R;

import io.gree.activity.device.timer.timer.bean.TimerBean;

/**
 * The appliance's answer to saving a timer: the screen closes, or the timer's enabled state goes
 * back to what it was and the user is told.
 */
public class SaveTimerCallback implements ResultCallback {
    private final SettingTimerPresenter presenter;
    private final TimerBean bean;
    private final boolean wasTimerOpen;

    public SaveTimerCallback(SettingTimerPresenter presenter, TimerBean bean, boolean wasTimerOpen) {
        this.presenter = presenter;
        this.bean = bean;
        this.wasTimerOpen = wasTimerOpen;
    }

    @Override
    public void onSuccess(Object result) {
        presenter.view.hideLoading();
        presenter.view.finishThisActivity();
    }

    @Override
    public void onFailure(String message) {
        bean.isTimerOpen = wasTimerOpen;
        presenter.view.hideLoading();
        presenter.view.showToastMessage(R.string.GR_Save_Failed);
    }
}
