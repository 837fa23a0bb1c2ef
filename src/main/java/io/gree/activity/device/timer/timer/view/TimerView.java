package io.gree.activity.device.timer.timer.view;

import com.talveren.widget.LoadingPage;

import io.gree.activity.device.timer.timer.bean.TimerBean;

import java.util.List;

/**
 * The timer list screen.
 */
public interface TimerView {

    /** A timer was switched: reload the list. */
    void editTimeSuccess();

    void editTimeFailed();

    void editView();

    /** Shows the page of the state; with success, the timers (an ArrayList). */
    void showView(List<TimerBean> timers, LoadingPage.State state);

    void deleteSuccess(TimerBean bean);

    void showLoading();

    void hideLoading();

    void showToast(int stringRes);

    /** Opens the setting screen to add a timer (bean null) or edit one. */
    void enterSettingTimerActivity(boolean isAdd, TimerBean bean);
}
