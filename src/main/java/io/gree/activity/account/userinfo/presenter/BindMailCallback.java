package io.gree.activity.account.userinfo.presenter;

import android.app.Activity;

import com.talveren.greeplus.R;

/**
 * The answer to binding the address (the model has stored it): tells the user and closes the
 * screen.
 */
public class BindMailCallback extends MailCheckCallback {

    public BindMailCallback(BindMailPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onSuccess(String answer) {
        presenter.view.dismissProgressDialog();
        presenter.view.showToast(R.string.account_bind_mail_success);
        ((Activity) presenter.view).finish();
    }
}
