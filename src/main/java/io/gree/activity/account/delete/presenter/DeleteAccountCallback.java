/*
 * Reports the result of an account deletion to the delete-account screen; each outcome hides the
 * loading indicator first, then either runs the view's deletion follow-up or shows a message.
 */
package io.gree.activity.account.delete.presenter;

import android.content.Context;
import android.widget.Toast;

import com.talveren.greeplus.R;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.lib.utils.ToastUtils;

/**
 * The answer to deleting the account; a refusal (a wrong password...) shows the cloud code's
 * message.
 */
public class DeleteAccountCallback extends ApiCallback {
    private final DeleteAccountPresenter presenter;

    public DeleteAccountCallback(DeleteAccountPresenter presenter) {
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
        // The cast requires the view implementation to be a Context itself, such as the activity;
        // any other view would throw ClassCastException here.
        Context context = (Context) presenter.view;
        ToastUtils.show(context, APIErrParse.parse(context, code), Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure() {
        presenter.view.hideLoading();
        presenter.view.showT(R.string.GR_Warning_Request_Timeout);
    }
}
