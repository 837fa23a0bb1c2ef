package io.gree.activity.device.timer.settingtimer.presenter;

import io.gree.activity.device.timer.settingtimer.view.SettingTimerView;
import io.gree.activity.device.timer.timer.bean.TimerBean;
import io.gree.activity.device.timer.timer.model.TimerModel;

import java.util.List;

/**
 * The add or edit timer screen's presenter; timerBeans are the device's timers, which a saved one
 * must not repeat.
 */
public class SettingTimerPresenter {
    public SettingTimerView view;
    public List<TimerBean> timerBeans;
    public TimerModel model = new TimerModel();

    public SettingTimerPresenter(SettingTimerView view) {
        this.view = view;
    }
}
