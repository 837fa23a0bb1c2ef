package com.talveren.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.Prefs;
import com.talveren.manager.HostSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the user's homes with their devices and the current home in the app's settings file.
 */
public class HostSettingsImpl implements HostSettings {
    private static final Gson GSON = new Gson();
    private Context context;
    private List<HomeBean> homes;
    private HomeBean current;

    @Override
    public void init(Context context) {
        this.context = context;
        if (GreeApplaction.getSyncManager().getUid() > 0) {
            refreshHomes(null);
        }
    }

    private Context context() {
        return context != null ? context : GreeApplaction.getInstance();
    }

    @Override
    public synchronized List<HomeBean> getHomes() {
        if (homes == null) {
            homes = GSON.fromJson((String) Prefs.get(context(), "homes", "[]"), new TypeToken<List<HomeBean>>() {
            }.getType());
            current = GSON.fromJson((String) Prefs.get(context(), "current_home", ""), HomeBean.class);
        }
        return homes;
    }

    private synchronized void save() {
        Prefs.put(context(), "homes", GSON.toJson(getHomes()));
        Prefs.put(context(), "current_home", current == null ? null : GSON.toJson(current));
    }

    @Override
    public void refreshHomes(final PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().getHomeListRequest(new ApiCallback() {
            @Override
            public void onSuccess(String answer) {
                List<HomeBean> list = GSON.fromJson(new JsonParser().parse(answer).getAsJsonObject().get("homes"),
                        new TypeToken<List<HomeBean>>() {
                        }.getType());
                synchronized (HostSettingsImpl.this) {
                    getHomes();
                    homes = list;
                    HomeBean now = current == null ? null : find(current.getId());
                    current = now != null ? now : list.isEmpty() ? null : list.get(0);
                    save();
                }
                if (callback != null) {
                    callback.onSuccess(answer);
                }
            }

            @Override
            public void onError(int code) {
                ApiCallback.error(callback, code);
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    private HomeBean find(int homeId) {
        for (HomeBean home : getHomes()) {
            if (home.getId() == homeId) {
                return home;
            }
        }
        return null;
    }

    @Override
    public synchronized List<HomeDeviceBean> getHomeDevices(int homeId) {
        HomeBean home = find(homeId);
        if (home == null) {
            return new ArrayList<>();
        }
        if (home.getDevices() == null) {
            home.setDevices(new ArrayList<HomeDeviceBean>());
        }
        return home.getDevices();
    }

    @Override
    public synchronized HomeBean getCurrentHome() {
        getHomes();
        return current;
    }

    @Override
    public HomeBean getCurrentHost() {
        return getCurrentHome();
    }

    @Override
    public HomeBean getCurrentUser() {
        return getCurrentHome();
    }

    @Override
    public synchronized void setCurrentHome(HomeBean home) {
        getHomes();
        HomeBean known = home == null ? null : find(home.getId());
        current = known != null ? known : home;
        save();
    }

    @Override
    public void clearCurrentHome() {
        setCurrentHome(null);
    }

    @Override
    public boolean canConfigDevice() {
        long uid = GreeApplaction.getSyncManager().getUid();
        HomeBean home = getCurrentHome();
        return uid > 0 && home != null && home.getOwner() == uid;
    }

    @Override
    public synchronized void removeDeviceFromHost(int homeId, String mac, String pmac) {
        String main = pmac == null ? "" : pmac;
        for (Iterator<HomeDeviceBean> it = getHomeDevices(homeId).iterator(); it.hasNext(); ) {
            HomeDeviceBean device = it.next();
            String devicePmac = device.getPmac() == null ? "" : device.getPmac();
            if (mac.equals(device.getMac()) && main.equals(devicePmac) || main.isEmpty() && mac.equals(devicePmac)) {
                it.remove();
            }
        }
        save();
    }

    @Override
    public void removeHomeDevice(int homeId, String mac, String pmac) {
        removeDeviceFromHost(homeId, mac, pmac);
    }

    @Override
    public synchronized void updateDeviceName(String mac, String mainMac, String name) {
        HomeBean home = getCurrentHome();
        if (home == null) {
            return;
        }
        String main = mainMac == null ? "" : mainMac;
        for (HomeDeviceBean device : getHomeDevices(home.getId())) {
            if (mac.equals(device.getMac()) && main.equals(device.getPmac() == null ? "" : device.getPmac())) {
                device.setName(name);
            }
        }
        save();
    }

    @Override
    public synchronized void clear() {
        homes = new ArrayList<>();
        current = null;
        save();
    }
}
