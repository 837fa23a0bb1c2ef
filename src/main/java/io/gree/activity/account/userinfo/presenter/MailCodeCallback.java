package io.gree.activity.account.userinfo.presenter;

import com.google.gson.JsonParser;
import com.talveren.greeplus.R;

/**
 * The answer to sending the code: keeps its id and the address it went to, starts the countdown.
 */
public class MailCodeCallback extends MailCheckCallback {

    public MailCodeCallback(BindMailPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onSuccess(String answer) {
        presenter.verificationId = new JsonParser().parse(answer).getAsJsonObject().get("emailId").getAsLong();
        presenter.isCodeSent = true;
        presenter.verifiedEmail = presenter.view.getEmail();
        presenter.view.dismissProgressDialog();
        presenter.view.startTimer();
        presenter.view.showToast(R.string.GR_Warning_Send_Code_Success);
    }
}
