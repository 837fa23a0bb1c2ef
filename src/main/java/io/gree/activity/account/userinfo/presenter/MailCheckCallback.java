/*
 * Handles the cloud's answer on whether the typed address is in use, the first step of binding it.
 * A free address goes straight on to MailCodeCallback, so the progress dialog stays open across
 * both requests. MailCodeCallback and BindMailCallback share the presenter and these error paths.
 */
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
public class MailCheckCallback extends ApiCallback {
    /**
     * Protected so that the subclasses can reach the view, the model and the code fields.
     */
    protected final BindMailPresenter presenter;

    public MailCheckCallback(BindMailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String answer) {
        // A true exist member means another account owns the address.
        if (new JsonParser().parse(answer).getAsJsonObject().get("exist").getAsBoolean()) {
            presenter.view.dismissProgressDialog();
            presenter.view.showToast(R.string.GR_R_409);
        } else {
            // The address is read from the view again here, so an edit typed while waiting is what
            // gets the code. The language is "cn" for a Chinese interface, else "en".
            presenter.model.sendEmailCode(presenter.view.getEmail(),
                    LayoutUtils.isChinese((Context) presenter.view) ? "cn" : "en", new MailCodeCallback(presenter));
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
