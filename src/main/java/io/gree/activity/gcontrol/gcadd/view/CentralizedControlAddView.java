package io.gree.activity.gcontrol.gcadd.view;

import com.talveren.db.GroupCmdBean;

import io.gree.activity.gcontrol.gcadd.adapter.CenControlDeviceAddAdapter;

/**
 * The screen that makes or edits a scene, as its presenter sees it.
 */
public interface CentralizedControlAddView {

    CenControlDeviceAddAdapter getCCAdapter();

    void setToolBarTitle(int title);

    /** Whether the scene's name may be changed. */
    void setIsEdit(boolean isEdit);

    void isShowNoneHint(boolean isShow);

    String getCCName();

    /** Back to the scene list (or the home screen) with the saved scene. */
    void toCCHomeActivity(GroupCmdBean bean);

    /** Constants CC_GROUP_NAME_NULL or CC_CHOOSE_DEVICE_NULL, else a string resource. */
    void showToastMsg(int msg);

    /** Opens the device's page to record its command; type goes out as isMainDev. */
    void toGetDevviceCMDActivity(String mid, String mac, String dat, boolean isMutli, int type);

    void showLoading();

    void hideLoading();
}
