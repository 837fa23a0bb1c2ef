/*
 * Ends a timer on/off request from the timer list: in both outcomes the loading indicator is
 * hidden first, and then the screen learns whether the switch took.
 */
package io.gree.activity.device.timer.timer.presenter;

import com.talveren.a.ResultCallback;

/**
 * The appliance's answer to switching a timer on or off.
 */
public class ToggleTimerCallback implements ResultCallback {
    private final TimerPresenter presenter;

    public ToggleTimerCallback(TimerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        presenter.view.hideLoading();
        presenter.view.editTimeSuccess();
    }

    @Override
    public void onFailure(String message) {
        presenter.view.hideLoading();
        // The failure message is dropped; the screen chooses what to show.
        presenter.view.editTimeFailed();
    }
}
