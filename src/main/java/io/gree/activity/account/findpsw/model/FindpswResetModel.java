package io.gree.activity.account.findpsw.model;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.callback.PermissionCallback;

/**
 * Sets a new password for an account whose e-mail code was checked.
 */
public class FindpswResetModel {

    public void resetPassword(long emailId, String email, String newPsw, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().emailForgetPswRequest(emailId, email, newPsw, callback);
    }
}
