package io.gree.activity.loading.presenter;

import android.content.Context;

import com.talveren.application.GreeApplaction;
import com.talveren.config.SettingHelper;
import com.talveren.db.GroupCmdBean;

import io.gree.activity.loading.view.LoadingView;

/**
 * The start screen's work: waits for the application to be ready and makes the two default
 * scenes on the first start.
 */
public class LoadingInitPresenter {
    /** How long the start screen waits at most for the application to become ready. */
    private static final long READY_TIMEOUT_MS = 10000;

    public Context context;
    public SettingHelper preferenceHelper;
    public GroupHelper groupHelper = new GroupHelper();
    private final LoadingView view;

    public LoadingInitPresenter(Context context, LoadingView view) {
        this.context = context;
        this.view = view;
        this.preferenceHelper = new SettingHelper(context);
    }

    /** Waits, bounded, until GreeApplaction is ready, then tells the view. */
    public class InitTask implements Runnable {
        @Override
        public void run() {
            long end = System.currentTimeMillis() + READY_TIMEOUT_MS;
            while (!GreeApplaction.isReady() && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
            view.toAct();
        }
    }

    /** Makes the default scenes of a signed-out user: back home first (id 1), then leave home (id 2). */
    public static class GroupHelper {
        public void createDefaultGroups(SettingHelper settings, String backHomeName, String leaveHomeName) {
            settings.setBackHomeGroupId(insert(backHomeName, "scene_-1"));
            settings.setLeaveHomeGroupId(insert(leaveHomeName, "scene_-2"));
            settings.preferences.edit().putBoolean("isCreateCCGroup", true).apply();
        }

        private int insert(String name, String sceneId) {
            GroupCmdBean bean = new GroupCmdBean();
            bean.setGroupname(name);
            bean.setCmdcount(0);
            bean.setHomeId(-1);
            bean.setSceneId(sceneId);
            return GreeApplaction.getPluginDb().insertGroup(bean);
        }
    }
}
