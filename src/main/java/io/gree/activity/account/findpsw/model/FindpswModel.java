package io.gree.activity.account.findpsw.model;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.callback.PermissionCallback;

/**
 * The forgotten-password model: sends the codes that prove the account's phone or e-mail.
 */
public class FindpswModel {

    /** onSuccess(JSON with smsId). */
    public void sendSmsCode(String tel, String language, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().getSmsCodeRequest(tel, language, callback);
    }

    /** onSuccess(JSON with emailId). */
    public void sendEmailCode(String email, String language, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().getEmailCodeRequest(email, language, callback);
    }
}
