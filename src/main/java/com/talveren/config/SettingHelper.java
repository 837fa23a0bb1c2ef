package com.talveren.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings of the signed-in person on this phone: the first-start guide, the default
 * scenes and the cached avatars. prefs and preferences are the same SharedPreferences.
 */
public class SettingHelper {
    private static final String FILE = "settings";
    /** Set by the home screen once its first-use guide has been shown. */
    private static final String FIRST_LOGIN_DONE = "m1_first_login_second";

    public final SharedPreferences prefs;
    public final SharedPreferences preferences;

    public SettingHelper(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        preferences = prefs;
    }

    /** True once the home screen's first-use guide has been shown. */
    public boolean isFirstLogin() {
        return prefs.getBoolean(FIRST_LOGIN_DONE, false);
    }

    /** True once the user has been through the first start (the home screen records it). */
    public boolean isSetupDone() {
        return prefs.getBoolean(FIRST_LOGIN_DONE, false);
    }

    public void setBackHomeGroupId(int id) {
        prefs.edit().putInt("back_home_group_id", id).apply();
    }

    public int getBackHomeGroupId() {
        return prefs.getInt("back_home_group_id", -1);
    }

    public void setLeaveHomeGroupId(int id) {
        prefs.edit().putInt("leave_home_group_id", id).apply();
    }

    public int getLeaveHomeGroupId() {
        return prefs.getInt("leave_home_group_id", -1);
    }

    /** The user's avatar as Base64 text, cached under the user id ("" when none is). */
    public String getUserImage(long userId) {
        return prefs.getString("user_image_" + userId, "");
    }

    public void saveUserImage(String base64, long userId) {
        prefs.edit().putString("user_image_" + userId, base64).apply();
    }

    public String getHeadImage(long userId) {
        return getUserImage(userId);
    }

    public void saveHeadImage(String base64, long userId) {
        saveUserImage(base64, userId);
    }
}
