package io.gree.activity.gcontrol.gcadd.presenter;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtils;

import io.gree.activity.gcontrol.gcadd.view.CentralizedControlAddView;
import io.gree.activity.gcontrol.gchome.callback.SceneCmdCallback;
import io.gree.activity.gcontrol.gchome.model.CCHomeModel;
import io.gree.activity.gcontrol.gchome.presenter.CCHomePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Presenter of the screen that makes or edits a scene: the current home's devices (each main
 * device followed by its sub-devices), the scene's commands, one a device, keyed by the device's
 * mac ("sub@main" for a sub-device).
 */
public class CentralizedControlAddPresenter {
    public List<DeviceBean> devices = new ArrayList<>();
    public List<CmdDbBean> cmdDbs = new ArrayList<>();
    /** Which devices are checked, indexed like devices; brought up to date by getCheckedDevices. */
    public List<Boolean> checkedStates = new ArrayList<>();
    public boolean noneChosen = true;
    public String groupCmdJson;
    public CentralizedControlAddView view;
    /** Database id of the scene in edit mode. */
    public int groupCmdId;
    public boolean isEdit;
    public DeviceBean currentDevice;
    public CCHomeModel model = new CCHomeModel();
    private final String sceneId;
    /** Scene ids of the two default scenes, which the home's scene list leaves out. */
    private final List<String> defaults;

    public CentralizedControlAddPresenter(CentralizedControlAddView view, boolean isEdit, int groupCmdId, String sceneId,
            String groupCmdJson) {
        this.view = view;
        this.isEdit = isEdit;
        this.groupCmdId = groupCmdId;
        this.sceneId = sceneId;
        this.groupCmdJson = groupCmdJson;
        HomeBean home = GreeApplaction.getHostSettings().getCurrentHome();
        List<DeviceBean> all = new ArrayList<>(GreeApplaction.getDeviceRepository().getDevices().values());
        Collections.sort(all, new Comparator<DeviceBean>() {
            @Override
            public int compare(DeviceBean a, DeviceBean b) {
                return a.getMac().compareTo(b.getMac());
            }
        });
        for (DeviceBean device : all) {
            if (!device.getIsSubDev() && (home == null || device.getHomeId() == home.getId())) {
                devices.add(device);
                devices.addAll(GreeApplaction.getDeviceRepository().getSubDevices(device.getMac()));
            }
        }
        if (isEdit) {
            cmdDbs.addAll(GreeApplaction.getPluginDb().getCmdsBySceneId(sceneId));
            final GroupCmdBean group = JsonUtils.fromJson(groupCmdJson, GroupCmdBean.class);
            if (CCHomePresenter.online() && group != null) {
                // The cloud holds the scene's commands; the local ones may not have been loaded.
                view.showLoading();
                model.requestSceneCmdList(sceneId, new CCHomePresenter.SceneCmdLoader(null, group, new SceneCmdCallback() {
                    @Override
                    public void onSceneCmdLoaded() {
                        cmdDbs.clear();
                        cmdDbs.addAll(group.cmdList);
                        view.getCCAdapter().showSceneCmds(cmdDbs);
                        view.getCCAdapter().notifyDataSetChanged();
                        view.hideLoading();
                    }

                    @Override
                    public void onSceneCmdFailed(String msg) {
                        view.hideLoading();
                    }
                }));
            }
        }
        defaults = home == null ? Arrays.asList("scene_-1", "scene_-2")
                : Arrays.asList("scene_" + home.getId() + "_1", "scene_" + home.getId() + "_2");
        view.setToolBarTitle(isEdit ? R.string.scene_edit_title : R.string.scene_add_title);
        view.setIsEdit(!defaults.contains(sceneId));
        view.isShowNoneHint(devices.isEmpty());
    }

    /** The key a device's command is kept under. */
    public static String key(DeviceBean device) {
        return device.getIsSubDev() ? device.getMac() + "@" + device.getMainMac() : device.getMac();
    }

    public static boolean isSameDevice(CmdDbBean cmd, DeviceBean device) {
        return key(device).equals(cmd.getMac());
    }

    /** Takes the checks from the list and returns the checked devices. */
    public ArrayList<DeviceBean> getCheckedDevices() {
        checkedStates.clear();
        checkedStates.addAll(view.getCCAdapter().checkedStates);
        noneChosen = true;
        ArrayList<DeviceBean> checked = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            if (checkedStates.get(i)) {
                checked.add(devices.get(i));
            }
        }
        return checked;
    }

    /** Sets the command of the device of this key, storing a new one at once. */
    public void setDeviceCmd(String mac, String cmdjson, String remark, String dat) {
        CmdDbBean cmd = null;
        for (CmdDbBean each : cmdDbs) {
            if (mac.equals(each.getMac())) {
                cmd = each;
            }
        }
        if (cmd == null) {
            cmd = new CmdDbBean();
            cmd.setMac(mac);
            cmd.setGroupCmdId(groupCmdId);
            cmd.setGroupSceneId(isEdit ? sceneId : null);
        }
        cmd.setCmdjson(cmdjson);
        cmd.setRemark(remark);
        cmd.setDat(dat);
        if (cmdDbs.contains(cmd)) {
            GreeApplaction.getPluginDb().updateCmd(cmd);
        } else {
            cmd.setId(GreeApplaction.getPluginDb().insertCmd(cmd));
            cmdDbs.add(cmd);
        }
    }

    /**
     * Answer of storing the scene's commands in the cloud: then the scene is stored and listed in
     * the home's scene list, and the screen goes back with it.
     */
    public class SaveCallback extends PermissionCallback {
        private final GroupCmdBean bean;

        public SaveCallback(GroupCmdBean bean) {
            this.bean = bean;
        }

        @Override
        public void onRequestSuccess() {
            if (isEdit) {
                GreeApplaction.getPluginDb().updateGroupCmd(bean);
            }
            if (defaults.contains(bean.getSceneId())) {
                saved();
                return;
            }
            model.updateSceneList(Collections.singletonMap(bean.getSceneId(), bean.getGroupname()), new PermissionCallback() {
                @Override
                public void onRequestSuccess() {
                    saved();
                }

                @Override
                public void onRequestFailed(String code) {
                    SaveCallback.this.onRequestFailed(code);
                }
            });
        }

        private void saved() {
            view.hideLoading();
            view.toCCHomeActivity(bean);
        }

        @Override
        public void onRequestFailed(String code) {
            view.hideLoading();
            view.showToastMsg(R.string.GR_Save_Failed);
        }
    }
}
