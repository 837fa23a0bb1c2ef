package io.gree.activity.account.register.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.bean.ServerBean;
import com.talveren.corelibrary.Bean.PhoneRegisterBean;
import com.talveren.util.LayoutUtils;

import io.gree.activity.account.DistrictPopup;
import io.gree.activity.account.register.model.RegisterFormHelper;
import io.gree.activity.account.register.view.RegisterView;

/**
 * The register screen's presenter: its view, the form's checks and the region chooser.
 */
public class UserRegisterPresenter {
    public final Context context;
    public final RegisterView registerView;
    public final DistrictPopup districtPopup;
    public final RegisterFormHelper formHelper;
    /** The login type a third-party sign-in stores: 2 Facebook, 3 QQ, 4 WeChat. */
    public int loginType;

    public UserRegisterPresenter(Context context, RegisterView registerView) {
        this.context = context;
        this.registerView = registerView;
        districtPopup = new DistrictPopup(context, registerView::setLocalArea);
        formHelper = new RegisterFormHelper(registerView);
    }

    /** Makes the server the current one, so that the sign-in goes to it. */
    public void setServer(ServerBean server) {
        GreeApplaction.getSessionStore().setCurrentServer(server);
    }

    /**
     * Registers the form's account on the current server: by e-mail when tel is "", else by that
     * phone number, whose SMS code is sent first and checked on the verify screen.
     */
    public void register(String tel, RegisterActivityInfo info) {
        registerView.showLoading();
        if (TextUtils.isEmpty(tel)) {
            GreeApplaction.getCoreLib().getApiManager().registerRequest(info, new RegisterCallback(this));
        } else {
            PhoneRegisterBean bean = new PhoneRegisterBean();
            bean.setTel(tel);
            bean.setUname(info.getUserName());
            bean.setPsw(info.getPsw());
            GreeApplaction.getCoreLib().getApiManager().getSmsCodeRequest(tel, LayoutUtils.isChinese(context) ? "cn" : "en",
                    new RegisterSmsCodeCallback(this, bean));
        }
    }
}
