package io.gree.activity.device.timer.settingtimer.view;

import io.gree.activity.device.timer.timer.bean.TimerBean;

/**
 * The add or edit timer screen.
 */
public interface SettingTimerView {

    /** The timer as set on the screen. */
    TimerBean getListItemBean();

    void showToastMessage(int stringRes);

    void finishThisActivity();

    void showLoading();

    void hideLoading();
}
