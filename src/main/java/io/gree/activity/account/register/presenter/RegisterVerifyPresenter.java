package io.gree.activity.account.register.presenter;

import io.gree.activity.account.register.view.RegisterVerifyView;

/**
 * The SMS code screen's presenter: its view (the screen itself) and the id of the code last sent.
 */
public class RegisterVerifyPresenter {
    public final RegisterVerifyView view;
    /** The id of the code last sent to the number; the register screen sent the first. */
    public String smsId;

    public RegisterVerifyPresenter(RegisterVerifyView view) {
        this.view = view;
        smsId = view.getData().getSmsId();
    }
}
