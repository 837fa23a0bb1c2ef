package io.gree.activity.home.view;

import com.talveren.bean.VersionMessageBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.GroupCmdBean;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The home screen as HomePresenter and HomeAdapter drive it.
 */
public interface HomeView {

    void refreshSceneList(List<GroupCmdBean> sceneList);

    /** Offers binding an e-mail when the user has devices and none is bound. */
    void checkMail();

    void setLoginIcon();

    /** True while the screen is in front. */
    boolean isInFront();

    /** Shows the devices, keyed by mac. */
    void updateUI(ConcurrentHashMap<String, DeviceBean> deviceMap);

    void refreshCompleted();

    void setBtnAddVisible(boolean isVisible);

    void showDelete();

    void showCount(int count);

    /** The app's version code, digits only. */
    String getVersionCode();

    void showUpdateDialog(VersionMessageBean bean);

    void showTips(String msg);

    /** Shows a home's (URL-encoded) name as the title. */
    void setHome(String name);

    void showLoading(boolean isDismissOnBackPressed);

    void hideLoading();

    /** true hides the home switcher's triangle. */
    void hideShowTriangle(boolean isVisibility);

    void hideMask();

    void showMask();

    /** Adds the current home's two default scenes when it has none. */
    void createHomeIdDefaultGroup();

    void refreshMsgNew();

    /** Opens the AR screen for a device. */
    void toUnity(String mac);
}
