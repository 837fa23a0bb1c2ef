package io.gree.activity.account.findpsw.presenter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.corelibrary.Bean.Constants;

/**
 * The answer to sending the code: keeps its id (the other kind's is cleared) and the account it
 * went to, and starts the countdown.
 */
public class SendCodeCallback extends AccountCheckCallback {

    public SendCodeCallback(FindpswPresenter presenter, boolean isPhone) {
        super(presenter, isPhone);
    }

    @Override
    public void onSuccess(String answer) {
        JsonObject json = new JsonParser().parse(answer).getAsJsonObject();
        presenter.smsId = isPhone ? json.get("smsId").getAsString() : null;
        presenter.emailId = isPhone ? 0L : json.get("emailId").getAsLong();
        presenter.codeSent = true;
        presenter.codeAccount = presenter.view.getEmail();
        presenter.view.dismissProgressDialog();
        presenter.view.startTimer();
        presenter.view.showToast(Constants.FP_GET_VERIFY_SUCCESS);
    }

    @Override
    public void onError(int code) {
        presenter.view.dismissProgressDialog();
        presenter.view.showToast(Constants.FP_GET_VERIFY_FAIL);
    }
}
