package io.gree.activity.leftmenu.setting.view;

import com.talveren.bean.VersionMessageBean;

/**
 * The about screen as SettingAboutPresenter drives it.
 */
public interface SettingAboutView {

    String getVersionCode();

    void showToastMessage(int res);

    /** Offers the newer version. */
    void showDialog(VersionMessageBean bean);

    void showLoading();

    void hideLoading();

    /** Marks the update check with "New". */
    void showVersionTip();
}
