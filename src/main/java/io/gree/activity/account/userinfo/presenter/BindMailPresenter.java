package io.gree.activity.account.userinfo.presenter;

import android.util.Patterns;

import io.gree.activity.account.userinfo.model.BindMailModel;
import io.gree.activity.account.userinfo.view.BindMailView;

/**
 * The bind e-mail screen's presenter: its view (the screen itself), the model and the code last
 * sent (to which address, under which id).
 */
public class BindMailPresenter {
    public final BindMailView view;
    public final BindMailModel model = new BindMailModel();
    public boolean isCodeSent;
    /** The address the code was sent to. */
    public String verifiedEmail;
    /** The id of the code sent. */
    public long verificationId;

    public BindMailPresenter(BindMailView view) {
        this.view = view;
    }

    public boolean isEmailValid() {
        return Patterns.EMAIL_ADDRESS.matcher(view.getEmail()).matches();
    }
}
