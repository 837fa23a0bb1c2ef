package io.gree.activity.home.model;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.callback.PermissionCallback;

import java.io.File;

public class HomeModelImpl implements HomeModel {

    @Override
    public void getLoginTelInfo(PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().getLoginTelInfoRequest(callback);
    }

    @Override
    public boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
