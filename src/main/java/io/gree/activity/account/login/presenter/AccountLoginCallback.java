package io.gree.activity.account.login.presenter;

import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.widget.ConfirmDialog;

/**
 * The answer to an account login (the model has stored the session): on to the next screen; a
 * wrong account or password shows the error dialog.
 */
public class AccountLoginCallback extends ApiCallback {
    private final LoginPresenter presenter;
    private final ConfirmDialog errorDialog;

    public AccountLoginCallback(LoginPresenter presenter, ConfirmDialog errorDialog) {
        this.presenter = presenter;
        this.errorDialog = errorDialog;
    }

    @Override
    public void onSuccess(String answer) {
        presenter.loginView.hideLoading();
        presenter.loginView.showToastMsg(Constants.COMMON_SUBMIT_SUCCESS);
        presenter.loginView.toHomeActivity();
    }

    @Override
    public void onError(int code) {
        presenter.loginView.hideLoading();
        if (code == Constants.R_NO_ACCOUNT || code == Constants.R_WRONG_PASSWORD) {
            errorDialog.show();
        } else {
            presenter.loginView.showToastMsg(APIErrParse.parse(presenter.context, code));
        }
    }

    @Override
    public void onFailure() {
        presenter.loginView.hideLoading();
        presenter.loginView.showToastMsg(Constants.COMMON_NETWORK_DELAY);
    }
}
