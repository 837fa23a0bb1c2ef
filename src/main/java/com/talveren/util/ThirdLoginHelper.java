package com.talveren.util;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talveren.corelibrary.Bean.ThirdLoginBean;

import io.gree.activity.account.thirduserlogin.listener.ThirdLoginListener;

import java.util.Collections;

/**
 * Signs in through a third-party service and tells listener the identity (openid, name and the
 * service: "FB", "QQ" or "WX"). The sign-in answers after the call returns, so the caller sets
 * listener right after starting it.
 */
public class ThirdLoginHelper {
    public ThirdLoginListener listener;

    /** Starts the Facebook sign-in; the activity hands its results to the CallbackManager returned. */
    public CallbackManager loginFacebook(Activity activity) {
        CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                ThirdLoginBean bean = new ThirdLoginBean();
                bean.setOpenid(result.getAccessToken().getUserId());
                Profile profile = Profile.getCurrentProfile();
                bean.setNname(profile == null ? "" : profile.getName());
                bean.setUtype("FB");
                listener.onAuthSuccess(bean);
            }

            @Override
            public void onCancel() {
                listener.onAuthCanceled();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        return callbackManager;
    }

    /**
     * QQ ("QQ") and WeChat ("WX") sign-in go through ShareSDK, whose sign-in service is not part
     * of this build (the screens never offer them): the sign-in fails.
     */
    public void login(String platform) {
        listener.onAuthFailed();
    }
}
