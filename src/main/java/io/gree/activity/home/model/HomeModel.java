package io.gree.activity.home.model;

import com.talveren.lib.callback.PermissionCallback;

/**
 * What the home and login screens ask about the session and the phone.
 */
public interface HomeModel {

    /** Asks the cloud which phone holds the session: onSuccess(JSON with devId, devModel) or onFailure(). */
    void getLoginTelInfo(PermissionCallback callback);

    /** Whether the phone has been rooted (an su binary is on it). */
    boolean isRooted();
}
