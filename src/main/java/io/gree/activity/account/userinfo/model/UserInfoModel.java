package io.gree.activity.account.userinfo.model;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.callback.PermissionCallback;

/**
 * The user details page's model.
 */
public class UserInfoModel {

    /** Ends the session at the cloud and signs out here. */
    public void logout() {
        GreeApplaction.getCoreLib().getApiManager().logoutRequest(new PermissionCallback() {
        });
        GreeApplaction.getSyncManager().clear();
    }
}
