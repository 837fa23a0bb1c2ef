/*
 * Handles the answer to checking the SMS code. On success it opens the new-password screen with
 * the smsId the presenter kept from sending; a refusal or a lost request shows a toast instead.
 */
package io.gree.activity.account.findpsw.presenter;

import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.callback.ApiCallback;

/**
 * The answer to checking the SMS code: on to the new password for the account.
 */
public class CodeCheckCallback extends ApiCallback {
    protected final FindpswPresenter presenter;
    protected final String account;

    public CodeCheckCallback(FindpswPresenter presenter, String account) {
        this.presenter = presenter;
        this.account = account;
    }

    @Override
    public void onSuccess(String answer) {
        presenter.view.dismissProgressDialog();
        // The emailId argument is 0L on this SMS path; EmailCodeCheckCallback overrides this step
        // to pass the e-mail id and a null smsId.
        presenter.view.toFindpswResetActivity(presenter.smsId, 0L, account);
    }

    @Override
    public void onError(int code) {
        presenter.view.dismissProgressDialog();
        presenter.view.showToast(code);
    }

    @Override
    public void onFailure() {
        presenter.view.dismissProgressDialog();
        presenter.view.showToast(Constants.FP_NETWORK_DELAY);
    }
}
