package io.gree.activity.account.changepsw.model;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.callback.PermissionCallback;

/**
 * Changes the signed-in user's password; keeps whether each of the three fields is hidden.
 */
public class ChangepswModel {
    private boolean oldHidden = true;
    private boolean newHidden = true;
    private boolean confirmHidden = true;

    /** Fewer than 6 characters. */
    public boolean isPwdLengthInvalid(String psw) {
        return psw.length() < 6;
    }

    public boolean isPwdSame(String psw, String confirm) {
        return psw.equals(confirm);
    }

    /** A wrong old password is refused with Constants.R_WRONG_PASSWORD. */
    public void changePassword(long uid, String token, String oldPsw, String newPsw, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().changePasswordRequest(uid, token, oldPsw, newPsw, callback);
    }

    public boolean toggleOldPwdVisible() {
        return oldHidden = !oldHidden;
    }

    public boolean toggleNewPwdVisible() {
        return newHidden = !newHidden;
    }

    public boolean toggleConfirmPwdVisible() {
        return confirmHidden = !confirmHidden;
    }
}
