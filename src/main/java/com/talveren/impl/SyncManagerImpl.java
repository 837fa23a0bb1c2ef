/*
 * Saves and reads the signed-in user's data in the settings file, always through the running
 * application. setLoginInfo parses the login answer, stores uid, login type, the limit flag and
 * eight mapped text fields, then asks host settings to refresh homes. clear writes null under
 * every session key and clears host settings, while clearLoginInfo drops only uid and token. Most
 * getters return "" for a missing text value, and several methods only forward to another.
 */
package com.talveren.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.bean.ThirdInfoBean;
import com.talveren.lib.utils.Prefs;
import com.talveren.manager.SyncManager;

/**
 * Keeps the signed-in user in the app's settings file (the token under the key SessionStore reads).
 */
public class SyncManagerImpl implements SyncManager {
    /**
     * Every key this class writes; clear walks this list, so a key written here but not listed
     * stays after clear.
     */
    private static final String[] SESSION_KEYS = {"uid", "token", "user_name", "nick_name", "email", "tel",
            "user_image", "login_type", "utype", "openid", "limit", "third_info"};

    /** The settings are read through the running application, whichever context made this. */
    public SyncManagerImpl(Context context) {
    }

    private static Context app() {
        return GreeApplaction.getInstance();
    }

    private String get(String key) {
        // Missing text values read as "", which callers such as getThirdInfo test with isEmpty.
        return (String) Prefs.get(app(), key, "");
    }

    @Override
    public int getDeviceCount() {
        int count = 0;
        // Sums device counts over all homes: homes with 3 and 1 devices give 4.
        for (HomeBean home : GreeApplaction.getHostSettings().getHomes()) {
            count += GreeApplaction.getHostSettings().getHomeDevices(home.getId()).size();
        }
        return count;
    }

    @Override
    public void sync() {
        GreeApplaction.getHostSettings().refreshHomes(null);
    }

    @Override
    public long getUid() {
        return (Long) Prefs.get(app(), "uid", 0L);
    }

    @Override
    public long getUserId() {
        return getUid();
    }

    @Override
    public String getToken() {
        return get("token");
    }

    @Override
    public String getUserName() {
        // Unlike get, a missing user name gives null.
        return (String) Prefs.get(app(), "user_name", null);
    }

    @Override
    public String getCurrentUserName() {
        // First non-empty of nickname, email and phone: with no nickname but an email saved, the
        // email is returned.
        for (String name : new String[]{getNickName(), getEmail(), getTel()}) {
            if (!name.isEmpty()) {
                return name;
            }
        }
        return "";
    }

    @Override
    public String getNickName() {
        return get("nick_name");
    }

    @Override
    public void setNickName(String nickName) {
        Prefs.put(app(), "nick_name", nickName);
    }

    @Override
    public String getEmail() {
        return get("email");
    }

    @Override
    public String getBindMail() {
        return getEmail();
    }

    @Override
    public void setEmail(String email) {
        Prefs.put(app(), "email", email);
    }

    @Override
    public String getTel() {
        return get("tel");
    }

    @Override
    public String getUserImage() {
        return get("user_image");
    }

    @Override
    public void setUserImage(String image) {
        Prefs.put(app(), "user_image", image);
    }

    @Override
    public int getLoginType() {
        return (Integer) Prefs.get(app(), "login_type", 0);
    }

    @Override
    public String getUtype() {
        return get("utype");
    }

    @Override
    public String getOpenid() {
        return get("openid");
    }

    @Override
    public ThirdInfoBean getThirdInfo() {
        String json = get("third_info");
        // null when nothing is saved, else Gson builds the bean from the saved JSON.
        return json.isEmpty() ? null : new Gson().fromJson(json, ThirdInfoBean.class);
    }

    @Override
    public void setThirdLoginInfo(String json) {
        Prefs.put(app(), "third_info", json);
    }

    @Override
    public boolean isLimit() {
        return (Boolean) Prefs.get(app(), "limit", false);
    }

    @Override
    public boolean isLimitMode() {
        return isLimit();
    }

    @Override
    public void setLoginInfo(String answer, int loginType) {
        // uid is required: without it the call throws before anything is saved.
        JsonObject json = new JsonParser().parse(answer).getAsJsonObject();
        Prefs.put(app(), "uid", json.get("uid").getAsLong());
        Prefs.put(app(), "login_type", loginType);
        // A missing limit field saves false.
        Prefs.put(app(), "limit", json.has("limit") && json.get("limit").getAsBoolean());
        // Pairs of settings key and answer field, for example user_image from avatar and user_name
        // from uname.
        String[][] keys = {{"token", "token"}, {"user_name", "uname"}, {"nick_name", "nickname"}, {"email", "email"},
                {"tel", "tel"}, {"user_image", "avatar"}, {"utype", "utype"}, {"openid", "openid"}};
        for (String[] key : keys) {
            JsonElement value = json.get(key[1]);
            // A missing or JSON-null field saves "", so a value left from an earlier user is
            // overwritten.
            Prefs.put(app(), key[0], value == null || value.isJsonNull() ? "" : value.getAsString());
        }
        // Homes are refreshed only after the new token is saved.
        GreeApplaction.getHostSettings().refreshHomes(null);
    }

    @Override
    public void clear() {
        for (String key : SESSION_KEYS) {
            Prefs.put(app(), key, null);
        }
        GreeApplaction.getHostSettings().clear();
    }

    @Override
    public void clearLoginInfo() {
        // Only uid and token go; names, email and the other keys stay.
        Prefs.put(app(), "uid", null);
        Prefs.put(app(), "token", null);
        GreeApplaction.getHostSettings().clear();
    }
}
