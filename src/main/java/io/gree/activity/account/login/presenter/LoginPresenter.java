package io.gree.activity.account.login.presenter;

import android.content.Context;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.ServerBean;

import io.gree.activity.account.DistrictPopup;
import io.gree.activity.account.login.model.LoginModel;
import io.gree.activity.account.login.view.LoginView;

/**
 * The login screen's presenter: its view, the login model and the region chooser.
 */
public class LoginPresenter {
    public final Context context;
    public final LoginView loginView;
    public final LoginModel loginModel;
    public final DistrictPopup districtPopup;
    /** The login type a third-party sign-in stores: 2 Facebook, 3 QQ, 4 WeChat. */
    public int loginType;

    public LoginPresenter(Context context, LoginView loginView) {
        this.context = context;
        this.loginView = loginView;
        loginModel = new LoginModel(context);
        districtPopup = new DistrictPopup(context, loginView::setLocalArea);
    }

    /** Makes the server the current one, so that the sign-in goes to it. */
    public void setServer(ServerBean server) {
        GreeApplaction.getSessionStore().setCurrentServer(server);
    }
}
