package io.gree.activity.account.userinfo.model;

import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.AccountAvailableBean;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.lib.callback.PermissionCallback;

/**
 * Binds an e-mail address to the signed-in account, proven by a code sent to it.
 */
public class BindMailModel {

    /** onSuccess(JSON with exist: whether the address already belongs to an account). */
    public void checkAccountAvailable(AccountAvailableBean bean, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().checkAccountRequest(bean, callback);
    }

    /** onSuccess(JSON with emailId). */
    public void sendEmailCode(String email, String language, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().getEmailCodeRequest(email, language, callback);
    }

    /** Binds the address and stores it in the session before the callback hears onSuccess. */
    public void bindEmail(long emailId, String code, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().bindEmailRequest(emailId, code, ApiCallback.then(callback, answer ->
                GreeApplaction.getSyncManager().setEmail(new JsonParser().parse(answer).getAsJsonObject().get("email").getAsString())));
    }
}
