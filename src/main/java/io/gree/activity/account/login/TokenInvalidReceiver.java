package io.gree.activity.account.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the cloud refuses the signed-in user's token (SessionStore.ACTION_TOKEN_INVALID), opens the
 * login screen with its "session ended" notice. The session is left as it is: the notice asks the
 * cloud which phone holds it now, then clears it.
 */
public class TokenInvalidReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startActivity(new Intent().setClassName(context, "io.gree.activity.account.login.LoginActivity")
                .putExtra("tokenInvalid_Login", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
