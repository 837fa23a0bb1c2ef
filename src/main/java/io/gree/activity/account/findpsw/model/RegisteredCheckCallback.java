package io.gree.activity.account.findpsw.model;

import com.google.gson.JsonParser;
import com.talveren.corelibrary.Bean.Constants;

import io.gree.activity.account.findpsw.presenter.AccountCheckCallback;

/**
 * Reads the account check's answer: a registered account goes on to the presenter's callback, an
 * unregistered one reaches it as the refusal Constants.FP_EMAIL_UNREGISTER.
 */
public class RegisteredCheckCallback extends RelayCallback {

    public RegisteredCheckCallback(FindpswModel model, AccountCheckCallback callback) {
        super(model, callback);
    }

    @Override
    public void onSuccess(String answer) {
        if (new JsonParser().parse(answer).getAsJsonObject().get("exist").getAsBoolean()) {
            callback.onSuccess(answer);
        } else {
            callback.onError(Constants.FP_EMAIL_UNREGISTER);
        }
    }
}
