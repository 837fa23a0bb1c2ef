package com.talveren.impl;

import android.content.Context;

import com.talveren.manager.HostSettings;

public class HostSettingsImpl implements HostSettings {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
