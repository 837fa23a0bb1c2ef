package com.talveren.impl;

import android.content.Context;

import com.talveren.manager.SyncManager;

public class SyncManagerImpl implements SyncManager {
    private final Context context;

    public SyncManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public int getDeviceCount() {
        return 0;
    }

    @Override
    public void sync() {
    }
}
