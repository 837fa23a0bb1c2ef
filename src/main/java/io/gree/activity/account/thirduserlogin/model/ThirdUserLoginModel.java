package io.gree.activity.account.thirduserlogin.model;

import com.google.gson.Gson;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.ServerBean;
import com.talveren.bean.ThirdInfoBean;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.manager.SessionStore;
import com.talveren.manager.SyncManager;

import java.util.List;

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
        // the list's servers are new objects on each read, so the current one is found by its id
        List<ServerBean> servers = store.getServerList();
        int position = 0;
        for (int i = 0; i < servers.size(); i++) {
            if (servers.get(i).getId() == store.getCurrentServer().getId()) {
                position = i;
            }
        }
        info.setServerId(position);
        sync.setThirdLoginInfo(new Gson().toJson(info));
    }
}
