package io.gree.activity.account.thirduserlogin.model;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.lib.callback.PermissionCallback;

/**
 * Signs a third-party identity in (signing it up on first use) on the current server.
 */
public class ThirdUserLoginModel {

    /** onSuccess(the sign-in answer, for SyncManager.setLoginInfo) as IAPIManger answers. */
    public void thirdLogin(ThirdLoginBean bean, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().thirdLoginRequest(bean.getUtype(), bean, callback);
    }
}
