/*
 * Stand-in for the Facebook SDK's LoginManager. Facebook sign-in is a sign-in service and is not
 * rebuilt, so no sign-in page is shown: a log-in signs in the identity that the stand-in's setting
 * names (SharedPreferences file "facebook_stand_in", keys "id" and "name"), or is cancelled where
 * no id is set. The result reaches the registered callback through its CallbackManager on the main
 * thread, after the call returns, as the sign-in page's result would.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    /** The setting that names the identity which signs in. */
    public static final String SETTINGS = "facebook_stand_in";
    private static final int REQUEST_CODE = 0xFB01;
    private static LoginManager instance;
    private CallbackManagerImpl callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The next log-in answers this callback through this manager. */
    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        callbackManager = (CallbackManagerImpl) manager;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                Profile.setCurrentProfile(new Profile(data.getStringExtra("name")));
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("id"))));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        SharedPreferences settings = activity.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        String id = settings.getString("id", "");
        Intent data = new Intent().putExtra("id", id).putExtra("name", settings.getString("name", ""));
        int resultCode = id.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        CallbackManagerImpl manager = callbackManager;
        if (manager != null) {
            new Handler(Looper.getMainLooper()).post(() -> manager.onActivityResult(REQUEST_CODE, resultCode, data));
        }
    }
}
