package io.gree.activity.account.findpsw.model;

import com.talveren.lib.callback.ApiCallback;

/**
 * Hands the cloud's answer to the presenter's callback: the answer, the refusal code, or no answer.
 */
public class RelayCallback extends ApiCallback {
    protected final ApiCallback callback;

    public RelayCallback(FindpswModel model, ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String answer) {
        callback.onSuccess(answer);
    }

    @Override
    public void onError(int code) {
        callback.onError(code);
    }

    @Override
    public void onFailure() {
        callback.onFailure();
    }
}
