package io.gree.activity.home.model;

import com.talveren.lib.callback.PermissionCallback;

import io.gree.activity.home.presenter.RefreshCallback;

/**
 * What the home and login screens ask about the session and the phone.
 */
public interface HomeModel {

    /** Asks the cloud which phone holds the session: onSuccess(JSON with devId, devModel) or onFailure(). */
    void getLoginTelInfo(PermissionCallback callback);

    /** Whether the phone has been rooted (an su binary is on it). */
    boolean isRooted();

    /**
     * Reads the head values of every known device again, off the main thread, as callback's
     * presenter.task; then callback.onChanged() on the main thread unless that task was cancelled.
     */
    void refresh(RefreshCallback callback);
}
