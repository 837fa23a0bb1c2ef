package io.gree.activity.account.register.presenter;

import com.talveren.application.GreeApplaction;

/**
 * The answer to the phone registration (the account is signed in): stores the session, then home.
 */
public class PhoneRegisterCallback extends VerifyCodeCallback {

    public PhoneRegisterCallback(RegisterVerifyPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onSuccess(String answer) {
        GreeApplaction.getSyncManager().setLoginInfo(answer, 1);
        presenter.view.hideLoading();
        presenter.view.registerSuccess();
    }
}
