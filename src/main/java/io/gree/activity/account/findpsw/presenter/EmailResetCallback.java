package io.gree.activity.account.findpsw.presenter;

/**
 * The answer to setting the new password by the e-mail code, told as for the SMS code.
 */
public class EmailResetCallback extends ResetCallback {

    public EmailResetCallback(FindpswResetPresenter presenter) {
        super(presenter);
    }
}
