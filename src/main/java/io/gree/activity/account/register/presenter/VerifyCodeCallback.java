package io.gree.activity.account.register.presenter;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.PhoneRegisterBean;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.ApiCallback;

/**
 * The answer to checking the SMS code: the code is right, so the phone registration is sent with
 * the code's id.
 */
public class VerifyCodeCallback extends ApiCallback {
    protected final RegisterVerifyPresenter presenter;

    public VerifyCodeCallback(RegisterVerifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String answer) {
        PhoneRegisterBean data = presenter.view.getData();
        data.setSmsId(presenter.smsId);
        GreeApplaction.getCoreLib().getApiManager().phoneRegisterRequest(data, new PhoneRegisterCallback(presenter));
    }

    @Override
    public void onError(int code) {
        presenter.view.hideLoading();
        presenter.view.toastMsg(code);
    }

    @Override
    public void onFailure() {
        presenter.view.hideLoading();
        presenter.view.showToast(R.string.GR_Warning_Request_Timeout);
    }
}
