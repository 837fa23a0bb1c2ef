package io.gree.activity.account.register.presenter;

import com.google.gson.JsonParser;
import com.talveren.corelibrary.Bean.PhoneRegisterBean;
import com.talveren.greeplus.R;

/**
 * The answer to sending the SMS code of a phone registration: on to the code screen with the
 * registration and the code's id.
 */
public class RegisterSmsCodeCallback extends RegisterCallback {
    private final PhoneRegisterBean bean;

    public RegisterSmsCodeCallback(UserRegisterPresenter presenter, PhoneRegisterBean bean) {
        super(presenter);
        this.bean = bean;
    }

    @Override
    public void onSuccess(String answer) {
        bean.setSmsId(new JsonParser().parse(answer).getAsJsonObject().get("smsId").getAsString());
        presenter.registerView.hideLoading();
        presenter.registerView.showToast(R.string.GR_Warning_Send_Code_Success);
        presenter.registerView.toVerifyAct(bean);
    }
}
