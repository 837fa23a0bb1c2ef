/*
 * Handles the cloud's answer to the e-mail registration that UserRegisterPresenter.register sends.
 * Each of the three outcomes first hides the loading indicator, then either signs in and leaves
 * for the main screen or shows why it failed. The subclasses reuse the constructor and the error
 * paths and replace only onSuccess.
 */
package io.gree.activity.account.register.presenter;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;

/**
 * The answer to an e-mail registration (the account is signed in): stores the session, then home.
 */
public class RegisterCallback extends ApiCallback {
    /**
     * Protected so that the subclasses can reach the presenter's view, context and loginType.
     */
    protected final UserRegisterPresenter presenter;

    public RegisterCallback(UserRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String answer) {
        // Login type 1 is stored here, unlike the third-party types 2 to 4 that the presenter
        // documents.
        GreeApplaction.getSyncManager().setLoginInfo(answer, 1);
        presenter.registerView.hideLoading();
        presenter.registerView.showToastMsg(Constants.COMMON_SUBMIT_SUCCESS);
        presenter.registerView.toMainActivity();
    }

    @Override
    public void onError(int code) {
        presenter.registerView.hideLoading();
        // APIErrParse turns the code into text with the presenter's context, so the String
        // overload of showToastMsg is used.
        presenter.registerView.showToastMsg(APIErrParse.parse(presenter.context, code));
    }

    @Override
    public void onFailure() {
        presenter.registerView.hideLoading();
        // No answer arrived, so a fixed Constants code is shown instead of a parsed one.
        presenter.registerView.showToastMsg(Constants.COMMON_NETWORK_DELAY);
    }
}
