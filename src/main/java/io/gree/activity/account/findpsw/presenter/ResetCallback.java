package io.gree.activity.account.findpsw.presenter;

import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.callback.ApiCallback;

/**
 * The answer to setting the new password (by the SMS code): tells the user and offers the login.
 */
public class ResetCallback extends ApiCallback {
    private final FindpswResetPresenter presenter;

    public ResetCallback(FindpswResetPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String answer) {
        presenter.view.hideLoading();
        presenter.view.showToast(Constants.FP_EMAIL_RESET_SUCCESS);
        presenter.view.toLoginActivity();
    }

    @Override
    public void onError(int code) {
        presenter.view.hideLoading();
        presenter.view.showToast(Constants.FP_EMAIL_RESET_FAIL);
    }

    @Override
    public void onFailure() {
        presenter.view.hideLoading();
        presenter.view.showToast(Constants.FP_NETWORK_DELAY);
    }
}
