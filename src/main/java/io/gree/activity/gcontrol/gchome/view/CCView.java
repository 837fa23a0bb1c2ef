package io.gree.activity.gcontrol.gchome.view;

import com.talveren.db.GroupCmdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene list screen as its presenter sees it.
 */
public interface CCView {

    /** Stores the current home's two default scenes where missing. */
    void createHomeIdDefaultGroup();

    void refreshUI();

    /** One of Constants CC_HOME_CHOOSE_DEVICE_NULL, CC_WARMING_NETWORK, COMMON_NETWORK_DELAY. */
    void showToastMsg(int type);

    void refreshDeleteSuccessItemExpand(ArrayList<GroupCmdBean> list);

    void toCCAddActivity();

    void initListLayout(List<GroupCmdBean> list);

    void setAdapterData(List<GroupCmdBean> list);

    void showLoading();

    void hideLoading();

    /** Leaves delete mode. */
    void initAddView();
}
