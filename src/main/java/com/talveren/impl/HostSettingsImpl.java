/*
 * Stores the homes as one JSON list under "homes" and the current home as a separate JSON copy
 * under "current_home" in Prefs, decoding them again on every read. refreshHomes fetches the list
 * from the server, keeps the current home when its id still exists and otherwise takes the first
 * home, then calls the caller's callback. The other writers edit a decoded list and save it back
 * through save, always rewriting both keys. Synchronized methods keep these read-modify-write
 * steps from interleaving.
 */
package com.talveren.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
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

    @Override
    public void init(Context context) {
        // Homes are only fetched at start when the sync manager gives a positive uid.
        if (GreeApplaction.getSyncManager().getUid() > 0) {
            refreshHomes(null);
        }
    }

    private static Context app() {
        return GreeApplaction.getInstance();
    }

    @Override
    public synchronized List<HomeBean> getHomes() {
        // Each call decodes a new list, so callers may change the result without touching what is
        // stored until save is called.
        return GSON.fromJson((String) Prefs.get(app(), "homes", "[]"), new TypeToken<List<HomeBean>>() {
        }.getType());
    }

    /**
     * Both keys are written together, so the current copy is replaced whenever the list is.
     */
    private void save(List<HomeBean> homes, HomeBean current) {
        Prefs.put(app(), "homes", GSON.toJson(homes));
        Prefs.put(app(), "current_home", current == null ? null : GSON.toJson(current));
    }

    @Override
    public void refreshHomes(final PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().getHomeListRequest(new ApiCallback() {
            @Override
            public void onSuccess(String answer) {
                // The server answer is read as an object whose "homes" field holds the list.
                JsonElement json = new JsonParser().parse(answer).getAsJsonObject().get("homes");
                List<HomeBean> homes = GSON.fromJson(json, new TypeToken<List<HomeBean>>() {
                }.getType());
                // Choosing the current home and saving happen under the same lock as the
                // synchronized methods, while the callback below runs outside it.
                synchronized (HostSettingsImpl.this) {
                    HomeBean current = getCurrentHome();
                    HomeBean now = current == null ? null : find(homes, current.getId());
                    // The stored copy of the current home is swapped for the server's version with
                    // the same id, else the first home, or null with no homes.
                    save(homes, now != null ? now : homes.isEmpty() ? null : homes.get(0));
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

    private static HomeBean find(List<HomeBean> homes, int homeId) {
        for (HomeBean home : homes) {
            if (home.getId() == homeId) {
                return home;
            }
        }
        return null;
    }

    @Override
    public synchronized List<HomeDeviceBean> getHomeDevices(int homeId) {
        HomeBean home = find(getHomes(), homeId);
        // An unknown home or one with no devices gives a new empty list.
        return home == null || home.getDevices() == null ? new ArrayList<HomeDeviceBean>() : home.getDevices();
    }

    @Override
    public synchronized HomeBean getCurrentHome() {
        // An empty stored value makes Gson return null, so no current home gives null.
        return GSON.fromJson((String) Prefs.get(app(), "current_home", ""), HomeBean.class);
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
        List<HomeBean> homes = getHomes();
        // A stored home with the same id is preferred over the given object, so the saved copy
        // matches the list.
        HomeBean known = home == null ? null : find(homes, home.getId());
        save(homes, known != null ? known : home);
    }

    /**
     * The current home's copy is out of date (a home or device was added or taken away): the homes
     * are fetched again, keeping the current one while it is still there, else taking the first.
     */
    @Override
    public void clearCurrentHome() {
        refreshHomes(null);
    }

    @Override
    public boolean canConfigDevice() {
        long uid = GreeApplaction.getSyncManager().getUid();
        HomeBean home = getCurrentHome();
        // Only the owner of the current home may add devices: the uid must be positive and equal
        // the home's owner.
        return uid > 0 && home != null && home.getOwner() == uid;
    }

    @Override
    public synchronized void removeDeviceFromHost(int homeId, String mac, String pmac) {
        // A null pmac means a main device, and null and "" are treated the same on both sides.
        String main = pmac == null ? "" : pmac;
        List<HomeBean> homes = getHomes();
        HomeBean home = find(homes, homeId);
        if (home == null || home.getDevices() == null) {
            return;
        }
        for (Iterator<HomeDeviceBean> it = home.getDevices().iterator(); it.hasNext(); ) {
            HomeDeviceBean device = it.next();
            String devicePmac = device.getPmac() == null ? "" : device.getPmac();
            // Removes the matching device and, for a main device, also every device whose pmac is
            // that mac, e.g. mac "m1" with no pmac removes "m1" and "s1" under "m1".
            if (mac.equals(device.getMac()) && main.equals(devicePmac) || main.isEmpty() && mac.equals(devicePmac)) {
                it.remove();
            }
        }
        HomeBean current = getCurrentHome();
        // When the edited home is the current one, its edited copy becomes the current copy too.
        save(homes, current != null && current.getId() == homeId ? home : current);
    }

    @Override
    public void removeHomeDevice(int homeId, String mac, String pmac) {
        removeDeviceFromHost(homeId, mac, pmac);
    }

    @Override
    public synchronized void updateDeviceName(String mac, String mainMac, String name) {
        HomeBean current = getCurrentHome();
        List<HomeBean> homes = getHomes();
        // Only devices of the current home are renamed, matched by mac and by pmac with null taken
        // as "".
        HomeBean home = current == null ? null : find(homes, current.getId());
        if (home == null || home.getDevices() == null) {
            return;
        }
        String main = mainMac == null ? "" : mainMac;
        for (HomeDeviceBean device : home.getDevices()) {
            if (mac.equals(device.getMac()) && main.equals(device.getPmac() == null ? "" : device.getPmac())) {
                device.setName(name);
            }
        }
        save(homes, home);
    }

    @Override
    public synchronized void clear() {
        // Leaves an empty list and no current home.
        save(new ArrayList<HomeBean>(), null);
    }
}
