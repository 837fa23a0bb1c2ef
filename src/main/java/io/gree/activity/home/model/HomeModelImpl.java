/*
 * Implements the home model: it forwards the login-phone query to the cloud API, checks four
 * system folders for an su binary, and runs the device refresh on a shared background timer.
 * refresh stores its task in the presenter before scheduling it. The task posts onChanged to the
 * main thread only if it is still the presenter's task, so an older refresh whose task was
 * replaced or cleared drops its result.
 */
package io.gree.activity.home.model;

import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.impl.DeviceRepositoryImpl;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.AppUtils;
import com.talveren.manager.DeviceHelper;

import io.gree.activity.home.presenter.RefreshCallback;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeModelImpl implements HomeModel {
    /**
     * One daemon timer thread is shared by every instance, so refresh tasks run one after another
     * and never keep the process alive.
     */
    private static final Timer TIMER = new Timer("home-refresh", true);

    @Override
    public void getLoginTelInfo(PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().getLoginTelInfoRequest(callback);
    }

    @Override
    public boolean isRooted() {
        // Returns true at the first folder that holds a file named su, and false when none of the
        // four do.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void refresh(final RefreshCallback callback) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                DeviceHelper devices = GreeApplaction.getDeviceRepository();
                for (Map.Entry<String, DeviceBean> entry : devices.getAllDevices().entrySet()) {
                    DeviceBean bean = entry.getValue();
                    // Devices without a status request are skipped and keep their previous state
                    // and values.
                    if (!TextUtils.isEmpty(bean.getStatusJsonParameter())) {
                        String values = devices.sendData(entry.getKey(), bean.getStatusJsonParameter());
                        // An empty or null reply sets state -1 and any reply sets 2; only a
                        // non-empty reply replaces the values shown.
                        bean.setDeviceState(TextUtils.isEmpty(values) ? -1 : 2);
                        if (!TextUtils.isEmpty(values)) {
                            bean.setStatusJsonForH5(DeviceRepositoryImpl.values(values));
                        }
                    }
                }
                // Inside the anonymous task, this is the task itself; it is kept so the
                // main-thread check can compare against it.
                final TimerTask self = this;
                AppUtils.runOnMain(o -> {
                    // If refresh ran again meanwhile, the presenter holds the newer task, so this
                    // result is dropped.
                    if (callback.presenter.task == self) {
                        callback.onChanged();
                    }
                });
            }
        };
        // This is assigned before scheduling, so the task's own check finds it even when the timer
        // runs it at once.
        callback.presenter.task = task;
        TIMER.schedule(task, 0);
    }
}
