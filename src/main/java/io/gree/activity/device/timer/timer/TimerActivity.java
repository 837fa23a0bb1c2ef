/*
 * Lists a device's timers and lets the user add, edit, delete and switch them. The content is a
 * LoadingPage whose state showView sets; it builds either an empty layout with an add entry or a
 * list with an adapter, an add button and a remote-control check box. Timers are loaded through
 * presenter.loadTimers in onResume, on retry and on swipe refresh, and results come back through
 * the TimerView callbacks. It also reads and writes two device values as JSON strings through
 * CommandSender: NewTimer decides whether the new/old timer row is shown, and NewTimerSet holds
 * that row's switch state. editView swaps the add button for a label and shows Cancel; Cancel or
 * back returns to normal mode.
 */
package io.gree.activity.device.timer.timer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.command.CommandSender;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.CmdJsonCommonBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.talveren.widget.LoadingPage;
import com.talveren.widget.SwitchView;

import io.gree.activity.device.deviceedit.callback.DeviceEditCallback;
import io.gree.activity.device.timer.settingtimer.SettingTimerActivity;
import io.gree.activity.device.timer.timer.adapter.TimerAdapter;
import io.gree.activity.device.timer.timer.bean.TimerBean;
import io.gree.activity.device.timer.timer.presenter.DeleteTimerCallback;
import io.gree.activity.device.timer.timer.presenter.RemoteControlCallback;
import io.gree.activity.device.timer.timer.presenter.TimerPresenter;
import io.gree.activity.device.timer.timer.presenter.ToggleTimerCallback;
import io.gree.activity.device.timer.timer.view.TimerActionListener;
import io.gree.activity.device.timer.timer.view.TimerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 定时器界面
 */

