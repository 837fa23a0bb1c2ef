package io.gree.activity.account.thirduserlogin.model;

import com.google.gson.Gson;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.ThirdInfoBean;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.manager.SessionStore;
import com.talveren.manager.SyncManager;

/**
 * Signs a third-party identity in (signing it up on first use) on the current server.
 */
public class ThirdUserLoginModel {

    /** onSuccess(the sign-in answer, for SyncManager.setLoginInfo) as IAPIManger answers. */
    public void thirdLogin(ThirdLoginBean bean, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().thirdLoginRequest(bean.getUtype(), bean, callback);
    }

    /**
     * Stores the session of a third-party sign-in's answer, and remembers its identity with the
     * index of the current server in the server list, so that the next sign-in with it goes
     * straight in on that server.
     */
    public static void saveSession(String answer, int loginType) {
        SyncManager sync = GreeApplaction.getSyncManager();
        SessionStore store = GreeApplaction.getSessionStore();
        sync.setLoginInfo(answer, loginType);
        ThirdInfoBean info = new ThirdInfoBean();
        info.setOpenId(sync.getOpenid());
        info.setUtype(sync.getUtype());
        info.setServerId(Math.max(0, store.getServerList().indexOf(store.getCurrentServer())));
        sync.setThirdLoginInfo(new Gson().toJson(info));
    }
}
