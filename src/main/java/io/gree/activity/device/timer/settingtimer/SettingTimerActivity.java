/*
 * Edits one timer of a device. The Intent gives the device mac, the ids already in use, the full
 * timer list and, when editing, the timer being changed, and these fill the hour and minute
 * pickers, the on/off radio group and seven weekday check boxes. On save, getListItemBean turns
 * the widget state into a TimerBean. The click handler then refuses it if another timer has the
 * same hour, minute and weekdays, and otherwise hands it to the presenter's model with a
 * SaveTimerCallback. initData must run after the widgets are looked up, because it sets their
 * checked state.
 */
package io.gree.activity.device.timer.settingtimer;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.base.ToolBarActivity;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.widget.LoadingDialog;
import com.talveren.widget.PickerView;

import io.gree.activity.device.timer.settingtimer.presenter.SaveTimerCallback;
import io.gree.activity.device.timer.settingtimer.presenter.SettingTimerPresenter;
import io.gree.activity.device.timer.settingtimer.view.SettingTimerView;
import io.gree.activity.device.timer.timer.bean.TimerBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 设置定时器界面
 */

public class SettingTimerActivity extends ToolBarActivity implements SettingTimerView {

    private LoadingDialog loadingDialog;
    private PickerView pv_hour, pv_minute;
    /**
     * Index 0 is Sunday through 6 Saturday, the same order as repeat, where 1 means the timer
     * repeats on that day and 0 means it does not.
     */
    private CheckBox[] cb_weeks;
    private RadioGroup rg_group;
    private RadioButton rb_open, rb_close;
    public boolean isDeviceOpen = true; // 是否打开设备
    /**
     * No widget changes isTimerOpen: it is copied from the edited timer or stays true for a new
     * one.
     */
    public boolean isTimerOpen = true; // 是否打开定时器
    /**
     * id stays in 0-9. A new timer takes its id from lowestFreeId, which picks one that ids does
     * not hold yet.
     */
    private int id; // 当前id 0-9
    private int hour, minute; // 当前时间
    private int[] repeat; //当前星期
    SettingTimerPresenter presenter;
    private String mac;
    /**
     * Ids of the timers the device already has, as sent by the caller; only a new timer consults
     * them.
     */
    private ArrayList<Integer> ids;

