package io.gree.activity.account.thirduserlogin.presenter;

import android.content.Context;

import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;

import io.gree.activity.account.thirduserlogin.model.ThirdUserLoginModel;

/**
 * The answer to signing the identity (bean) in on the chosen server: stores the session, then
 * home. The screen's showToastMsg(int) takes a string resource.
 */
public class ThirdUserLoginCallback extends ApiCallback {
    private final ThirdUserLoginPresenter presenter;

    public ThirdUserLoginCallback(ThirdUserLoginPresenter presenter, ThirdLoginBean bean) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String answer) {
        ThirdUserLoginModel.saveSession(answer, presenter.loginType);
        presenter.view.hideLoading();
        presenter.view.toHomeActivity();
    }

    @Override
    public void onError(int code) {
        presenter.view.hideLoading();
        presenter.view.showToastMsg(APIErrParse.parse((Context) presenter.view, code));
    }

    @Override
    public void onFailure() {
        presenter.view.hideLoading();
        presenter.view.showToastMsg(R.string.GR_Warning_Request_Timeout);
    }
}
