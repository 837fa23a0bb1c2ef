package io.gree.activity.account.login.presenter;

import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;

import io.gree.activity.account.thirduserlogin.model.ThirdUserLoginModel;

/**
 * The answer to signing in again with the third-party identity last used (bean): stores the
 * session under the presenter's login type, then on to the next screen.
 */
public class ThirdLoginCallback extends ApiCallback {
    private final LoginPresenter presenter;

    public ThirdLoginCallback(LoginPresenter presenter, ThirdLoginBean bean) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String answer) {
        ThirdUserLoginModel.saveSession(answer, presenter.loginType);
        presenter.loginView.hideLoading();
        presenter.loginView.showToastMsg(Constants.COMMON_SUBMIT_SUCCESS);
        presenter.loginView.toHomeActivity();
    }

    @Override
    public void onError(int code) {
        presenter.loginView.hideLoading();
        presenter.loginView.showToastMsg(APIErrParse.parse(presenter.context, code));
    }

    @Override
    public void onFailure() {
        presenter.loginView.hideLoading();
        presenter.loginView.showToastMsg(Constants.COMMON_NETWORK_DELAY);
    }
}
