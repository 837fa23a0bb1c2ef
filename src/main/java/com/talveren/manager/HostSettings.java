package com.talveren.manager;

import android.content.Context;

/**
 * The user's homes ("hosts") and the one currently shown.
 */
public interface HostSettings {

    void init(Context context);
}
