/*
 * Builds or edits a centralized-control group: the user names it, checks devices, and can set each
 * device's command in gcDeviceActivity. The state is held in the presenter: devices,
 * checkedStates, cmdDbs, noneChosen, currentDevice and groupCmdId. getCheckedDevices has to run
 * before checkedStates and noneChosen are read. On save, the menu listener brings the CmdDbBean
 * rows in line with the checked devices and writes the group row. It then sends the commands as
 * home data keyed by the scene id, or keeps the group only locally when there is no current home.
 * A command screen opened by toGetDevviceCMDActivity reports back through onActivityResult, which
 * uses settingMac to decide which device key gets the result.
 */
package io.gree.activity.gcontrol.gcadd;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.CmdServerBean;
import com.talveren.bean.HomeBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.greeplus.R;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.TextChangedListenerEditText;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.gcontrol.gcDeviceCmd.gcDeviceActivity;
import io.gree.activity.gcontrol.gcadd.adapter.CenControlDeviceAddAdapter;
import io.gree.activity.gcontrol.gcadd.view.CentralizedControlAddView;
import io.gree.activity.gcontrol.gcadd.presenter.CentralizedControlAddPresenter;
import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;
import io.gree.activity.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class CentralizedControlAddActivity extends ToolBarActivity implements CentralizedControlAddView {

    /**
     * Request codes for startActivityForResult; onActivityResult compares them to tell a
     * one-device edit from an edit shared by several devices.
     */
    private static int SINGLE = 88;
    private static int MUTLIPLE = 89;
    private TextChangedListenerEditText editName;
    private LoadingDialog dialog;
    private TextView noDeviceHint;
    private TextView chooseNum;
    private boolean isFromHomeScene;
    private RecyclerView deviceList;

    private CenControlDeviceAddAdapter mAdapter;

    private CentralizedControlAddPresenter mAddPresenter;
    /**
     * The device key sent to the last command screen opened; a "sub@main" key here is kept for a
     * single-device result.
     */
    private String settingMac;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_centralized_control_add;
    }

    @Override
    protected void initView() {
        deviceList = (RecyclerView) findViewById(R.id.lv_device_list_add);
        chooseNum = (TextView) findViewById(R.id.tv_choose_device_num);
        editName = (TextChangedListenerEditText) findViewById(R.id.et_edit_name);
        noDeviceHint = (TextView) findViewById(R.id.tv_no_device_hint);

        toolBarBuilder.setMenuText(R.string.GR_Save);
        boolean isEdit = getIntent().getBooleanExtra("INTENT_CC_ADD_EDIT", false);
        isFromHomeScene = getIntent().getBooleanExtra("from_home_scene", false);
        int id = getIntent().getIntExtra("INTENT_CC_ADD_EDIT_ID", -1);
        String sceneId = getIntent().getStringExtra("editCCSceneId_Add");
        String cmdBean_intent = getIntent().getStringExtra("cmdBean_intent");
        String cmdBean = getIntent().getStringExtra("INTENT_CC_ADD");
        // An existing name is prefilled with the length-limit toast turned off while the text is
        // set; the toast is turned back on right after.
        if (cmdBean != null) {
            editName.setPreInputString(cmdBean);
            editName.setShowToast(false);
            editName.setText(cmdBean);
        } else {
            editName.setFocusable(true);
        }

        editName.setToastString(getString(R.string.GR_Warning_Length_Limit));
        editName.setShowToast(true);

        dialog = new LoadingDialog(this);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The presenter has to exist before the adapter, because the adapter is built from the
        // presenter's devices and cmdDbs.
        mAddPresenter = new CentralizedControlAddPresenter(this, isEdit, id, sceneId, cmdBean_intent);

        deviceList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CenControlDeviceAddAdapter(this, mAddPresenter.devices, mAddPresenter.cmdDbs);
        deviceList.setAdapter(mAdapter);

        setLister();
    }

    @Override
    public CenControlDeviceAddAdapter getCCAdapter() {
        return mAdapter;
    }

    @Override
    public void setToolBarTitle(int title) {
        toolBarBuilder.setTitleText(getResources().getString(title));
    }

    @Override
    public void setIsEdit(boolean isEdit) {
        // The name is editable only in edit mode, with the cursor placed after the current text.
        if (isEdit) {//编辑时可输入
            editName.setFocusable(true);
            editName.setSelection(editName.getText().toString().length());
        } else {
            editName.setFocusable(false);
        }
    }

    private void setLister() {
        toolBarBuilder.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnimationHelper.isClickAllowed(2000)) {
                    CentralizedControlAddPresenter presenter = mAddPresenter;
                    presenter.getCheckedDevices();
                    // If groupCmdJson does not parse, groupCmdBean is null, and new command rows
                    // get a null scene id below.
                    GroupCmdBean groupCmdBean = JsonUtils.fromJson(presenter.groupCmdJson, GroupCmdBean.class);
                    String groupName = presenter.view.getCCName().trim();
                    // A name made only of spaces counts as empty after trim.
                    if (TextUtils.isEmpty(groupName)) {
                        presenter.view.showToastMsg(Constants.CC_GROUP_NAME_NULL);
                    } else {
                        //标记已选中设备对应的指令
                        for (int i = 0; i < presenter.devices.size(); i++) {
                            // checkedStates is indexed in step with devices. noneChosen was set
                            // back to true by getCheckedDevices above.
                            if (presenter.checkedStates.get(i)) {
                                presenter.noneChosen = false;
                                // Every command row of a checked device is tagged, so the delete
                                // pass below keeps it.
                                for (CmdDbBean cmdDb : presenter.cmdDbs) {
                                    if (CentralizedControlAddPresenter.isSameDevice(cmdDb, presenter.devices.get(i))) {
                                        cmdDb.setTag(true);
                                    }
                                }
                            }
                        }
                        presenter.view.getCCAdapter().notifyDataSetChanged();
                        if (presenter.noneChosen) {
                            presenter.view.showToastMsg(Constants.CC_CHOOSE_DEVICE_NULL);
                        } else {
                            presenter.view.showLoading();
                            //删除未选中设备的指令
                            List<CmdDbBean> removedCmds = new ArrayList<>();
                            // Each row is first written with its tag through updateCmd, and then
                            // each untagged row is deleted from the database. Deleted rows are
                            // gathered and dropped from the list after the loop, because removing
                            // them while iterating would throw ConcurrentModificationException.
                            for (CmdDbBean cmdDb : presenter.cmdDbs) {
                                GreeApplaction.getDbManager().updateCmd(cmdDb);
                                if (!cmdDb.isTag()) {
                                    removedCmds.add(cmdDb);
                                    GreeApplaction.getDbManager().deleteCmd(cmdDb.getId());
                                }
                            }
                            presenter.cmdDbs.removeAll(removedCmds);
                            //为还没有指令的已选中设备新建指令
                            for (int i = 0; i < presenter.devices.size(); i++) {
                                if (presenter.checkedStates.get(i)) {
                                    boolean exists = false;
                                    // exists stays false when cmdDbs is empty or nothing matches;
                                    // it only ends true through the break.
                                    for (int j = 0; j < presenter.cmdDbs.size(); j++) {
                                        exists = CentralizedControlAddPresenter.isSameDevice(presenter.cmdDbs.get(j), presenter.devices.get(i));
                                        if (exists) {
                                            break;
                                        }
                                    }
                                    if (!exists) {
                                        CmdDbBean cmdDb = new CmdDbBean();
                                        cmdDb.setGroupCmdId(presenter.groupCmdId);
                                        cmdDb.setGroupSceneId(groupCmdBean == null ? null : groupCmdBean.getSceneId());
                                        String subMac;
                                        // A sub-device is keyed as "sub@main", so mac "aa" with
                                        // main "bb" gives "aa@bb", and its own mac is passed to
                                        // getCmdJson; a main device passes null.
                                        if (presenter.devices.get(i).getIsSubDev()) {
                                            //子设备以 子mac@主mac 保存
                                            subMac = presenter.devices.get(i).getMac();
                                            cmdDb.setMac(subMac + "@" + presenter.devices.get(i).getMainMac());
                                        } else {
                                            cmdDb.setMac(presenter.devices.get(i).getMac());
                                            subMac = null;
                                        }
                                        cmdDb.setRemark("");
                                        cmdDb.setDat("");
                                        cmdDb.setCmdjson(GreeApplaction.getDeviceRepository().getCmdJson(subMac));
                                        // insertCmd returns the new row id, which is stored back
                                        // on the bean so later updates hit the same row.
                                        cmdDb.setId(GreeApplaction.getDbManager().insertCmd(cmdDb));
                                        presenter.cmdDbs.add(cmdDb);
                                    }
                                }
                            }
                            // In edit mode the stored group row is preferred over the parsed JSON.
                            // If neither exists the save stops with a failure toast, though the
                            // command rows written above stay changed.
                            if (presenter.isEdit) {
                                GroupCmdBean savedGroup = GreeApplaction.getDbManager().queryGroupCmd(presenter.groupCmdId);
                                if (savedGroup != null) {
                                    groupCmdBean = savedGroup;
                                }
                                if (groupCmdBean == null) {
                                    presenter.view.hideLoading();
                                    presenter.view.showToastMsg(R.string.GR_Save_Failed);
                                    return;
                                }
                                groupCmdBean.setGroupname(groupName);
                                // The group's count is the number of commands left after the
                                // reconcile.
                                groupCmdBean.setCmdcount(presenter.cmdDbs.size());
                            } else {
                                groupCmdBean = new GroupCmdBean();
                                groupCmdBean.setGroupname(groupName);
                                groupCmdBean.setCmdcount(presenter.cmdDbs.size());
                            }
                            HomeBean home = GreeApplaction.getHomeManager().getCurrentHome();
                            // With no current home the home id is -1, and that -1 goes into a new
                            // scene id.
                            int homeId = home == null ? -1 : home.getId();
                            // Only mac, cmdjson, remark and dat are copied for the server, so
                            // building this list before a new group id exists changes nothing in
                            // it.
                            List<CmdServerBean> serverCmds = new ArrayList<>();
                            for (CmdDbBean cmdDb : presenter.cmdDbs) {
                                CmdServerBean serverCmd = new CmdServerBean();
                                serverCmd.setMac(cmdDb.getMac());
                                serverCmd.setCmdjson(cmdDb.getCmdjson());
                                serverCmd.setRemark(cmdDb.getRemark());
                                serverCmd.setDat(cmdDb.getDat());
                                serverCmds.add(serverCmd);
                            }
                            if (!presenter.isEdit) {
                                // A new group is inserted first to get its generated id, and that
                                // id forms the scene id: home 3 and group 12 give "scene_3_12".
                                // The row is then updated, and every command is pointed at the new
                                // group and scene.
                                int groupId = GreeApplaction.getDbManager().insertGroupCmd(groupCmdBean);
                                groupCmdBean.setId(groupId);
                                groupCmdBean.setSceneId("scene_" + homeId + "_" + groupId);
                                groupCmdBean.setHomeId(homeId);
                                GreeApplaction.getDbManager().updateGroupCmd(groupCmdBean);
                                for (CmdDbBean cmdDb : presenter.cmdDbs) {
                                    cmdDb.setGroupSceneId(groupCmdBean.getSceneId());
                                    cmdDb.setGroupCmdId(groupId);
                                    GreeApplaction.getDbManager().updateCmd(cmdDb);
                                }
                            }
                            // The server entry uses the scene id as its key and the JSON array of
                            // commands as its value.
                            SetHomeDataBean homeData = new SetHomeDataBean();
                            homeData.setHomeId(homeId);
                            homeData.setKey(groupCmdBean.getSceneId());
                            homeData.setValue(JsonUtils.getGson().toJson(serverCmds));
                            // Without a current home there is no cloud copy: the scene is kept locally.
                            if (home == null) {
                                GreeApplaction.getDbManager().updateGroupCmd(groupCmdBean);
                                presenter.view.hideLoading();
                                presenter.view.toCCHomeActivity(groupCmdBean);
                            } else {
                                // With a home, completion goes to the presenter's SaveCallback,
                                // which is built with this group bean.
                                presenter.model.setHomeData(homeData, presenter.new SaveCallback(groupCmdBean));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the command screen for the device at position + 1 in devices, and only when at least
     * one device is checked.
     */
    public void multiSetting(int position) {
        CentralizedControlAddPresenter presenter = mAddPresenter;
        if (AnimationHelper.isClickAllowed(1500)) {
            ArrayList<DeviceBean> checkedDevices = presenter.getCheckedDevices();
            if (checkedDevices.size() != 0) {
                presenter.currentDevice = presenter.devices.get(position + 1);
                //取第一条匹配到的已选中设备指令参数
                String dat = "";
                List<CmdDbBean> cmdDbs = presenter.cmdDbs;
                for (DeviceBean device : checkedDevices) {
                    for (CmdDbBean cmdDb : cmdDbs) {
                        if (TextUtils.isEmpty(dat) && CentralizedControlAddPresenter.isSameDevice(cmdDb, device)) {
                            dat = cmdDb.getDat();
                        }
                    }
                }
                // The repository's multi-setting flag is set only when more than one device is
                // checked; this class does not clear it.
                if (checkedDevices.size() > 1) {
                    GreeApplaction.getDeviceRepository().setMultiSetting(true);
                }
                // The same "sub@main" key form as the saved commands, so the result can be matched
                // to a command row.
                String mac = presenter.currentDevice.getIsSubDev()
                        ? presenter.currentDevice.getMac() + "@" + presenter.currentDevice.getMainMac()
                        : presenter.currentDevice.getMac();
                presenter.view.toGetDevviceCMDActivity(presenter.currentDevice.getMid(), mac, dat, true, 0);
            }
        }
    }

    @Override
    public void isShowNoneHint(boolean isShow) {
        if (isShow) {
            noDeviceHint.setVisibility(View.VISIBLE);
        } else {
            noDeviceHint.setVisibility(View.GONE);
        }
    }

    /**
     * Zero shows only the list label; for example 3 shows the list label, " - ", the selected
     * label and "3".
     */
    public void refreshCheckedCount(int count) {
        if (count == 0) {
            chooseNum.setText(ResourceUtils.getString(R.string.GR_Device_List));
        } else {
            chooseNum.setText(ResourceUtils.getString(R.string.GR_Device_List) + " - " + ResourceUtils.getString(R.string.GR_CC_Selected) + String.valueOf(count));
        }
    }

    @Override
    protected void onResume() {
        // Rebinds the list on each resume so it shows the current command list.
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public String getCCName() {
        return editName.getText().toString();
    }

    @Override
    public void toCCHomeActivity(GroupCmdBean bean) {
        // When started from a home scene it goes to HomeActivity. Otherwise it goes back to
        // CentralizedControlActivity with CLEAR_TOP and SINGLE_TOP, so an existing instance is
        // reused, the activities above it are closed, and the saved group is passed as JSON.
        if (isFromHomeScene) {
            Intent ii = new Intent();
            ii.setClass(this, HomeActivity.class);
            startActivity(ii);
            this.finish();
        } else {
            Intent ii = new Intent();
            ii.setClass(this, CentralizedControlActivity.class);
            ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ii.putExtra("intendfrom", true);
            ii.putExtra("changeSceneIdGroup", JsonUtils.getGson().toJson(bean));
            startActivity(ii);
            finish();
        }
    }

    public void showToastMsg(String msg) {
        ToastUtils.showText(CentralizedControlAddActivity.this, msg, 1);
    }

    @Override
    public void showToastMsg(int msg) {
        // Two Constants codes map to fixed strings; any other value is shown as a string resource
        // id.
        if (Constants.CC_GROUP_NAME_NULL == msg) {
            ToastUtils.show(this, R.string.GR_Enter_CC_Name);
        } else if(Constants.CC_CHOOSE_DEVICE_NULL == msg) {
            ToastUtils.show(this, R.string.GR_Select_One);
        } else {
            ToastUtils.show(this, msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored; resultCode is not checked, so any result that carries
        // data is applied.
        if (data == null) {
            return;
        }
        String cmdjson = data.getStringExtra("cmdjson");
        String remark = data.getStringExtra("remark");
        String dat = data.getStringExtra("dat");
        if (SINGLE == requestCode) {
            // A single-device result keeps the "sub@main" key that was sent, and otherwise takes
            // the mac returned by the command screen.
            String mac = settingMac.contains("@") ? settingMac : data.getStringExtra("mac");
            mAddPresenter.setDeviceCmd(mac, cmdjson, remark, dat);
        } else if (MUTLIPLE == requestCode) {
            // Only checked devices sharing the current device's mid get the command, keyed as
            // their commands are ("sub@main" for a sub-device).
            for (DeviceBean deviceBeanTem : mAddPresenter.getCheckedDevices()) {
                if (!deviceBeanTem.getMid().equals(mAddPresenter.currentDevice.getMid())) {
                    continue;
                }
                mAddPresenter.setDeviceCmd(deviceBeanTem.getIsSubDev() ? deviceBeanTem.getMac() + "@" + deviceBeanTem.getMainMac() : deviceBeanTem.getMac(), cmdjson, remark, dat);
            }
        }
        // The adapter is given the updated command list before it redraws.
        mAdapter.setCurCmdList(mAddPresenter.cmdDbs);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void toGetDevviceCMDActivity(String mid, String mac, String dat, boolean isMutli, int type) {
        // Stored so that onActivityResult can tell whether a sub-device key was sent.
        settingMac = mac;
        Intent intent = new Intent();
        intent.setClass(this, gcDeviceActivity.class);
        intent.putExtra("mid", mid);
        intent.putExtra("mac", mac);
        intent.putExtra("dat", dat);
        intent.putExtra("isMainDev", type);
        startActivityForResult(intent, isMutli ? MUTLIPLE : SINGLE);
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }
}
