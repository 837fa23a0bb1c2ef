package io.gree.activity.account.register.presenter;

import com.talveren.application.GreeApplaction;

/**
 * The answer to the phone registration (the account is signed in): stores the session, then home.
 */
public class RegisterVerifyPresenter$3 extends RegisterVerifyPresenter$2 {

    public RegisterVerifyPresenter$3(RegisterVerifyPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onSuccess(String answer) {
        GreeApplaction.getSyncManager().setLoginInfo(answer, 1);
        presenter.view.hideLoading();
        presenter.view.registerSuccess();
    }
}
