package io.gree.activity.device.timer.timer.model;

import com.talveren.a.ResultCallback;
import com.talveren.b.TimerHelper;
import com.talveren.lib.bean.TimerInfoBean;

import io.gree.activity.device.timer.timer.bean.TimerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The timers the appliance keeps, through TimerHelper. Every answer comes on the main thread.
 */
public class TimerModel {

    /** onSuccess(an ArrayList of TimerBean, in slot order). */
    public void loadTimers(String mac, final ResultCallback callback) {
        TimerHelper.getAllTimers(mac, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ArrayList<TimerBean> timers = new ArrayList<TimerBean>();
                for (TimerInfoBean info : (List<TimerInfoBean>) result) {
                    timers.add(new TimerBean(info.getId(), info.getHour(), info.getMinute(), info.getPower() == 1,
                            info.getEnable() == 1, info.getWeek()));
                }
                callback.onSuccess(timers);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /** Stores the timer with its new on/off state. */
    public void switchTimer(String mac, TimerBean bean, ResultCallback callback) {
        TimerHelper.saveTimer(mac, info(bean), callback);
    }

    public void deleteTimer(String mac, TimerBean bean, ResultCallback callback) {
        TimerHelper.deleteTimer(mac, bean.id, callback);
    }

    /** Stores the timer in its slot; a new one in the lowest slot the appliance has free. */
    public void saveTimer(String mac, TimerBean bean, boolean isAdd, ResultCallback callback) {
        TimerInfoBean info = info(bean);
        if (isAdd) {
            info.setId(-1);
        }
        TimerHelper.saveTimer(mac, info, callback);
    }

    private static TimerInfoBean info(TimerBean bean) {
        TimerInfoBean info = new TimerInfoBean();
        info.setId(bean.id);
        info.setHour(bean.hour);
        info.setMinute(bean.minute);
        info.setPower(bean.isDeviceOpen ? 1 : 0);
        info.setEnable(bean.isTimerOpen ? 1 : 0);
        info.setWeek(bean.repeat);
        return info;
    }
}
