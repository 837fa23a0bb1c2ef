/*
 * Stand-in for the Facebook SDK's LoginButton (a sign-in service, not rebuilt): the app declares a
 * field of this type but never makes or shows one (it signs in through LoginManager).
 */
package com.facebook.login.widget;

import android.content.Context;
import android.widget.Button;

public class LoginButton extends Button {

    public LoginButton(Context context) {
        super(context);
    }
}
