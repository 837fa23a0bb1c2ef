/*
 * Drives the scene list. To run a scene, it sends the commands from a worker thread and collects
 * the answers on the main thread. Its callback classes turn cloud answers into the scene list,
 * into a scene's commands in the local database, or into deletions. online() decides whether the
 * cloud is used at all. groupList is the list the screen shows: deletion removes scenes from it in
 * place and then rebuilds the view from it. Loaded commands replace the scene's local ones. An
 * online delete changes the cloud's list first and the database only after that succeeds.
 */
package io.gree.activity.gcontrol.gchome.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.CmdServerBean;
import com.talveren.bean.SceneServerBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtils;
import com.talveren.manager.PluginDb;
import com.talveren.widget.ConfirmDialog;

import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;
import io.gree.activity.gcontrol.gchome.callback.SceneCmdCallback;
import io.gree.activity.gcontrol.gchome.callback.SceneExecCallback;
import io.gree.activity.gcontrol.gchome.callback.SceneListCallback;
import io.gree.activity.gcontrol.gchome.model.CCHomeModel;
import io.gree.activity.gcontrol.gchome.view.CCView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the scene list: loads the scenes and their commands from the cloud, runs a scene
 * and deletes scenes.
 */
public class CCHomePresenter {
    /**
     * The same list the screen shows. DeleteConfirmListener removes scenes from it in place.
     */
    public List<GroupCmdBean> groupList;
    public CCView view;
    public CentralizedControlActivity activity;
    /**
     * DeleteConfirmListener reads this, so it must hold the scenes to delete before onConfirm
     * runs.
     */
    public List<GroupCmdBean> deleteList;
    public GroupCmdBean currentBean;
    public CCHomeModel model = new CCHomeModel();

    public CCHomePresenter(CentralizedControlActivity activity, CCView view, List<GroupCmdBean> groupList) {
        this.activity = activity;
        this.view = view;
        this.groupList = groupList;
    }

    /** True when signed in with a current home: the scenes then live in the cloud too. */
    public static boolean online() {
        // All three must hold. For example, a signed-in user with no current home still counts as
        // offline, and the cloud is not used.
        return !TextUtils.isEmpty(GreeApplaction.getSyncManager().getUserName())
                && GreeApplaction.getSyncManager().getUid() > 0
                && GreeApplaction.getHostSettings().getCurrentHome() != null;
    }

    /** Runs the scene at this position: each command goes to its device; the mark goes when all have answered. */
    public void executeCmd(int position) {
        GroupCmdBean group = groupList.get(position);
        // Loaded commands are used when present; otherwise the scene's commands are read from the
        // database.
        List<CmdDbBean> cmds = group.cmdList != null ? group.cmdList
                : GreeApplaction.getPluginDb().getCmdsBySceneId(group.getSceneId());
        // A one-element array lets the anonymous callbacks set the flag. All of them run before
        // done, because done is posted last to the same main-thread handler.
        final boolean[] failed = {false};
        sendCmd(cmds, new SceneExecCallback() {
            @Override
            public void onResult(String result, CmdDbBean cmdBean) {
                // Once true, the flag stays true. For example, answers with r 200, 500 and 200
                // leave it set.
                failed[0] |= !applied(result);
            }

            @Override
            public void onError(String mac) {
                failed[0] = true;
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Clears the progress mark whichever row holds it, whether or not the run failed.
                activity.getMyAdapter().setExecutingPosition(-1);
                view.refreshUI();
                if (failed[0]) {
                    view.showToastMsg(Constants.CC_WARMING_NETWORK);
                }
            }
        });
    }

