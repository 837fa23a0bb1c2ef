package com.talveren.impl;

import android.content.Context;

import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.Prefs;
import com.talveren.manager.SessionStore;

/**
 * Keeps the server setting and the session token in the app's settings file, so that they are
 * readable before init has run.
 */
public class SessionStoreImpl implements SessionStore {
    private boolean gFlag;

    @Override
    public void init(Context context, boolean gFlag) {
        this.gFlag = gFlag;
    }

    @Override
    public void setGFlag(boolean gFlag) {
        this.gFlag = gFlag;
    }

    @Override
    public String getHost() {
        Context context = GreeApplaction.getInstance();
        return (String) Prefs.get(context, "cloud_host", context.getString(R.string.cloud_host));
    }

    @Override
    public String getToken() {
        return (String) Prefs.get(GreeApplaction.getInstance(), "token", "");
    }

    @Override
    public void refreshToken() {
    }
}
