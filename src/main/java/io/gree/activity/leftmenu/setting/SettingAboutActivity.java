/*
 * The About screen shows the app name and version, with a suffix naming the active test mode. It
 * also has a "New" badge driven by a stored update flag, an update check, a store-rating link, and
 * two hidden tap counters. Eight counted taps on the blank toolbar text toggle the session GFlag
 * mode, and eight on the icon toggle the plugin GFlag mode. Each target resets the other's
 * counter, so taps on the two never add up. The update check first requests storage write
 * permission, then hands a language code, the package name and the numeric version code to the
 * presenter. The SettingAboutView methods at the end let the presenter show loading, toasts, the
 * update dialog and the badge.
 */
package io.gree.activity.leftmenu.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.VersionMessageBean;
import com.talveren.helper.ConfigTypeUtils;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.AppUtils;
import com.talveren.lib.utils.Prefs;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.BadgeView;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import io.gree.activity.leftmenu.setting.presenter.SettingAboutPresenter;
import io.gree.activity.leftmenu.setting.view.SettingAboutView;

import java.util.List;

import rx.functions.Action1;
import rx.permissions.RxPermissions;

public class SettingAboutActivity extends ToolBarActivity implements View.OnClickListener, SettingAboutView {
    private ImageView icon_Gree;
    private TextView versionCode;
    private TextView check_Version;
    private TextView review;
    /**
     * Counts toolbar taps; pluginCount counts icon taps. Both reset to 0 after a switch.
     */
    private int count;
    private SettingAboutPresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Shared threshold of 8 counted taps for both hidden toggles.
     */
    private static int TAPS_TO_SWITCH = 8;
    private BadgeView newVersionTip;
    private int pluginCount = 0;
    private TextView rightTv;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setting_about;
    }

    @Override
    protected void initView() {
        presenter = new SettingAboutPresenter(this);
        loadingDialog = new LoadingDialog(this);
        icon_Gree = (ImageView) findViewById(R.id.iv_icon_gree);
        versionCode = (TextView) findViewById(R.id.tv_versionCode);
        check_Version = (TextView) findViewById(R.id.tv_check_Version);
        review = (TextView) findViewById(R.id.tv_review);
        rightTv = (TextView) findViewById(R.id.rights_tv);
        newVersionTip = new BadgeView(this);
        // The badge is anchored to the check-version text, starts INVISIBLE and is shown only by
        // showVersionTip.
        newVersionTip.setTargetView(findViewById(R.id.tv_check_Version));

        icon_Gree.setOnClickListener(this);
        check_Version.setOnClickListener(this);
        review.setOnClickListener(this);
        review.setText(getString(R.string.GR_Score) + " " + getString(com.talveren.lib.R.string.app_name));

        // Order matters only in that the views above are already found: showVersionName writes
        // into versionCode.
        initThisToolBar();
        initBadgeView();
        initVersionCodeShow();
    }


    public void initVersionCodeShow() {
        // Session GFlag takes precedence: when both modes are on, only " GFlag" is shown.
        if (GreeApplaction.getSessionStore().isGFlagMode()) {
            showVersionName(" GFlag");
        } else if (GreeApplaction.getPluginsManager().getGFlagMode()) {
            showVersionName(" plugin GFlag");
        } else
            showVersionName("");
    }

    public void initBadgeView() {
        newVersionTip.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        newVersionTip.setBadgeMargin(0, 0, 25, 0);
        newVersionTip.setTextSize(12);
        newVersionTip.setText("New");
        newVersionTip.setVisibility(View.INVISIBLE);

        // Stored flag, false when absent; only true shows the badge here.
        boolean hasUpdate = (boolean) Prefs.get(GreeApplaction.getInstance(), "UpdateVersion", false);
        if (hasUpdate)
            showVersionTip();
    }

    private void initThisToolBar() {
        toolBarBuilder.setTitle(getString(R.string.GR_About));
        // A run of spaces gives an invisible but tappable toolbar target.
        toolBarBuilder.setRightText("             ");
        // Tapping the blank right toolbar text TAPS_TO_SWITCH times toggles GFlag mode
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any toolbar tap restarts the icon counter.
                pluginCount = 0;
                // Only taps for which isFastClick(1500) is false move the count toward
                // TAPS_TO_SWITCH. The counter goes back to zero after each switch.
                if (!AnimationHelper.isFastClick(1500))
                    count++;
                // On the eighth counted tap the counter resets and the session flag flips, with
                // the suffix and a fixed toast updated to match.
                if (count == TAPS_TO_SWITCH) {
                    count = 0;
                    if (GreeApplaction.getSessionStore().isGFlagMode()) {
                        GreeApplaction.setGFlag(false);
                        showVersionName("");
                        ToastUtils.showToast(SettingAboutActivity.this, "已切换到 正常 模式", Toast.LENGTH_LONG);
                    } else {
                        GreeApplaction.setGFlag(true);
                        showVersionName(" GFlag");
                        ToastUtils.showToast(SettingAboutActivity.this, "已切换到 测试 模式", Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    private void showVersionName(String debugMode) {
        // Builds app name, two spaces, version name and suffix, e.g. name, "  ", "3.0" and "
        // GFlag" in that order.
        versionCode.setText(ResourceUtils.getString(com.talveren.lib.R.string.app_name) + "  " + AppUtils.getVersionName(this) + debugMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_Version:
                RxPermissions.getInstance(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                // parseInt throws NumberFormatException if the version code string
                                // is not numeric.
                                int version_Code = Integer.parseInt(AppUtils.getVersionCode(SettingAboutActivity.this));
                                // If permission is denied the check is silently skipped.
                                if (granted) {
                                    // The server language is "cn" for a Chinese locale and "en"
                                    // for every other locale.
                                    if (LayoutUtils.isChineseLocale(SettingAboutActivity.this)) {
                                        presenter.checkUpdate("cn", getPackageName(), version_Code);
                                    } else {
                                        presenter.checkUpdate("en", getPackageName(), version_Code);
                                    }
                                }
                            }
                        });
                break;
            case R.id.iv_icon_gree:
                // Tapping the icon TAPS_TO_SWITCH times toggles the plugin GFlag mode
                count = 0;
                if (!AnimationHelper.isFastClick(1500))
                    pluginCount++;
                if (pluginCount == TAPS_TO_SWITCH) {
                    pluginCount = 0;
                    if (GreeApplaction.getPluginsManager().getGFlagMode()) {
                        // While plugin mode reads on and session GFlag is also on, this clears the
                        // session flag through setGFlag rather than calling setGFlagMode(false).
                        // Either way the suffix is cleared.
                        if (GreeApplaction.getSessionStore().isGFlagMode()) {
                            GreeApplaction.setGFlag(false);
                        } else {
                            GreeApplaction.getPluginsManager().setGFlagMode(false);
                        }
                        ToastUtils.showToast(this, "已切换到 正常 插件模式", Toast.LENGTH_LONG);
                        showVersionName("");
                    } else {
                        GreeApplaction.getPluginsManager().setGFlagMode(true);
                        ToastUtils.showToast(this, "已切换到 测试 插件模式", Toast.LENGTH_LONG);
                        showVersionName(" plugin GFlag");
                    }
                }
                break;
            case R.id.tv_review:
                // Opens this app's store page only when some activity handles the market scheme;
                // otherwise it shows an alert toast.
                if (hasAnyMarketInstalled(this)) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else
                    ToastUtils.showAlertToast(this, R.string.GR_App_Market);
                break;
        }
    }


    /**
     * Probes with a fixed package id rather than this app's, and returns true when at least one
     * activity matches the market-scheme data by default.
     */
    public static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    @Override
    public String getVersionCode() {
        return AppUtils.getVersionCode(SettingAboutActivity.this);
    }

    @Override
    public void showToastMessage(int res) {
        ToastUtils.showToast(this, getString(res), Toast.LENGTH_SHORT);
    }

    @Override
    public void showDialog(final VersionMessageBean bean) {
        final ConfirmDialog dialog = new ConfirmDialog(SettingAboutActivity.this);
        dialog.setTitle(R.string.GR_Found_New_Version);
        dialog.setConfirmText(R.string.GR_Update_Immediately);
        dialog.setupButtons();
        if (ConfigTypeUtils.isWifiConnected(SettingAboutActivity.this)){
            dialog.setMessage(bean.getDes());
        }else{
            dialog.setMessage(bean.getDes()+"\n\n"+getString(R.string.GR_DownLoad_Not_WiFi));
        }
        dialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                ToastUtils.showToast(SettingAboutActivity.this, getString(R.string.GR_Update_Title), Toast.LENGTH_SHORT);
                GreeApplaction.getSessionStore().downloadUpdate(bean.getUrl());
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
        dialog.show();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showVersionTip() {
        newVersionTip.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unused")
    public void hideVersionTip() {
        newVersionTip.setVisibility(View.INVISIBLE);
    }


}
