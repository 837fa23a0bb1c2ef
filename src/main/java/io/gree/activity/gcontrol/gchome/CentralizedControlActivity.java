/*
 * Shows the current home's centralized control groups in an expandable list, and lets the user
 * add, edit, delete and run them while keeping the local plugin database in step with the server's
 * scene list. initView picks the groups: stored default groups when offline, or scenes fetched
 * from the server when a user is logged in with a current home. initContinue then binds that list
 * to a CCAdapter, hands the same list to CCHomePresenter and attaches the toolbar and add/delete
 * click handlers. mControlGroupList, the adapter's list and mControlParentList are meant to stay
 * index-aligned, so a list position names the same group in each. Expanding a group requests its
 * scene commands on demand, and running a group calls the presenter once those commands are
 * present or after a short delay.
 */
package io.gree.activity.gcontrol.gchome;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.HomeBean;
import com.talveren.bean.SceneServerBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.config.SettingHelper;
import com.talveren.util.AnimationHelper;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.gcontrol.gcadd.CentralizedControlAddActivity;
import io.gree.activity.gcontrol.gchome.adapter.CCAdapter;
import io.gree.activity.gcontrol.gchome.callback.SceneCmdCallback;
import io.gree.activity.gcontrol.gchome.callback.SceneListCallback;
import io.gree.activity.gcontrol.gchome.presenter.CCHomePresenter;
import io.gree.activity.gcontrol.gchome.presenter.CCHomePresenter.DeleteConfirmListener;
import io.gree.activity.gcontrol.gchome.presenter.CCHomePresenter.SceneCmdLoader;
import io.gree.activity.gcontrol.gchome.presenter.CCHomePresenter.SceneListLoader;
import io.gree.activity.gcontrol.gchome.view.CCView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 集中控制列表界面
 */
public class CentralizedControlActivity extends ToolBarActivity implements CCView {
    /**
     * Position stored by executeCmd when the group's commands were not loaded yet; runnableUI
     * reads it only when the delayed run fires.
     */
    private int positionClick;
    private ExpandableListView list;
    private RelativeLayout mAddLayout;
    private ImageView mAddView;
    private TextView mDeleteTV;
    private TextView mHintText;
    private CCAdapter myAdapter;
    private SettingHelper mSettingHelper;
    private List<GroupCmdBean> mControlGroupList;  //需要显示在界面上的内容

    /**
     * True in the normal add mode and false in delete mode; initAddView and initDeleteView set it,
     * and the toolbar and add-button handlers branch on it.
     */
    private boolean isEdit = true;
    /**
     * In delete mode, true means the left toolbar button selects all on its next press, false
     * means it clears every check instead.
     */
    private boolean isChooseAll = true;
    private LoadingDialog dialog;
    /**
     * Set by a failed scene-list request; initContinue then only shows a timeout toast and skips
     * binding the list.
     */
    private boolean isBreak;

    /**
     * Rebuilt by setHasGetDataList with one entry per group, at the same index as in
     * mControlGroupList.
     */
    private Vector<ControlParent> mControlParentList;// 用来判断是否请求过单个场景命令列表
    private CCHomePresenter mCCHomePresenter;

    /**
     * When true, initView sends an empty value for the home's scene key and binds only the default
     * groups instead of fetching scenes from the server.
     */
    private boolean isClearSceneData = false;

