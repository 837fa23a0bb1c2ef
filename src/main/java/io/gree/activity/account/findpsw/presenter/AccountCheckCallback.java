package io.gree.activity.account.findpsw.presenter;

import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.util.LayoutUtils;

/**
 * The account check's result: a registered account gets its code, by SMS for a phone number,
 * else by e-mail; an unregistered one is refused with Constants.FP_EMAIL_UNREGISTER.
 */
public class AccountCheckCallback extends ApiCallback {
    protected final FindpswPresenter presenter;
    protected final boolean isPhone;

    public AccountCheckCallback(FindpswPresenter presenter, boolean isPhone) {
        this.presenter = presenter;
        this.isPhone = isPhone;
    }

    @Override
    public void onSuccess(String answer) {
        String account = presenter.view.getEmail();
        String language = LayoutUtils.isChinese(presenter.context) ? "cn" : "en";
        if (isPhone) {
            presenter.model.sendSmsCode(account, language, new SendCodeCallback(presenter, true));
        } else {
            presenter.model.sendEmailCode(account, language, new SendCodeCallback(presenter, false));
        }
    }

    @Override
    public void onError(int code) {
        presenter.view.dismissProgressDialog();
        presenter.view.showToast(code);
    }

    @Override
    public void onFailure() {
        presenter.view.dismissProgressDialog();
        presenter.view.showToast(Constants.FP_NETWORK_DELAY);
    }
}
