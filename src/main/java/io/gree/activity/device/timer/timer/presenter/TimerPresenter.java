package io.gree.activity.device.timer.timer.presenter;

import com.talveren.a.ResultCallback;
import com.talveren.widget.LoadingPage;

import io.gree.activity.device.timer.timer.bean.TimerBean;
import io.gree.activity.device.timer.timer.model.TimerModel;
import io.gree.activity.device.timer.timer.view.TimerView;

import java.util.List;

/**
 * The timer list screen's presenter.
 */
public class TimerPresenter {
    public TimerView view;
    public TimerModel model = new TimerModel();

    public TimerPresenter(TimerView view) {
        this.view = view;
    }

    public void loadTimers(String mac) {
        loadTimers(mac, true);
    }

    /** Loads the appliance's timers; showLoading: the page shows its wheel until they come. */
    public void loadTimers(String mac, boolean showLoading) {
        if (showLoading) {
            view.showView(null, LoadingPage.State.loading);
        }
        model.loadTimers(mac, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                List<TimerBean> timers = (List<TimerBean>) result;
                view.showView(timers, timers.isEmpty() ? LoadingPage.State.empty : LoadingPage.State.success);
            }

            @Override
            public void onFailure(String message) {
                view.showView(null, LoadingPage.State.error);
            }
        });
    }

    /** The add entry: opens the setting screen for a new timer, unless in delete mode. */
    public void addTimer(boolean isEdit) {
        if (!isEdit) {
            view.enterSettingTimerActivity(true, null);
        }
    }
}
