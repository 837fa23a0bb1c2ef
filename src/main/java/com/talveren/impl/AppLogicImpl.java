package com.talveren.impl;

import com.talveren.application.GreeApplaction;
import com.talveren.manager.AppLogic;

public class AppLogicImpl implements AppLogic {
    private final GreeApplaction app;

    public AppLogicImpl(GreeApplaction app) {
        this.app = app;
    }
}
