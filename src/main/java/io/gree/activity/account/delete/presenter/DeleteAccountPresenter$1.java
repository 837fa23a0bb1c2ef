package io.gree.activity.account.delete.presenter;

import android.content.Context;

import com.talveren.greeplus.R;
import com.talveren.lib.callback.ApiCallback;

/**
 * The answer to deleting the account; a refusal (a wrong password...) shows the cloud code's
 * message GR_R_code.
 */
public class DeleteAccountPresenter$1 extends ApiCallback {
    private final DeleteAccountPresenter presenter;

    public DeleteAccountPresenter$1(DeleteAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String answer) {
        presenter.view.hideLoading();
        presenter.view.deleteOkAction();
    }

    @Override
    public void onError(int code) {
        presenter.view.hideLoading();
        Context context = (Context) presenter.view;
        int message = context.getResources().getIdentifier("GR_R_" + code, "string", context.getPackageName());
        presenter.view.showT(message != 0 ? message : R.string.GR_Warning_Request_Timeout);
    }

    @Override
    public void onFailure() {
        presenter.view.hideLoading();
        presenter.view.showT(R.string.GR_Warning_Request_Timeout);
    }
}
