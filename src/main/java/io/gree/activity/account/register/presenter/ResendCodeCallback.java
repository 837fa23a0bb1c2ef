package io.gree.activity.account.register.presenter;

import com.google.gson.JsonParser;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.ApiCallback;

/**
 * The answer to sending the SMS code again: its id replaces the last one; a failure stops the
 * countdown so that the user can ask again.
 */
public class ResendCodeCallback extends ApiCallback {
    private final RegisterVerifyPresenter presenter;

    public ResendCodeCallback(RegisterVerifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String answer) {
        presenter.smsId = new JsonParser().parse(answer).getAsJsonObject().get("smsId").getAsString();
        presenter.view.showToast(R.string.GR_Warning_Send_Code_Success);
    }

    @Override
    public void onError(int code) {
        presenter.view.stopTimer();
        presenter.view.toastMsg(code);
    }

    @Override
    public void onFailure() {
        presenter.view.stopTimer();
        presenter.view.showToast(R.string.GR_Warning_Request_Timeout);
    }
}
