package io.gree.activity.account.register.presenter;

import com.talveren.corelibrary.Bean.Constants;

import io.gree.activity.account.thirduserlogin.model.ThirdUserLoginModel;

/**
 * The answer to signing in again with the third-party identity last used: stores the session
 * under the presenter's login type, then home.
 */
public class ThirdLoginCallback extends RegisterCallback {

    public ThirdLoginCallback(UserRegisterPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onSuccess(String answer) {
        ThirdUserLoginModel.saveSession(answer, presenter.loginType);
        presenter.registerView.hideLoading();
        presenter.registerView.showToastMsg(Constants.SAVE_SUCCESS);
        presenter.registerView.toMainActivity();
    }
}