    /** True when a device's answer to a command says it was applied ("r":200). */
    static boolean applied(String answer) {
        try {
            // Anything that fails here counts as not applied: unparsable text, a non-object, a
            // missing r (which throws on getAsInt) or a non-numeric r.
            return new JsonParser().parse(answer).getAsJsonObject().get("r").getAsInt() == 200;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Sends each command's JSON to its device ("sub@main" for a sub-device) off the main thread and
     * reports each answer, then runs done, on the main thread.
     */
    public static void sendCmd(final List<CmdDbBean> cmds, final SceneExecCallback callback, final Runnable done) {
        // Bound to the main looper, so every callback reaches the UI thread whichever thread
        // called sendCmd.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final CmdDbBean cmd : cmds) {
                    // Commands go out one after another: the next is sent only after sendData has
                    // returned for the previous one.
                    final String answer = GreeApplaction.getDeviceRepository().sendData(cmd.getMac(), cmd.getCmdjson());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty or null answer counts as no reply and is reported by mac
                            // alone.
                            if (TextUtils.isEmpty(answer)) {
                                callback.onError(cmd.getMac());
                            } else {
                                callback.onResult(answer, cmd);
                            }
                        }
                    });
                }
                // Posted after every answer's post, so done runs last. A null done is skipped.
                if (done != null) {
                    main.post(done);
                }
            }
        }).start();
    }

    /** Hands the stored scene list (JSON [SceneServerBean]) of the current home to the callback. */
    public static class SceneListLoader extends PermissionCallback {
        private final SceneListCallback callback;

        public SceneListLoader(CCHomePresenter presenter, SceneListCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String answer) {
            // valueOf gives null when nothing is stored, and listOf passes that null on. The
            // callback therefore gets null, not an empty list.
            callback.onSceneListLoaded(CCHomeModel.listOf(CCHomeModel.valueOf(answer), SceneServerBean[].class));
        }

        @Override
        public void onFailure() {
            callback.onSceneListFailed();
        }
    }

    /**
     * Takes a scene's commands from the cloud (JSON [CmdServerBean]) into the local database and
     * the group's cmdList; on failure the group gets the local ones.
     */
    public static class SceneCmdLoader extends ApiCallback {
        private final GroupCmdBean group;
        private final SceneCmdCallback callback;

        public SceneCmdLoader(CCHomePresenter presenter, GroupCmdBean group, SceneCmdCallback callback) {
            this.group = group;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String answer) {
            // A null value, meaning nothing stored, leaves the scene with no commands after the
            // delete below.
            List<CmdServerBean> servers = CCHomeModel.listOf(CCHomeModel.valueOf(answer), CmdServerBean[].class);
            PluginDb db = GreeApplaction.getPluginDb();
            // The scene's local commands are deleted first, so the database ends up holding
            // exactly the cloud's list, with no duplicates.
            for (CmdDbBean old : db.getCmdsBySceneId(group.getSceneId())) {
                db.deleteCmd(old.getId());
            }
            List<CmdDbBean> list = new ArrayList<>();
            for (CmdServerBean server : servers == null ? new ArrayList<CmdServerBean>() : servers) {
                CmdDbBean cmd = new CmdDbBean();
                cmd.setMac(server.getMac());
                cmd.setCmdjson(server.getCmdjson());
                cmd.setRemark(server.getRemark());
                cmd.setDat(server.getDat());
                cmd.setGroupSceneId(group.getSceneId());
                cmd.setGroupCmdId(group.getId());
                // Keeps the new database id on the bean, so later updates or deletes find the row.
                cmd.setId(db.insertCmd(cmd));
                list.add(cmd);
            }
            group.cmdList = list;
            // The count is kept in step with the list and stored with the group, so the row's
            // count matches its children.
            group.setCmdcount(list.size());
            db.updateGroupCmd(group);
            callback.onSceneCmdLoaded();
        }

        @Override
        public void onError(int code) {
            // Turns the error code into a readable message.
            failed(APIErrParse.parse(GreeApplaction.getInstance(), code));
        }

        @Override
        public void onFailure() {
            failed(GreeApplaction.getInstance().getString(R.string.GR_Warning_Network));
        }

        private void failed(String msg) {
            // Falls back to the phone's commands, so the list and executeCmd still have the
            // commands that were saved locally.
            group.cmdList = GreeApplaction.getPluginDb().getCmdsBySceneId(group.getSceneId());
            callback.onSceneCmdFailed(msg);
        }
    }

    /** Deletes the scenes of deleteList: from the cloud's scene list and keys, then locally. */
    public static class DeleteConfirmListener implements ConfirmDialog.ConfirmListener {
        private final CCHomePresenter presenter;

        public DeleteConfirmListener(CCHomePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onConfirm() {
            // Both deleted() and the failure path hide this again.
            presenter.view.showLoading();
            // Offline, scenes are deleted only from the phone.
            if (!online()) {
                deleted();
                return;
            }
            // Mapping each scene id to null tells updateSceneList to remove that scene from the
            // list.
            Map<String, String> names = new HashMap<>();
            for (GroupCmdBean group : presenter.deleteList) {
                names.put(group.getSceneId(), null);
            }
            presenter.model.updateSceneList(names, new PermissionCallback() {
                @Override
                public void onRequestSuccess() {
                    for (GroupCmdBean group : presenter.deleteList) {
                        // Storing "" clears each scene's own key. The empty callback ignores the
                        // answer, and deleted() runs without waiting for these requests.
                        presenter.model.setHomeData(group.getSceneId(), "", new PermissionCallback() {
                        });
                    }
                    deleted();
                }

                @Override
                public void onRequestFailed(String code) {
                    // When the list update fails, the database and groupList are left as they
                    // were.
                    presenter.view.hideLoading();
                    presenter.view.showToastMsg(Constants.CC_WARMING_NETWORK);
                }
            });
        }

        private void deleted() {
            PluginDb db = GreeApplaction.getPluginDb();
            for (GroupCmdBean group : presenter.deleteList) {
                // A scene's commands are deleted before the scene itself.
                for (CmdDbBean cmd : db.getCmdsBySceneId(group.getSceneId())) {
                    db.deleteCmd(cmd.getId());
                }
                db.deleteGroupCmd(group.getId());
            }
            // Changes the shared list in place, then rebuilds the adapter, the layout and the add
            // view from it.
            presenter.groupList.removeAll(presenter.deleteList);
            presenter.view.setAdapterData(presenter.groupList);
            presenter.view.initListLayout(presenter.groupList);
            presenter.view.initAddView();
            // Hands over a copy, so the view cannot change groupList through it.
            presenter.view.refreshDeleteSuccessItemExpand(new ArrayList<>(presenter.groupList));
            presenter.view.hideLoading();
        }

        @Override
        public void onCancel() {
        }
    }
}