    private boolean isAdd; // 是否新增定时器,true则为新增，false则为编辑

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setting_timer;
    }

    @Override
    protected void initView() { // 初始化View
        initThisToolBar();
        loadingDialog = new LoadingDialog(this);
        presenter = new SettingTimerPresenter(this);
        repeat = new int[7];
        pv_hour = (PickerView) findViewById(R.id.pv_hour);
        pv_minute = (PickerView) findViewById(R.id.pv_minute);
        rg_group = (RadioGroup) findViewById(R.id.rg_group);
        rb_open = (RadioButton) findViewById(R.id.rb_open);
        rb_close = (RadioButton) findViewById(R.id.rb_close);
        cb_weeks = new CheckBox[7];
        cb_weeks[0] = (CheckBox) findViewById(R.id.cb_sun);
        cb_weeks[1] = (CheckBox) findViewById(R.id.cb_mon);
        cb_weeks[2] = (CheckBox) findViewById(R.id.cb_tue);
        cb_weeks[3] = (CheckBox) findViewById(R.id.cb_wed);
        cb_weeks[4] = (CheckBox) findViewById(R.id.cb_thu);
        cb_weeks[5] = (CheckBox) findViewById(R.id.cb_fri);
        cb_weeks[6] = (CheckBox) findViewById(R.id.cb_sat);
        initData();

        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before validation, so every early return below must hide it
                // again.
                presenter.view.showLoading();
                TimerBean listItemBean = presenter.view.getListItemBean();
                // 同一时间同一重复周期的定时器不能重复
                for (TimerBean timerBean : presenter.timerBeans) {
                    // When editing, the list still holds the old copy of this same timer, so it is
                    // skipped; otherwise saving without changing the time would clash with itself.
                    // For a new timer no entry is skipped.
                    if (!isAdd && timerBean.id == listItemBean.id) continue;
                    // Example: an existing 07:30 with repeat {0,1,1,1,1,1,0} blocks a new 07:30
                    // with the same boxes ticked, but one with Saturday also ticked passes, since
                    // Arrays.equals compares element by element.
                    if (listItemBean.hour == timerBean.hour && listItemBean.minute == timerBean.minute
                            && Arrays.equals(listItemBean.repeat, timerBean.repeat)) {
                        presenter.view.showToastMessage(R.string.GR_Timer_Repeat);
                        presenter.view.hideLoading();
                        return;
                    }
                }
                // The saved timer is always sent switched on; its previous value goes to
                // SaveTimerCallback alongside the bean.
                boolean wasTimerOpen = listItemBean.isTimerOpen;
                listItemBean.isTimerOpen = true;
                presenter.model.saveTimer(mac, listItemBean, isAdd,
                        new SaveTimerCallback(presenter, listItemBean, wasTimerOpen));
            }
        });
    }

    // 初始化数据
    private void initData() {
        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        ids = intent.getIntegerArrayListExtra("ids");
        isAdd = intent.getBooleanExtra("isAdd", false);
        if (!isAdd) {
            // Editing requires the listItemBean extra; without it the field reads below throw a
            // NullPointerException.
            TimerBean listItemBean = (TimerBean) getIntent().getSerializableExtra("listItemBean");
            hour = listItemBean.hour;
            minute = listItemBean.minute;
            id = listItemBean.id;
            // repeat now refers to the bean's own array, and getListItemBean later writes the
            // check boxes into it.
            repeat = listItemBean.repeat;
            isDeviceOpen = listItemBean.isDeviceOpen;
            isTimerOpen = listItemBean.isTimerOpen;

            rg_group.check(isDeviceOpen ? R.id.rb_open : R.id.rb_close);
            for (int i=0; i<7; i++) {
                cb_weeks[i].setChecked(repeat[i] == 1);
            }
        } else {
            // A new timer starts at the current local hour and minute with the device set to open;
            // the weekday boxes keep their layout state.
            long now = System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);

            rg_group.check(R.id.rb_open);
        }
        // Both paths need this list, because the save handler checks it for duplicates.
        presenter.timerBeans = (List<TimerBean>) getIntent().getSerializableExtra("listItemBeans");
        // getListItemBean reads each picker's current position back as the hour or minute, so
        // position and value are the same number.
        pv_hour.setRange(24, hour);
        pv_minute.setRange(60, minute);
    }

    private void initThisToolBar() {
        toolBarBuilder.setTitle(R.string.GR_Timer_Add);
        toolBarBuilder.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public TimerBean getListItemBean() { // 获取定时器Bean
        hour = pv_hour.getCurrentPostion();
        minute = pv_minute.getCurrentPostion();
        isDeviceOpen = rg_group.getCheckedRadioButtonId() == R.id.rb_open;
        for (int i=0; i<7; i++) {
            repeat[i] = cb_weeks[i].isChecked() ? 1 : 0;
        }
        // Only a new timer gets a fresh id; an edited one keeps the id from initData.
        if (isAdd) {
            id = lowestFreeId();
        }
        return new TimerBean(id, hour, minute, isDeviceOpen, isTimerOpen, repeat);
    }
    
    /**
     * Example: ids {0,1,3} leave 2,4,5,…,9, so 2 is returned. If all ten ids are used the list is
     * empty and get(0) throws IndexOutOfBoundsException; TimerActivity refuses to open the add
     * screen once it holds more than nine timers.
     */
    private int lowestFreeId() {
        List<Integer> free = new ArrayList<>();
        for (int i=0; i<10; i++) {
            free.add(i);
        }
        free.removeAll(ids);
        return free.get(0);
    }

    @Override
    public void showToastMessage(int stringRes) { // 显示Toast
        ToastUtils.show(this, getString(stringRes), Toast.LENGTH_SHORT);
    }

    @Override
    public void finishThisActivity() { // 结束当前页面
        finish();
    }

    @Override
    public void showLoading() { // 显示等待框
        loadingDialog.show();
    }

    @Override
    public void hideLoading() { // 隐藏等待框
        loadingDialog.dismiss();
    }
}
