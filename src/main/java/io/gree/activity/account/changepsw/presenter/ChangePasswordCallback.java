/*
 * Reports the result of a password change to the change-password screen through the presenter's
 * view and context. Each of the three outcomes hides the loading indicator first, then either
 * finishes the screen or shows a toast.
 */
package io.gree.activity.account.changepsw.presenter;

import com.talveren.greeplus.R;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;

/**
 * The answer to changing the password; a wrong current password is told as the cloud's code.
 */
public class ChangePasswordCallback extends ApiCallback {
    private final ChangepswPresenter presenter;

    public ChangePasswordCallback(ChangepswPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String answer) {
        presenter.view.hideLoading();
        presenter.view.finishActivity();
    }

    @Override
    public void onError(int code) {
        presenter.view.hideLoading();
        // APIErrParse.parse uses the presenter's context to turn the cloud's refusal code into the
        // message text.
        presenter.view.showToast(APIErrParse.parse(presenter.context, code));
    }

    @Override
    public void onFailure() {
        presenter.view.hideLoading();
        presenter.view.showToast(presenter.context.getString(R.string.GR_Warning_Request_Timeout));
    }
}
