/*
 * Presenter of the about screen. checkUpdate shows a spinner, asks the cloud API for the latest
 * version, and hides the spinner on either outcome. A newer version is stored as the
 * "UpdateVersion" preference and announced with a tip and a dialog. Otherwise the preference is
 * set to false and a latest-version toast appears, while a failed request only shows a timeout
 * toast.
 */
package io.gree.activity.leftmenu.setting.presenter;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.VersionMessageBean;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.utils.Prefs;

import io.gree.activity.leftmenu.setting.view.SettingAboutView;

/**
 * Asks the cloud for the app's latest version and tells the about screen.
 */
public class SettingAboutPresenter {
    public SettingAboutView view;

    public SettingAboutPresenter(SettingAboutView view) {
        this.view = view;
    }

    /** Offers the latest version when it is newer than versionCode and marks it "New" from then on. */
    public void checkUpdate(String language, String packageName, final int versionCode) {
        view.showLoading();
        GreeApplaction.getCoreLib().getApiManager().getAppVersionRequest(language, packageName, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                VersionMessageBean bean = JsonUtils.fromJson(result, VersionMessageBean.class);
                // An unparsable reply counts as not newer. For example, with versionCode 40, a
                // reply version of 41 offers the update, while 40 or a null bean shows the
                // latest-version toast.
                boolean newer = bean != null && bean.getVersion() > versionCode;
                // The flag is written on every answer, so a later check clears it once the app is
                // current.
                Prefs.put(GreeApplaction.getInstance(), "UpdateVersion", newer);
                if (newer) {
                    view.showVersionTip();
                    view.showDialog(bean);
                } else {
                    view.showToastMessage(R.string.home_app_latest);
                }
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                // The stored flag is left unchanged when the request fails.
                view.showToastMessage(R.string.GR_Warning_Request_Timeout);
            }
        });
    }
}
