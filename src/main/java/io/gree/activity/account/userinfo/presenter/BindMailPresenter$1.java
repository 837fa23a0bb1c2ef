package io.gree.activity.account.userinfo.presenter;

import android.content.Context;

import com.google.gson.JsonParser;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.util.LayoutUtils;

/**
 * The answer to whether the address is free: a free one gets a code, one of another account is
 * refused.
 */
public class BindMailPresenter$1 extends ApiCallback {
    protected final BindMailPresenter presenter;

    public BindMailPresenter$1(BindMailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String answer) {
        if (new JsonParser().parse(answer).getAsJsonObject().get("exist").getAsBoolean()) {
            presenter.view.dismissProgressDialog();
            presenter.view.showToast(R.string.GR_R_409);
        } else {
            presenter.model.sendEmailCode(presenter.view.getEmail(),
                    LayoutUtils.isChinese((Context) presenter.view) ? "cn" : "en", new BindMailPresenter$2(presenter));
        }
    }

    @Override
    public void onError(int code) {
        presenter.view.dismissProgressDialog();
        presenter.view.showToast(APIErrParse.parse((Context) presenter.view, code));
    }

    @Override
    public void onFailure() {
        presenter.view.dismissProgressDialog();
        presenter.view.showToast(R.string.GR_Warning_Request_Timeout);
    }
}
