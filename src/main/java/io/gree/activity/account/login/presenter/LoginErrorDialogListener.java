package io.gree.activity.account.login.presenter;

import com.talveren.widget.ConfirmDialog;

/**
 * The buttons of the wrong-account-or-password dialog (which closes itself): confirm opens the
 * forgotten-password screen, cancel only closes it.
 */
public class LoginErrorDialogListener implements ConfirmDialog.ConfirmListener {
    private final LoginPresenter presenter;

    public LoginErrorDialogListener(LoginPresenter presenter, ConfirmDialog dialog) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm() {
        presenter.loginView.toForgotPswActivity();
    }

    @Override
    public void onCancel() {
    }
}
