package io.gree.activity.home.presenter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.CmdServerBean;
import com.talveren.bean.HomeBean;
import com.talveren.bean.VersionMessageBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtils;
import com.talveren.manager.PluginDb;
import com.talveren.manager.SyncManager;
import com.talveren.widget.DropDownMenu;

import io.gree.activity.gcontrol.gchome.callback.SceneCmdCallback;
import io.gree.activity.gcontrol.gchome.callback.SceneExecCallback;
import io.gree.activity.home.model.HomeModel;
import io.gree.activity.home.model.HomeModelImpl;
import io.gree.activity.home.view.HomeView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The home screen's presenter: the user's homes and the current one, its devices and scenes,
 * running a scene, the update check.
 */
public class HomePresenter {
    /** The scenes on the strip; the strip's adapter shows this list. */
    public final List<GroupCmdBean> sceneList = new ArrayList<>();
    /** The home whose scenes and devices the screen shows (null before the first). */
    private Integer shownHomeId;
    /** The home switcher (null until the homes are loaded) and the names it lists. */
    public DropDownMenu dropDownMenu;
    public ArrayAdapter<String> homeListAdapter;
    public HomeView view;
    public HomeModel model;
    /** The scene run under way. */
    public Subscription subscription;
    /** Show the devices even while the screen is not in front (set before a new intent is handled). */
    public boolean forceRefresh = true;
    private final List<HomeBean> homes = new ArrayList<>();

    public HomePresenter(HomeView view) {
        this.view = view;
        this.model = new HomeModelImpl();
    }

    /** Signed out (the button leads to the login), or allowed to add devices to the current home. */
    public static boolean shouldShowAdd() {
        return GreeApplaction.getSyncManager().getUserId() <= 0 || GreeApplaction.getHostSettings().canConfigDevice();
    }

    /**
     * Shows the current home's devices (every known device when there is no current home) while
     * the screen is in front, or once when forceRefresh is set.
     */
    public void refreshDevices() {
        if (view.isInFront() || forceRefresh) {
            forceRefresh = false;
            ConcurrentHashMap<String, DeviceBean> devices = GreeApplaction.getDeviceRepository().getDevices();
            HomeBean home = GreeApplaction.getHostSettings().getCurrentHome();
            if (home != null) {
                devices = new ConcurrentHashMap<>(devices);
                for (Map.Entry<String, DeviceBean> entry : devices.entrySet()) {
                    if (entry.getValue().getHomeId() != home.getId()) {
                        devices.remove(entry.getKey());
                    }
                }
            }
            view.updateUI(devices);
        }
    }

    /** After plugins were downloaded: the devices get their status requests and are shown. */
    public void refreshData() {
        syncDevices();
        forceRefresh = true;
        refreshDevices();
    }

