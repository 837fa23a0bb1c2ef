package io.gree.activity.leftmenu.leftmenufragment.presenter;

import com.talveren.application.GreeApplaction;
import com.talveren.manager.SyncManager;

import io.gree.activity.leftmenu.leftmenufragment.view.LeftMenuView;

/**
 * The drawer menu's presenter; its model is the signed-in account.
 */
public class LeftMenuPresenter {
    public LeftMenuView view;
    public SyncManager model;

    public LeftMenuPresenter(LeftMenuView view) {
        this.view = view;
        this.model = GreeApplaction.getSyncManager();
    }
}