    /**
     * Default back-home and leave-home groups read from the database; createHomeIdDefaultGroup
     * refills it and makes mControlGroupList refer to this same list object.
     */
    private List<GroupCmdBean> defaultCmdList;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_centralized_control;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Concentrate_Control);
        toolBarBuilder.setRightText(R.string.GR_Delete);

        list = (ExpandableListView) findViewById(R.id.lv_control_list);
        mAddLayout = (RelativeLayout) findViewById(R.id.rl_add);
        mAddView = (ImageView) findViewById(R.id.iv_add);
        mDeleteTV = (TextView) findViewById(R.id.cc_delete);

        mHintText = (TextView) findViewById(R.id.tv_no_list_hint);

        mSettingHelper = new SettingHelper(this);
        // initContinue and refreshData later assign presenter.groupList to the live list, so the
        // presenter sees the groups once they are bound.
        mCCHomePresenter = new CCHomePresenter(this, this, mControlGroupList);
        dialog = new LoadingDialog(this);

        // A null current home is handled below the same way as a logged-out user.
        HomeBean homeBean = GreeApplaction.getHostSettings().getCurrentHome();

        //获取默认分组的命令
        defaultCmdList = new ArrayList<>();
        mControlGroupList = new ArrayList<>();
        // This local list of every stored group hides the ExpandableListView field of the same
        // name for the rest of initView.
        List<GroupCmdBean> list = GreeApplaction.getPluginDb().getAllGroups();

        //离线状态或者用户未登录
        if (TextUtils.isEmpty(GreeApplaction.getSyncManager().getUserName()) || GreeApplaction.getSyncManager().getUid() <= 0
                || homeBean == null) {
            // Offline: only the two groups whose database ids SettingHelper records as back-home
            // and leave-home are kept.
            for (GroupCmdBean bean : list) {
                if (bean.getId() != mSettingHelper.getBackHomeGroupId() && bean.getId() != mSettingHelper.getLeaveHomeGroupId()) {
                    continue;
                }
                refreshDefaultGroupName(bean, null);
                defaultCmdList.add(bean);
            }
        } else {
            // Default scenes of a home use ids built from its id: with home 12, "scene_12_1" is
            // back home and "scene_12_2" is leave home.
            final String homeId = homeBean.getId() + "";
            //查询本地数据库中此前家庭模式的集中控制场景返回或离家情况信息
            List<GroupCmdBean> groupBeans = GreeApplaction.getPluginDb().getGroupsByHomeId(homeBean.getId());
            // A null result falls back to matching the default scene ids across all stored groups;
            // an empty result creates both default rows and reads them back.
            if (groupBeans != null) {
                if (groupBeans.size() != 0) {
                    for (GroupCmdBean bean : groupBeans) {
                        refreshDefaultGroupName(bean, homeBean);
                        defaultCmdList.add(bean);
                    }
                } else {
                    createHomeIdDefaultGroup();
                    defaultCmdList = GreeApplaction.getPluginDb().getGroupsByHomeId(homeBean.getId());
                }
            } else {
                //本地不存在按情况保存家庭的情况数据
                for (GroupCmdBean bean : list) {
                    // Matching by scene id, which embeds the home id, skips default groups that
                    // belong to other homes.
                    if (bean.getSceneId().equals("scene_" + homeId + "_1") ||
                            bean.getSceneId().equals("scene_" + homeId + "_2")) {
                        refreshDefaultGroupName(bean, homeBean);
                        defaultCmdList.add(bean);
                    }
                }
            }
        }

        //先判断登录状态 再从服务器请求默认的回家和离家的场景的控制信息
        if (!TextUtils.isEmpty(GreeApplaction.getSyncManager().getUserName())
                && GreeApplaction.getSyncManager().getUid() > 0 && homeBean != null) {
            //不管请求结果默认回家离家都是显示在第一和第二的位置
            if (isClearSceneData) {
                // Writes an empty value for the home's scene key on the server; both callback
                // outcomes are ignored, and the list is bound to the defaults straight away
                // without waiting.
                long uid = GreeApplaction.getSyncManager().getUid();
                String token = GreeApplaction.getSyncManager().getToken();
                SetHomeDataBean setHomeDataBean = new SetHomeDataBean();
                setHomeDataBean.setUid(uid);
                setHomeDataBean.setToken(token);
                setHomeDataBean.setHomeId(homeBean.getId());
                setHomeDataBean.setKey("scene_" + homeBean.getId());
                setHomeDataBean.setValue("");
                GreeApplaction.getCoreLib().getApiManager().setHomeDataRequest(setHomeDataBean, new PermissionCallback() {
                    @Override
                    public void onRequestFailed(String code) {

                    }

                    @Override
                    public void onRequestSuccess() {

                    }
                });
                mControlGroupList = defaultCmdList;
                initContinue();
            } else {
                //从服务器取数据
                if (!TextUtils.isEmpty(GreeApplaction.getSyncManager().getUserName()) && GreeApplaction.getSyncManager().getUid() > 0) {
                    // The loading dialog stays up until the callback below calls hideLoading on
                    // either outcome.
                    showLoading();
                    SceneListCallback sceneListCallback = new SceneListCallback() {
                        @Override
                        public void onSceneListLoaded(List<SceneServerBean> sceneServerBeans) {
                            //可以取场景列表信息了
                            isBreak = false;
                            List<GroupCmdBean> sceneServerGroupList = new ArrayList<>();
                            if (sceneServerBeans != null) {
                                if (sceneServerBeans.size() != 0) {
                                    // For a non-empty server list the home's local rows are
                                    // dropped and rebuilt: the defaults first, so they keep the
                                    // first two positions, then one new row per other server scene
                                    // in server order.
                                    GreeApplaction.getPluginDb().deleteGroupsByHomeId(homeBean.getId());
                                    //重新保存默认两条，调用接口的方法
                                    createHomeIdDefaultGroup();
                                    List<GroupCmdBean> defaultList = GreeApplaction.getPluginDb().getGroupsByHomeId(homeBean.getId());
                                    for (GroupCmdBean bean : defaultList) {
                                        refreshDefaultGroupName(bean, homeBean);
                                        sceneServerGroupList.add(bean);
                                    }
                                    //保存其它的场景到本地数据库
                                    for (SceneServerBean sceneBean : sceneServerBeans) {
                                        if (!sceneBean.getId().equals("scene_" + homeBean.getId() + "_1")
                                                && !sceneBean.getId().equals("scene_" + homeBean.getId() + "_2")) {
                                            GroupCmdBean groupBean = new GroupCmdBean();
                                            groupBean.setSceneId(sceneBean.getId());
                                            groupBean.setGroupname(sceneBean.getName());
                                            groupBean.setHomeId(homeBean.getId());
                                            // The id returned by insertGroup is stored on the
                                            // bean; refreshData and the delete selection match
                                            // groups by this id.
                                            groupBean.setId(GreeApplaction.getPluginDb().insertGroup(groupBean));
                                            sceneServerGroupList.add(groupBean);
                                        }
                                    }
                                } else {
                                    //删除该家庭下的场景并重新创建默认场景
                                    GreeApplaction.getPluginDb().deleteGroupsByHomeId(homeBean.getId());
                                    createHomeIdDefaultGroup();
                                    List<GroupCmdBean> defaultList = GreeApplaction.getPluginDb().getGroupsByHomeId(homeBean.getId());
                                    for (GroupCmdBean bean : defaultList) {
                                        refreshDefaultGroupName(bean, homeBean);
                                        sceneServerGroupList.add(bean);
                                    }
                                }
                            }
                            // A null server list keeps the groups read from the database in
                            // initView, renamed to their localized default names.
                            if (sceneServerBeans == null) {
                                for (GroupCmdBean groupBean : defaultCmdList) {
                                    refreshDefaultGroupName(groupBean, homeBean);
                                }
                                mControlGroupList = defaultCmdList;
                            } else {
                                mControlGroupList = sceneServerGroupList;
                            }

                            hideLoading();
                            initContinue();
                        }

                        @Override
                        public void onSceneListFailed() {
                            // finish() is requested first; with isBreak set, initContinue then
                            // only shows the timeout toast and never binds an adapter.
                            finish();
                            isBreak = true;
                            hideLoading();
                            initContinue();
                        }
                    };
                    //没有当前家庭时按请求失败处理
                    if (GreeApplaction.getHostSettings().getCurrentHome() == null) {
                        sceneListCallback.onSceneListFailed();
                    } else {
                        // sceneListCallback is wrapped with the presenter in a SceneListLoader
                        // that is passed to the model's request.
                        mCCHomePresenter.model.requestSceneList(new SceneListLoader(mCCHomePresenter, sceneListCallback));
                    }
                } else {
                    //用户未登录的情况下
                    List<GroupCmdBean> listLocal = GreeApplaction.getPluginDb().getGroupsByHomeId(-1);
                    for (GroupCmdBean bean : listLocal) {
                        if (bean.getId() != mSettingHelper.getBackHomeGroupId() && bean.getId() != mSettingHelper.getLeaveHomeGroupId()) {
                            continue;
                        }
                        refreshDefaultGroupName(bean, null);
                        mControlGroupList.add(bean);
                    }
                }
            }
        } else {
            mControlGroupList = defaultCmdList;
            initContinue();
        }
    }

    /**
     * Gives a default group the localized back-home or leave-home name; other groups keep theirs.
     * "scene_-1" and "scene_-2" are checked every time, and "scene_<homeId>_1"/"_2" only when a
     * home is passed, so with home 7 a bean whose scene id is "scene_7_2" is renamed to the
     * leave-home text.
     */
    private void refreshDefaultGroupName(GroupCmdBean bean, HomeBean homeBean) {
        if (bean.getSceneId().equals("scene_-1")) {
            bean.setGroupname(getString(R.string.GR_Back_Home));
        } else if (bean.getSceneId().equals("scene_-2")) {
            bean.setGroupname(getString(R.string.GR_Leave_Home));
        }
        if (homeBean != null) {
            if (bean.getSceneId().equals("scene_" + homeBean.getId() + "_1")) {
                bean.setGroupname(getString(R.string.GR_Back_Home));
            } else if (bean.getSceneId().equals("scene_" + homeBean.getId() + "_2")) {
                bean.setGroupname(getString(R.string.GR_Leave_Home));
            }
        }
    }

    /**
     * Finishes setup once the list is final: shares it with the presenter, sets the empty hint,
     * resets the loaded flags, binds a new adapter and attaches listeners. Listeners are attached
     * only here, so after a failed load none of this class's click handlers are set.
     */
    private void initContinue() {
        if (isBreak) {
            ToastUtils.showToast(this, R.string.GR_Warning_Request_Timeout);
        } else {
            mCCHomePresenter.groupList = mControlGroupList;
            initListLayout(mControlGroupList);
            setHasGetDataList(mControlGroupList);
            myAdapter = new CCAdapter(this, mControlGroupList);
            list.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();

            setLister();
        }
    }

    private void setLister() {
        // Right toolbar button switches modes: entering delete mode clears every check first;
        // leaving it resets isChooseAll before initAddView restores the add view.
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    initDeleteView();
                    myAdapter.clearChecked();
                    myAdapter.notifyDataSetChanged();
                } else {
                    isChooseAll = false;
                    initAddView();
                }
                // refreshChooseDevice recomputes the delete label from the checks left after the
                // switch.
                myAdapter.notifyDataSetChanged();
                refreshChooseDevice();
            }
        });

        // Left toolbar button closes the screen in add mode; in delete mode it alternates between
        // selecting all and selecting none.
        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    finish();
                } else {
                    if (isChooseAll) {
                        //默认的回家和离家分组不参与全选
                        CCAdapter adapter = myAdapter;
                        // With a logged-in user and a home on the adapter, defaults are recognised
                        // by their "_1"/"_2" scene ids, otherwise by the group ids kept in
                        // SettingHelper. Example: groups [back home, leave home, Office] give
                        // checks {0:false, 1:false, 2:true}.
                        for (int i = 0; i < adapter.groupList.size(); i++) {
                            if (!TextUtils.isEmpty(GreeApplaction.getSyncManager().getUserName()) && GreeApplaction.getSyncManager().getUid() > 0 && adapter.homeBean != null) {
                                if (!adapter.groupList.get(i).getSceneId().equals("scene_" + adapter.homeBean.getId() + "_1")
                                        && !adapter.groupList.get(i).getSceneId().equals("scene_" + adapter.homeBean.getId() + "_2")) {
                                    adapter.checkedMap.put(i, true);
                                } else {
                                    adapter.checkedMap.put(i, false);
                                }
                            } else if (adapter.groupList.get(i).getId() != adapter.settingHelper.getLeaveHomeGroupId()
                                    && adapter.groupList.get(i).getId() != adapter.settingHelper.getBackHomeGroupId()) {
                                adapter.checkedMap.put(i, true);
                            } else {
                                adapter.checkedMap.put(i, false);
                            }
                        }
                        // The label now offers the opposite action for the next press.
                        toolBarBuilder.setLeftText(getResources().getString(R.string.GR_CC_Choose_None));
                        isChooseAll = false;
                    } else {
                        myAdapter.clearChecked();

                        toolBarBuilder.setLeftText(getResources().getString(R.string.GR_Select_All));
                        isChooseAll = true;
                    }
                    myAdapter.notifyDataSetChanged();
                    refreshChooseDevice();
                }
            }
        });

        mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is handled only when AnimationHelper.canClick(500) allows it.
                if (AnimationHelper.canClick(500)) {
                    CCHomePresenter presenter = mCCHomePresenter;
                    if (isEdit) {
                        presenter.view.toCCAddActivity();
                    } else {
                        //收集选中要删除的分组
                        presenter.deleteList = new ArrayList<>();
                        // Checks are looked up by list index, so presenter.groupList and the
                        // adapter's checkedMap must list groups in the same order.
                        for (int i = 0; i < presenter.groupList.size(); i++) {
                            presenter.currentBean = presenter.groupList.get(i);
                            if (presenter.activity.getMyAdapter().checkedMap.get(i).booleanValue()) {
                                presenter.deleteList.add(presenter.currentBean);
                            }
                        }
                        // With at least one group selected a confirm dialog opens, and its confirm
                        // goes to a DeleteConfirmListener built on the presenter that now holds
                        // deleteList; with none selected a select-a-group toast is shown instead.
                        if (presenter.deleteList != null && presenter.deleteList.size() > 0) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(presenter.activity);
                            confirmDialog.setContentText(R.string.GR_Warning_Delete_CC);
                            confirmDialog.show();
                            confirmDialog.setCanceledOnTouchOutside(false);
                            confirmDialog.setupView();
                            confirmDialog.onConfirmListener = new DeleteConfirmListener(presenter);
                        } else {
                            presenter.view.showToastMsg(Constants.CC_HOME_CHOOSE_DEVICE_NULL);
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles a tap on a group name: marks the group with setTag(true), then goes through
     * executeSceneCmdList when a user is logged in; otherwise it only expands or collapses the
     * group, even when isExecute asks for a run.
     */
    public void clickNameExpandList(final int positionClick, boolean isExecute) {
        if (AnimationHelper.canClick(500)) {
            final GroupCmdBean parent = mControlGroupList.get(positionClick);
            parent.setTag(true);

            //先得判断本地服务器是否在线或用户再登录在请求相关场景信息
            if (!TextUtils.isEmpty(GreeApplaction.getSyncManager().getUserName()) && GreeApplaction.getSyncManager().getUid() > 0) {
                executeSceneCmdList(positionClick, parent, isExecute);
            } else {
                expandList(positionClick, isExecute);
            }
        }
    }

    /**
     * A plain tap toggles the group; a run request only ever expands it, so running an open group
     * leaves it open.
     */
    public void expandList(int position, boolean isExecute) {
        //单纯点击，没有执行命令
        if (!isExecute) {
            if (list.isGroupExpanded(position)) {
                list.collapseGroup(position);
            } else {
                list.expandGroup(position, true);
            }
        } else {
            if (!list.isGroupExpanded(position)) {
                list.expandGroup(position, true);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The list is refreshed only when intendfrom is set and the group JSON is present and not
        // the literal text "null"; any other intent is ignored.
        boolean intendfrom = intent.getBooleanExtra("intendfrom", false);
        String json = intent.getStringExtra("changeSceneIdGroup");
        if (intendfrom && null != json && !json.equals("null")) {
            refreshData(json);
        }
    }

    /**
     * Collapses the last group in the list; the inner loop repeats that same collapse once per
     * entry in groupIds, so an empty groupIds collapses nothing and a larger one acts like a
     * single collapse.
     */
    private void initExpand(ArrayList<GroupCmdBean> groupIds) {
        // 折叠最后一个分组
        for (int i = 0; i < mControlGroupList.size(); i++) {
            if (list != null) {
                if (i == mControlGroupList.size() - 1) {
                    for (int k = 0; k < groupIds.size(); k++) {
                        list.collapseGroup(i);
                    }
                }
            }
        }
    }

    /**
     * Merges one group, given as JSON, into the displayed list, replacing every element with the
     * same id; the adapter, presenter, loaded flags and empty hint are then re-synced. An empty
     * string skips the merge but still runs the refresh.
     */
    public void refreshData(String json) {
        if (!json.equals("")) {
            GroupCmdBean bean = JsonUtils.fromJson(json, GroupCmdBean.class);
            //判断这个指令组是否已在mControlGroupList中，存在则替换，否则添加进mControlGroupList
            boolean  isExist = false;
            for (int i = 0; i < mControlGroupList.size(); i++) {
                if (bean.getId() == mControlGroupList.get(i).getId()) {
                    mControlGroupList.set(i, bean);
                    isExist = true;
                }
            }

            if(!isExist) {
                mControlGroupList.add(bean);
            }
        }
        myAdapter.setData(mControlGroupList);  //把最新的集合以最新的格式赋值给指令组
        // This resets every group's loaded flag, so each group's commands are requested again on
        // its next expansion.
        setHasGetDataList(mControlGroupList);
        mCCHomePresenter.groupList = mControlGroupList;
        initListLayout(mControlGroupList);

        myAdapter.notifyDataSetChanged();
    }

    /**
     * If the group's command list is already present, the adapter marks it as executing and the
     * presenter runs it at once; otherwise the same two calls happen 300 ms later through
     * runnableUI, whether or not the commands have arrived by then.
     */
    public void executeCmd(int positionClick) {
        myAdapter.notifyDataSetChanged();
        if (myAdapter.groupList.get(positionClick).cmdList != null) {   //需要已经请求过了命令
            myAdapter.setExecutingPosition(positionClick);
            mCCHomePresenter.executeCmd(positionClick);
        } else {  //还没有请求过
            this.positionClick = positionClick;
            // new Handler() binds to the calling thread's Looper, so this must be called on the
            // main thread for runnableUI to run there.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // 需要做的事:发送消息
                        // waits 300 ms on this thread, not on the one that owns the handler
                        Thread.sleep(300);
                        handler.post(runnableUI);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }).start();
        }
    }

    /**
     * Posted by executeCmd; it reads the shared positionClick field when it runs, so the position
     * stored last by executeCmd is the one executed.
     */
    Runnable runnableUI = new Runnable() {

        @Override
        public void run() {
            int position = positionClick;
            myAdapter.setExecutingPosition(position);
            mCCHomePresenter.executeCmd(position);
        }

    };

    public boolean getIsEdit() {
        return isEdit;
    }

    public boolean getIsChooseAll() {
        return isChooseAll;
    }

    public CCAdapter getMyAdapter() {
        return myAdapter;
    }

    /**
     * Resets the left toolbar label to select-all and marks the next press as select-all.
     */
    public void initChooseAllView() {
        toolBarBuilder.setLeftText(getResources().getString(R.string.GR_Select_All));
        isChooseAll = true;
    }

    /**
     * INTENT_CC_ADD_EDIT_ID carries the group's database id.
     */
    public void editToCCAdd(String cmdListStr, final int cCListPosition, GroupCmdBean cmdBean) {
        // Opens the add screen in edit mode with the group's command list text, database id, scene
        // id and the whole bean as JSON.
        Intent intent = new Intent();
        intent.setClass(this, CentralizedControlAddActivity.class);
        intent.putExtra("INTENT_CC_ADD", cmdListStr);
        intent.putExtra("INTENT_CC_ADD_EDIT", true);
        intent.putExtra("INTENT_CC_ADD_EDIT_ID", cmdBean.getId());
        intent.putExtra("editCCSceneId_Add", cmdBean.getSceneId());
        intent.putExtra("cmdBean_intent", JsonUtils.getGson().toJson(cmdBean));
        startActivity(intent);
    }

    /**
     * Ensures the current home has both default scenes in the database, inserting whichever is
     * missing, then refills defaultCmdList with the home's default groups and points
     * mControlGroupList at that list. It needs a current home, since that home's id is read with
     * no fallback.
     */
    @Override
    public void createHomeIdDefaultGroup() {
        HomeBean homeBean = GreeApplaction.getHostSettings().getCurrentHome();
        //先判断是否有默认的两个场景保存，没有就保存
        List<GroupCmdBean> list = GreeApplaction.getPluginDb().getGroupsByHomeId(homeBean.getId());
        if (list == null || list.size() == 0) {
            createHomeScene(homeBean, false, false);
        } else {
            boolean hasGetSenceIdBack = false;
            boolean hasGetSenceIdLeave = false;
            for (GroupCmdBean bean : list) {
                if (bean.getSceneId().equals("scene_" + homeBean.getId() + "_1")) {
                    hasGetSenceIdBack = true;
                } else if (bean.getSceneId().equals("scene_" + homeBean.getId() + "_2")) {
                    hasGetSenceIdLeave = true;
                }
            }
            // Example: if only the back-home scene exists, createHomeScene gets (true, false) and
            // inserts just the leave-home row.
            if (!(hasGetSenceIdBack && hasGetSenceIdLeave)) {
                createHomeScene(homeBean, hasGetSenceIdBack, hasGetSenceIdLeave);
            }
        }

        //获取默认的两条信息
        List<GroupCmdBean> defaultList2 = GreeApplaction.getPluginDb().getGroupsByHomeId(homeBean.getId());
        boolean isClearDefaultContent = false;
        for (GroupCmdBean bean : defaultList2) {
            if (bean.getSceneId().equals("scene_" + homeBean.getId() + "_1") ||
                    bean.getSceneId().equals("scene_" + homeBean.getId() + "_2")) {
                // defaultCmdList is emptied only when the first default row is found, so when the
                // database has no default rows its old contents are kept.
                if (!isClearDefaultContent) {
                    //需要先清空所有的集合，再赋值
                    defaultCmdList.removeAll(defaultCmdList);
                    isClearDefaultContent = true;
                }
                defaultCmdList.add(bean);
            }
        }
        // Both fields now hold the same list object, so a group added to one also appears in the
        // other.
        mControlGroupList = defaultCmdList;
    }

    //保存缺少的默认回家和默认离家两个场景
    private void createHomeScene(HomeBean homeBean, boolean hasGetSenceIdBack, boolean hasGetSenceIdLeave) {
        // Inserts one row per missing default scene with its localized name and a command count of
        // 0; the new beans are not returned, so callers read them back from the database.
        String defaultGroupNameBackHome = getResources().getString(R.string.GR_Back_Home);
        String defaultGroupNameLeaveHome = getResources().getString(R.string.GR_Leave_Home);
        if (!hasGetSenceIdBack) {
            GroupCmdBean groupBean = new GroupCmdBean();
            groupBean.setGroupname(defaultGroupNameBackHome);
            groupBean.setCmdcount(0);
            groupBean.setSceneId("scene_" + homeBean.getId() + "_1");
            groupBean.setHomeId(homeBean.getId());
            groupBean.setId(GreeApplaction.getPluginDb().insertGroup(groupBean));
        }

        if (!hasGetSenceIdLeave) {
            GroupCmdBean groupBean = new GroupCmdBean();
            groupBean.setGroupname(defaultGroupNameLeaveHome);
            groupBean.setCmdcount(0);
            groupBean.setSceneId("scene_" + homeBean.getId() + "_2");
            groupBean.setHomeId(homeBean.getId());
            groupBean.setId(GreeApplaction.getPluginDb().insertGroup(groupBean));
        }
    }

    @Override
    public void refreshUI() {
        myAdapter.notifyDataSetChanged();
    }

    public void showToastMsg(String msg) {
        ToastUtils.showToastDuration(this, msg, Toast.LENGTH_LONG);
    }

    @Override
    public void showToastMsg(int type) {
        // Maps message codes to toasts; both network codes show the same timeout text, and any
        // other code shows nothing.
        if (Constants.CC_HOME_CHOOSE_DEVICE_NULL == type) {
            ToastUtils.showToast(this, R.string.GR_Warning_Select_CC);
        } else if (Constants.CC_WARMING_NETWORK == type) {
            ToastUtils.showToast(this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.COMMON_NETWORK_DELAY == type) {
            ToastUtils.showToast(this, R.string.GR_Warning_Request_Timeout);
        }
    }

    @Override
    public void refreshDeleteSuccessItemExpand(ArrayList<GroupCmdBean> listExpand) {
        // Only the size of listExpand matters to initExpand.
        initExpand(listExpand);
    }

    @Override
    public void toCCAddActivity() {
        Intent intent = new Intent(this, CentralizedControlAddActivity.class);
        startActivity(intent);
    }

    public void refreshChooseDevice() {
        // Counts checks by probing keys 0 to size-1 of checkedMap, which must therefore be keyed
        // by consecutive list positions. Example: {0:false, 1:true, 2:true} gives num 2, so the
        // label reads the delete text followed by "(2)"; with no checks it reads the plain delete
        // text.
        Set<Integer> set = myAdapter.checkedMap.keySet();
        int num = 0;
        for (int i = 0; i < set.size(); i++) {
            if (myAdapter.checkedMap.get(i)) {
                num++;
            }
        }
        String toBeDeleted = this.getString(R.string.GR_Delete);
        if (num == 0) {
            mDeleteTV.setText(toBeDeleted);
        } else {
            mDeleteTV.setText(toBeDeleted + "(" + num + ")");
        }
    }

    //初始化是否需要显示友情提示
    @Override
    public void initListLayout(List<GroupCmdBean> controlBeans) {
        // An empty list hides the delete button, clears the left label and shows the no-groups
        // hint; otherwise the delete button and its label are restored and the hint is hidden.
        if (controlBeans.size() == 0) {
            toolBarBuilder.setRightVisibility(View.GONE);
            toolBarBuilder.setLeftText("");

            mHintText.setVisibility(View.VISIBLE);
        } else {
            toolBarBuilder.setRightText(R.string.GR_Delete);
            toolBarBuilder.setRightVisibility(View.VISIBLE);

            mHintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdapterData(List<GroupCmdBean> data) {
        // The loaded flags rebuilt next come from mControlGroupList, so that field should hold the
        // same groups as data for positions to line up.
        myAdapter.setData(data);
        setHasGetDataList(data);
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    //初始化为增加界面
    @Override
    public void initAddView() {
        // Leaves delete mode: the adapter's delete mode is switched off, the back icon and add
        // button return, and the delete label is hidden.
        isEdit = true;
        myAdapter.isDeleteMode = false;
        myAdapter.notifyDataSetChanged();
        toolBarBuilder.setRightText(R.string.GR_Delete);
        toolBarBuilder.setLeftText("");
        toolBarBuilder.setLeftIconVisibility(View.VISIBLE);
        mAddView.setVisibility(View.VISIBLE);
        mDeleteTV.setVisibility(View.GONE);
    }

    /**
     * Enters delete mode with select-all offered first: the left icon is hidden and labelled
     * select all, the right button becomes cancel, and the delete label replaces the add button.
     * Checks are not cleared here; the right-button handler does that.
     */
    public void initDeleteView() {
        isEdit = false;
        isChooseAll = true;
        myAdapter.isDeleteMode = true;
        toolBarBuilder.setRightText(R.string.GR_Cancel);
        toolBarBuilder.setLeftText(getResources().getString(R.string.GR_Select_All));
        toolBarBuilder.setLeftIconVisibility(View.GONE);

        mAddView.setVisibility(View.GONE);
        mDeleteTV.setVisibility(View.VISIBLE);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mControlParentList as copies of every group in mControlGroupList at the same index,
     * each with loaded false, so executeSceneCmdList requests commands again for any group.
     */
    private void setHasGetDataList(List<GroupCmdBean> controlBeans) {
        mControlParentList = new Vector<ControlParent>();
        for (GroupCmdBean ccBean : mControlGroupList) {
            ControlParent controlListShow = new ControlParent();
            controlListShow.setId(ccBean.getId());
            controlListShow.setCmdcount(ccBean.getCmdcount());
            controlListShow.setGroupname(ccBean.getGroupname());
            controlListShow.setSceneId(ccBean.getSceneId());
            controlListShow.loaded = false;
            controlListShow.setHomeId(ccBean.getHomeId());
            mControlParentList.add(controlListShow);
        }
    }

    /**
     * Requests a group's scene commands only while its loaded flag is false and the group is
     * collapsed; otherwise it just expands or collapses and may run. Both callbacks hide the
     * dialog, expand and run if asked, but only success sets loaded, so a failed load is requested
     * again on a later tap.
     */
    public void executeSceneCmdList(final int positionClick, final GroupCmdBean cmdBean, final boolean isExecute) {
        final ControlParent parentBean = mControlParentList.get(positionClick);
        // An open group never triggers a request even when unloaded; the tap collapses it instead,
        // and the next tap makes the request.
        if (!parentBean.loaded && !list.isGroupExpanded(positionClick)) {
            showLoading();
            mCCHomePresenter.model.requestSceneCmdList(cmdBean.getSceneId(), new SceneCmdLoader(mCCHomePresenter, cmdBean, new SceneCmdCallback() {
                @Override
                public void onSceneCmdFailed(String s) {
                    myAdapter.notifyDataSetChanged();
                    hideLoading();
                    expandList(positionClick, isExecute);
                    if (isExecute) {
                        executeCmd(positionClick);
                    }
                }

                @Override
                public void onSceneCmdLoaded() {
                    myAdapter.notifyDataSetChanged();
                    hideLoading();
                    parentBean.loaded = true;
                    expandList(positionClick, isExecute);
                    if (isExecute) {
                        executeCmd(positionClick);
                    }
                }
            }));
        } else {
            expandList(positionClick, isExecute);
            myAdapter.notifyDataSetChanged();
            if (isExecute) {
                executeCmd(positionClick);
            }
        }
    }

    /**
     * Copy of a group's fields plus a flag marking that its scene commands were fetched; instances
     * live only in mControlParentList.
     */
    public final class ControlParent extends GroupCmdBean {
        boolean loaded;

    }


}
