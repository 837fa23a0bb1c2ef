package com.talveren.manager;

import android.content.Context;

/**
 * The session with the cloud: which server the app talks to, test mode and the session token.
 */
public interface SessionStore {

    void init(Context context, boolean gFlag);

    void setGFlag(boolean gFlag);

    /** Base address of the current server, e.g. "http://127.0.0.1:8080". */
    String getHost();

    String getToken();

    /** Asks the cloud to extend the current token. */
    void refreshToken();
}
