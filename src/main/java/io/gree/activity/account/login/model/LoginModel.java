package io.gree.activity.account.login.model;

import android.content.Context;
import android.os.Build;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.util.DeviceInfo;

/**
 * Signs in with an account name (or e-mail or phone) and password on the current server.
 */
public class LoginModel {
    private final Context context;
    private boolean passwordHidden = true;

    public LoginModel(Context context) {
        this.context = context;
    }

    /** Constants.COMMON_SUBMIT_SUCCESS, or the ACCOUNT_* code of the first thing wrong with the form. */
    public int checkInput(String email, String pwd, String localArea) {
        if (email == null || email.trim().isEmpty()) {
            return Constants.ACCOUNT_INPUT_USERIS_NULL;
        } else if (email.trim().length() < 3) {
            return Constants.ACCOUNT__USERNAME_AT_LEAST_3;
        } else if (pwd == null || pwd.isEmpty()) {
            return Constants.ACCOUNT_INPUT_PASSWORD_NULL;
        } else if (pwd.length() < 6) {
            return Constants.ACCOUNT_PASSWORD_AT_LEAST_6;
        } else if (localArea == null || localArea.isEmpty()) {
            return Constants.ACCOUNT_CHOOSE_DISTRICT_NULL;
        }
        return Constants.COMMON_SUBMIT_SUCCESS;
    }

    /**
     * Signs in, naming this phone (the id that the "session ended" notice compares), and stores
     * the session (login type 1) before the callback hears onSuccess; a refusal reaches it as
     * ApiCallback.onError(code) (Constants.R_NO_ACCOUNT, R_WRONG_PASSWORD...).
     */
    public void login(String email, String pwd, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().loginRequest(email.trim(), pwd, DeviceInfo.getDeviceId(), Build.MODEL,
                ApiCallback.then(callback, answer -> GreeApplaction.getSyncManager().setLoginInfo(answer, 1)));
    }

    /** Flips whether the password is hidden (at first it is) and gives the new state. */
    public boolean switchPasswordHidden() {
        passwordHidden = !passwordHidden;
        return passwordHidden;
    }
}