    /** Loads the user's homes from the cloud into the switcher; then done (may be null). */
    public void loadHomeList(final PermissionCallback done) {
        if (GreeApplaction.getSyncManager().getUserId() <= 0) {
            view.hideShowTriangle(true);
            if (done != null) {
                done.onFailure();
            }
            return;
        }
        GreeApplaction.getHostSettings().refreshHomes(new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                showHomes();
                if (done != null) {
                    done.onSuccess(result);
                }
            }

            @Override
            public void onFailure() {
                showHomes();
                if (done != null) {
                    done.onFailure();
                }
            }
        });
    }

    private void showHomes() {
        homes.clear();
        homes.addAll(GreeApplaction.getHostSettings().getHomes());
        List<String> names = new ArrayList<>();
        for (HomeBean home : homes) {
            names.add(URLDecoder.decode(home.getName()));
        }
        Context context = (Context) view;
        homeListAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names);
        dropDownMenu = new DropDownMenu(context, homeListAdapter);
        dropDownMenu.popupWindow.setOnDismissListener(() -> view.hideMask());
        dropDownMenu.setOnItemClickListener((parent, v, position, id) -> {
            dropDownMenu.popupWindow.dismiss();
            loadHome(homes.get(position), true);
        });
        view.hideShowTriangle(homes.size() <= 1);
        HomeBean current = GreeApplaction.getHostSettings().getCurrentHome();
        if (current != null && (shownHomeId == null || shownHomeId != current.getId())) {
            // the current home came (or changed) after the screen showed: its scenes and devices
            loadHome(current, true);
        } else if (current != null) {
            view.setHome(current.getName());
        }
    }

    /** Makes a home the current one and shows its name, scenes and devices (at once when refresh). */
    public void loadHome(HomeBean home, boolean refresh) {
        forceRefresh |= refresh;
        shownHomeId = home.getId();
        GreeApplaction.getHostSettings().setCurrentHome(home);
        view.setHome(home.getName());
        view.createHomeIdDefaultGroup();
        showScenes(GreeApplaction.getPluginDb().getGroupsByHome(home.getId()));
        syncDevices();
        refreshDevices();
        view.setBtnAddVisible(shouldShowAdd());
    }

    /** Pull to refresh: the homes from the cloud, the devices from the network; then the spinner stops. */
    public void reloadAll() {
        GreeApplaction.getDeviceRepository().refresh();
        loadHomeList(new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                done();
            }

            @Override
            public void onFailure() {
                done();
            }

            private void done() {
                syncDevices();
                refreshDevices();
                view.refreshCompleted();
            }
        });
    }

    /** The current home's devices as last loaded, shown again. */
    public void loadSavedState() {
        HomeBean current = GreeApplaction.getHostSettings().getCurrentHome();
        if (current != null) {
            view.setHome(current.getName());
        }
        refreshDevices();
    }

    /** The header: avatar, add button and message dot. */
    public void bindData() {
        view.setLoginIcon();
        view.setBtnAddVisible(shouldShowAdd());
        view.refreshMsgNew();
    }

    /** Shows these scenes on the strip; null shows the scenes kept without a home. */
    public void showScenes(List<GroupCmdBean> scenes) {
        sceneList.clear();
        sceneList.addAll(scenes != null ? scenes : GreeApplaction.getPluginDb().getGroupsByHome(-1));
        view.refreshSceneList(sceneList);
    }

    /** Offers the app's latest version when it is newer than this one, else the e-mail binding. */
    public void checkVersion(String language, String packageName) {
        GreeApplaction.getCoreLib().getApiManager().getAppVersionRequest(language, packageName, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                VersionMessageBean bean = JsonUtils.fromJson(result, VersionMessageBean.class);
                if (bean != null && bean.getVersion() > Integer.parseInt(view.getVersionCode())) {
                    view.showUpdateDialog(bean);
                } else {
                    view.checkMail();
                }
            }

            @Override
            public void onFailure() {
                view.checkMail();
            }
        });
    }

    /**
     * Fetches a scene's commands from the current home's cloud data into the local database (a
     * scene with nothing stored keeps its local commands).
     */
    public void doSceneRequested(final GroupCmdBean scene, final SceneCmdCallback callback) {
        HomeBean home = GreeApplaction.getHostSettings().getCurrentHome();
        if (home == null) {
            callback.onSceneCmdLoaded();
            return;
        }
        GreeApplaction.getCoreLib().getApiManager().getHomeDataRequest(home.getId(), scene.getSceneId(), new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                JsonElement value = new JsonParser().parse(result).getAsJsonObject().get("value");
                if (value != null && !value.isJsonNull() && !value.getAsString().isEmpty()) {
                    List<CmdServerBean> list = JsonUtils.getGson().fromJson(value.getAsString(),
                            new TypeToken<List<CmdServerBean>>() {
                            }.getType());
                    PluginDb db = GreeApplaction.getPluginDb();
                    for (CmdDbBean old : db.getCmdsBySceneId(scene.getSceneId())) {
                        db.deleteCmd(old.getId());
                    }
                    for (CmdServerBean server : list) {
                        CmdDbBean cmd = new CmdDbBean();
                        cmd.setMac(server.getMac());
                        cmd.setCmdjson(server.getCmdjson());
                        cmd.setRemark(server.getRemark());
                        cmd.setDat(server.getDat());
                        cmd.setGroupSceneId(scene.getSceneId());
                        cmd.setGroupCmdId(scene.getId());
                        cmd.setId(db.insertCmd(cmd));
                    }
                    scene.setCmdcount(list.size());
                }
                callback.onSceneCmdLoaded();
            }

            @Override
            public void onFailure() {
                callback.onSceneCmdFailed(((Context) view).getString(R.string.GR_Warning_Request_Timeout));
            }
        });
    }

    /** Sends a scene's commands one after the other, off the main thread; each result comes back on it. */
    public void sendCmd(List<CmdDbBean> cmds, final SceneExecCallback callback) {
        subscription = Observable.from(new ArrayList<>(cmds)).observeOn(Schedulers.io())
                .map(cmd -> new Object[]{cmd, GreeApplaction.getDeviceRepository().sendToDevice(cmd.getMac(), cmd.getCmdjson())})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sent -> {
                    CmdDbBean cmd = (CmdDbBean) sent[0];
                    String reply = (String) sent[1];
                    if (reply == null || reply.isEmpty()) {
                        callback.onError(cmd.getMac());
                    } else {
                        callback.onResult(reply, cmd);
                    }
                });
    }

    /** Has the device repository load the signed-in user's devices of the current home. */
    private void syncDevices() {
        SyncManager user = GreeApplaction.getSyncManager();
        if (user.getUserId() > 0) {
            GreeApplaction.getDeviceRepository().syncDevices(user.getUserId(), user.getUserName(),
                    GreeApplaction.getSessionStore().getSessionId());
        }
    }
}