public class TimerActivity extends ToolBarActivity implements SwipeRefreshLayout.OnRefreshListener,
        TimerView {

    /**
     * isEditTime picks the loadTimers form used by onResume and retry: the one-argument form until
     * editTimeSuccess clears it, then loadTimers(mac, false); editTimeFailed sets it back.
     */
    private boolean isRefresh = false, isEdit = false , isEditTime = true; // 是否刷新, 是否编辑状态,定时器时间与定时器开关
    private LoadingDialog loadingDialog;// 加载等待框
    private TimerAdapter adapter;
    private TimerPresenter presenter;
    private SwipeRefreshLayout srl_refresh; // 刷新控件
    private TextView tv_add;// 添加定时器
    private RelativeLayout ll_add; // 点击事件
    private Button btn_add; // 点击按钮
    private List<TimerBean> mListItemBeans; // RV数据Bean列表
    private LoadingPage loadingPage;
    private String mac;
    private boolean isAddSuccess;
    private View mView, successView;
    private LinearLayout llRemoteControl;
    private RelativeLayout mRlNewOldTimer;
    private CheckBox cbExecuteRemoteControl; // 执行遥控CheckBox
    private SwitchView mSvIsTimerOpen;
    /**
     * 1 shows the new/old timer row; any other value hides it. Both fields are overwritten from
     * the device status reply in getDeviceBeanDataByMac.
     */
    private int mNewTimer= 0; //老定时器
    /**
     * 0 means the switch is on and 1 means it is off.
     */
    private int mNewTimerSet = 1; //新定时器,该状态为不开启状态
    private LoadingPage.State result;

    @Override
    protected void initView() {
        isEditTime = true;
        mListItemBeans = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        initThisToolBar();
    }

    @Override
    protected View getLayoutView() {
        // mac is set here because onResume, the page callbacks and the commands all use it.
        mac = getIntent().getStringExtra("mac");
        getDeviceBeanDataByMac(mac);
        presenter = new TimerPresenter(this); // 初始化presenter
        // On later calls the same page is reused, first detached from its old parent, since
        // Android throws IllegalStateException when adding a view that already has a parent.
        if (loadingPage == null) {
            loadingPage = new LoadingPage(this) {
                @Override
                public void onRetry() {
                    // Retry re-reads the NewTimer values and reloads the list with the same form
                    // onResume would choose.
                    getDeviceBeanDataByMac(mac);
                    if (isEditTime){
                        presenter.loadTimers(mac);
                    }else {
                        presenter.loadTimers(mac,false);
                    }
                }

                @Override
                public View createView(boolean isEmpty) {
                    return initSuccessView(isEmpty);
                }
            };
        } else {
            ViewParent parent = loadingPage.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(loadingPage);

            }
        }
        loadingPage.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingPage;
    }

    @Override
    protected View getLayout() {
        return super.getLayout();
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isEditTime) {
            presenter.loadTimers(mac);
        } else {
            presenter.loadTimers(mac, false);
        } // 获取定时器列表
    }

    private void initThisToolBar() {
        toolBarBuilder.setTitle(R.string.GR_Timer_List);
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown only in edit mode, as Cancel: it leaves edit mode.
                normalView();
            }
        });
    }

    @Override
    public void editTimeSuccess() {
       // Later resumes keep using the two-argument form, because isEditTime becomes false.
       presenter.loadTimers(mac, false); // 重新刷新页面的渲染数据
       isAddSuccess = false;
       isEditTime = false;
    }


    @Override
    public void editTimeFailed() {
        // A failed edit shows the error page with no list; retry then goes back to the
        // one-argument load.
        showView(null, LoadingPage.State.error);
        isEditTime = true;
    }

    @Override
    public void editView() { // 切换到编辑模式
        isEdit = true;
        // adapter, btn_add and tv_add exist only after the list view has been built, so editView
        // and normalView depend on it.
        adapter.setIsEdit(isEdit);
        toolBarBuilder.setRightText(R.string.GR_Cancel);
        toolBarBuilder.setRightTextVisibility(View.VISIBLE);
        toolBarBuilder.setSecondaryVisibility(View.GONE);
        btn_add.setVisibility(View.GONE);
        tv_add.setVisibility(View.VISIBLE);
    }

    public void normalView() { // 切换到正常模式
        isEdit = false;
        adapter.setIsEdit(isEdit);
        toolBarBuilder.setRightText(R.string.GR_Delete);
        // In normal mode the right toolbar text is hidden; its listener only leaves edit mode.
        toolBarBuilder.setRightTextVisibility(View.GONE);
        toolBarBuilder.setSecondaryVisibility(View.VISIBLE);
        btn_add.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.GONE);
    }

    public void showDialog(final TimerBean bean) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.GR_Delete_Timer);
        dialog.setDefaultButtons();
        dialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.view.showLoading();
                // The bean goes into DeleteTimerCallback so the presenter can report which timer
                // was removed.
                presenter.model.deleteTimer(mac, bean, new DeleteTimerCallback(presenter, bean));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
        dialog.show();
    }

    /**
     * Both branches end by wiring the new/old timer row from mView, so both layouts need
     * rl_new_old_timer and sv_isTimerOpen.
     */
    private View initSuccessView(boolean isEmpty) {
        if (isEmpty) {
            mView = View.inflate(this, R.layout.activity_timer_empty, null);
            LinearLayout ll_add = (LinearLayout) mView.findViewById(R.id.ll_add);
            ll_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.addTimer(isEdit);
                }
            });
        } else { // 初始化Success 的界面
            successView = View.inflate(this, R.layout.activity_timer_successview, null);
            mView = successView;
            RecyclerView rv_timer = (RecyclerView) successView.findViewById(R.id.rv_timer);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            rv_timer.setLayoutManager(layoutManager);
            llRemoteControl = (LinearLayout) successView.findViewById(R.id.ll_remote_control);
            cbExecuteRemoteControl = (CheckBox) successView.findViewById(R.id.cb_execute_remote_control);

            // For mac "m1" this is {"cols":["MultiTimer"],"mac":"m1","t":"status"}.
            final String s = "{\"cols\":[\"MultiTimer\"]" + ",\"mac\":\"" + mac + "\",\"t\":\"status\"}";
            Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) { // 状态请求
                    String data = GreeApplaction.getDeviceRepository().sendRequest(mac, s);
                    subscriber.onNext(data);
                }
            });

            // The blocking sendRequest runs on the io scheduler, and the reply is delivered on the
            // main thread, where the check box may be changed.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(String s) {
                            // Any reply containing "1.0" checks the box, for example "[1.0]";
                            // "[0.0]", null or an empty reply leave it unchecked.
                            if (s == null || "".equals(s)) {
                                cbExecuteRemoteControl.setChecked(false);
                            } else {
                                if (s.contains("1.0")) {
                                    cbExecuteRemoteControl.setChecked(true);
                                } else {
                                    cbExecuteRemoteControl.setChecked(false);
                                }
                            }
                        }
                    });

            // Toggle sends the switch through the model, delete asks for confirmation first, and
            // edit opens the setting screen with this timer.
            adapter = new TimerAdapter(TimerActivity.this, mListItemBeans, new TimerActionListener<TimerBean>() {
                @Override
                public void onToggle(TimerBean timerBean) {
                    presenter.view.showLoading();
                    presenter.model.switchTimer(mac, timerBean, new ToggleTimerCallback(presenter));
                }

                @Override
                public void onDelete(TimerBean timerBean) {
                    showDialog(timerBean);
                }

                @Override
                public void onEdit(TimerBean timerBean) { // 进入编辑定时器界面
                    presenter.view.enterSettingTimerActivity(false, timerBean);
                }
            });
            rv_timer.setAdapter(adapter);

            // This fills the ll_add field, unlike the empty layout, which uses a local
            // LinearLayout.
            ll_add = (RelativeLayout) successView.findViewById(R.id.ll_add);
            btn_add = (Button) successView.findViewById(R.id.btn_add);
            tv_add = (TextView) successView.findViewById(R.id.tv_add);
            ll_add.setOnClickListener(new View.OnClickListener() { // 点击添加定时器按钮
                @Override
                public void onClick(View view) {
                    presenter.addTimer(isEdit);
                }
            });

            // 执行远程控制
            cbExecuteRemoteControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading();
                    // A click has already flipped the box, so this is the wanted state: checked
                    // sends p [1], unchecked [0], under opt MultiTimer.
                    boolean checked = cbExecuteRemoteControl.isChecked();
                    DeviceEditCallback callback = new DeviceEditCallback() {
                        @Override
                        public void onSuccess() {
                            hideLoading();
                            cbExecuteRemoteControl.setChecked(cbExecuteRemoteControl.isChecked());
                        }

                        @Override
                        public void onFailure() {
                            hideLoading();
                            // On failure the box goes back to its state before the click.
                            cbExecuteRemoteControl.setChecked(!cbExecuteRemoteControl.isChecked());
                        }
                    };
                    int value = checked ? 1 : 0;
                    CmdJsonCommonBean bean = new CmdJsonCommonBean<>();
                    List<String> opt = new ArrayList<>();
                    opt.add("MultiTimer");
                    bean.setOpt(opt);
                    List<Integer> p = new ArrayList<>();
                    p.add(value);
                    bean.setP(p);
                    CommandSender.send(mac, bean, new RemoteControlCallback(presenter, callback));
                }
            });
            // The remote-control row is kept hidden; list updates call this again.
            refreshRemoteControlShow(); // 控制远程遥控显示
        }

        //切换新旧定时器
        mRlNewOldTimer = (RelativeLayout) mView.findViewById(R.id.rl_new_old_timer);
        mSvIsTimerOpen = (SwitchView) mView.findViewById(R.id.sv_isTimerOpen);
        // The row and switch use whatever values the status reply stored before this view is
        // built.
        if (mNewTimer == 1) {
            mRlNewOldTimer.setVisibility(View.VISIBLE);
        } else {
            mRlNewOldTimer.setVisibility(View.GONE);
        }
        if (mNewTimerSet == 0) {
            mSvIsTimerOpen.setCheckded(true);
        } else {
            mSvIsTimerOpen.setCheckded(false);
        }
        mSvIsTimerOpen.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean isCheck) {
                if (isCheck) {
                    // The local value and toast change before the command is sent; a failure sets
                    // the value and the switch back and says so. For example, switching on sends
                    // {"opt":["NewTimerSet"],"p":[0],"t":"cmd"}.
                    mNewTimerSet = 0;
                    ToastUtils.show(getApplicationContext(), R.string.GR_NewTimer_On_Toastmsg);
                } else {
                    mNewTimerSet = 1;
                    ToastUtils.show(getApplicationContext(), R.string.GR_NewTimer_Close_Toastmsg);
                }
                // The device gets the new value from getNewTimerSetCmd; success does nothing more.
                CommandSender.send(mac, getNewTimerSetCmd(mNewTimerSet), new PermissionCallback() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure() {
                        // The rollback changes the switch, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Undo: isCheck true means 0 was sent, so 1 is restored, and the
                                // reverse.
                                mNewTimerSet = isCheck ? 1 : 0;
                                mSvIsTimerOpen.setCheckded(!isCheck);
                                showToast(R.string.GR_Warning_Request_Timeout);
                            }
                        });
                    }
                });
            }
        });
        return mView;
    }

    private void refreshRemoteControlShow() {
        llRemoteControl.setVisibility(View.GONE);
    }

    @Override
    public void showView(List<TimerBean> timers, LoadingPage.State result) { // 显示对应的View页面
        // Only a success replaces the list; the adapter is updated in place only if the list view
        // was already built. The page state is set from result.code and redrawn in every case.
        this.result = result;
        if (result == LoadingPage.State.success) {
            this.mListItemBeans = timers;
            if (successView != null) { // 数据更换
                adapter.setData(mListItemBeans);
                adapter.notifyDataSetChanged();
                refreshRemoteControlShow();
            }
            // A pending swipe refresh ends when its success arrives.
            if (isRefresh) {
                refreshCompleted();
            }
        }

        loadingPage.currentState = result.code;
        loadingPage.refreshPage();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Swipe refresh always passes true, unlike onResume.
        presenter.loadTimers(mac, true);
    }

    public void refreshCompleted() { // 刷新完成
        isRefresh = false;
    }

    @Override
    public void deleteSuccess(TimerBean bean) { // 删除某一个定时器
        // remove depends on TimerBean equality; removing the last timer switches the page to its
        // empty state.
        mListItemBeans.remove(bean);
        if (mListItemBeans.size() == 0) {
            showView(null, LoadingPage.State.empty);
        } else {
            adapter.setData(mListItemBeans);
            adapter.notifyDataSetChanged();
            refreshRemoteControlShow();
        }
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isEdit) {
            normalView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoading() { // 显示等待框
        loadingDialog.show();
    }

    @Override
    public void hideLoading() { // 隐藏等待框
        loadingDialog.dismiss();
    }

    @Override
    public void showToast(int stringRes) { // 显示Toast
        ToastUtils.show(TimerActivity.this, getString(stringRes), Toast.LENGTH_SHORT);
    }

    @Override
    public void enterSettingTimerActivity(boolean isAdd, TimerBean bean) {
        // Adding is allowed only while at most nine timers exist, since SettingTimerActivity hands
        // out ids 0-9; editing is always allowed.
        if(mListItemBeans.size() > 9 && isAdd){
            showToast(R.string.GR_Timer_Max_Count);
        } else{
            Intent intent = new Intent(TimerActivity.this, SettingTimerActivity.class);
            intent.putExtra("isAdd", isAdd);

            // The ids let the setting screen pick the lowest free one, and the full list goes
            // along for its duplicate check.
            ArrayList<Integer> ids = new ArrayList<>();
            for (TimerBean timerBean : mListItemBeans) {
                ids.add(timerBean.id);
            }
            intent.putIntegerArrayListExtra("ids", ids);

            intent.putExtra("mac", mac);
            if (!isAdd) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("listItemBean", bean);
                intent.putExtras(bundle);
            }
            intent.putExtra("listItemBeans", (Serializable) mListItemBeans);
            startActivity(intent);
        }
    }

    public String getNewTimerSetCmd(int value) { //  设置新定时器命令
        // Value 1 gives {"opt":["NewTimerSet"],"p":[1],"t":"cmd"}.
        return "{\"opt\":[\"NewTimerSet\"],\"p\":[" + value + "],\"t\":\"cmd\"}";
    }

    public String getStatusRequest(String mac) { // 请求新老定时器数据
        // It asks for NewTimer then NewTimerSet; the reply is read by position in that order.
        return "{\"t\":\"status\",\"mac\":\"" + mac + "\",\"cols\":[\"NewTimer\",\"NewTimerSet\"]" + "}";
    }

    public void getDeviceBeanDataByMac(String mac) { // 初始化新老定时器,请求新老定时器数据
        CommandSender.send(mac, getStatusRequest(mac), new PermissionCallback() {
            @Override
            public void onSuccess(String s) {
                // The reply is a JSON array; Gson reads its numbers as Double, which are truncated
                // to int. Example: [1.0,0.0] sets mNewTimer to 1 and mNewTimerSet to 0; further
                // elements are ignored. The values are only stored, and the row and switch use
                // them the next time initSuccessView runs.
                if (s != null && !s.equals("null") && !s.equals("")) {
                    List<Object> list = JsonUtils.getGson().fromJson(s, List.class);
                    for (int i = 0; i < list.size(); i++) {
                        int doubleResSendStatus = (int) Double.valueOf(list.get(i).toString()).doubleValue();
                        switch (i) {
                            case 0:
                                setmNewTimer(doubleResSendStatus);
                                break;
                            case 1:
                                setmNewTimerSet(doubleResSendStatus);
                                break;
                            default:
                                break;
                        }
                    }

                }
                new StringBuilder("\u5b9a\u65f6\u64cd\u4f5c\u6210\u529f!\uff1a").append(mNewTimer)
                        .append("||").append(mNewTimerSet);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void setmNewTimer(int mNewTimer) {
        this.mNewTimer = mNewTimer;
    }

    public void setmNewTimerSet(int mNewTimerSet) {
        this.mNewTimerSet = mNewTimerSet;
    }

    public int getNewTimer() {
        return this.mNewTimer;
    }

    public int getmNewTimerSet() {
        return this.mNewTimerSet;
    }
}
