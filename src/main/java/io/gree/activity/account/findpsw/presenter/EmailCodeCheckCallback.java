package io.gree.activity.account.findpsw.presenter;

/**
 * The answer to checking the e-mail code: on to the new password for the account.
 */
public class EmailCodeCheckCallback extends CodeCheckCallback {

    public EmailCodeCheckCallback(FindpswPresenter presenter, String account) {
        super(presenter, account);
    }

    @Override
    public void onSuccess(String answer) {
        presenter.view.dismissProgressDialog();
        presenter.view.toFindpswResetActivity(null, presenter.emailId, account);
    }
}
