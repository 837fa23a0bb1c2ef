package io.gree.activity.device.timer.timer.presenter;

import com.talveren.a.ResultCallback;
import com.talveren.greeplus.R;

import io.gree.activity.device.timer.timer.bean.TimerBean;

/**
 * The appliance's answer to deleting a timer: the row goes, or the user is told it did not answer.
 */
public class DeleteTimerCallback implements ResultCallback {
    private final TimerPresenter presenter;
    private final TimerBean bean;

    public DeleteTimerCallback(TimerPresenter presenter, TimerBean bean) {
        this.presenter = presenter;
        this.bean = bean;
    }

    @Override
    public void onSuccess(Object result) {
        presenter.view.hideLoading();
        presenter.view.deleteSuccess(bean);
    }

    @Override
    public void onFailure(String message) {
        presenter.view.hideLoading();
        presenter.view.showToast(R.string.GR_Warning_Request_Timeout);
    }
}
