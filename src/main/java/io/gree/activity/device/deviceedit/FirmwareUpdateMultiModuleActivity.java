/*
 * Shows the current and server firmware versions of up to four modules (wifi, inboard, outboard,
 * gCloud) for the device whose mac comes in the intent, and lets the user start an update or
 * leave. initView reads the mac and binds the views. It builds the presenter, then calls
 * firmwareVersionShow, which fetches the status bean from the app logic, copies its eight version
 * strings into fields and hides rows for modules without a usable version. showDevSer then uses
 * the bean's red-dot flag to put the screen in update mode or back mode. onResume repeats both
 * steps, and the button's click handler tells the two modes apart by the button's current text.
 */
package io.gree.activity.device.deviceedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.FirmwareUpdateStatusBean;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.widget.ConfirmDialog;

import io.gree.activity.device.deviceedit.presenter.FirmwareUpdateMultiModulePresenter;
import io.gree.activity.device.deviceedit.view.FirmwareUpdateMultiModuleView;

/**
 * Passed to the presenter at construction; the click handler later reaches this activity again
 * through presenter.view to show the dialog or the toast.
 */
public class FirmwareUpdateMultiModuleActivity extends ToolBarActivity implements FirmwareUpdateMultiModuleView {

    private Context context;
    private Button btnFirmUpdate;

    private TextView tvWifiCurrentVersion;
    private TextView tvInboardCurrentVersion;
    private TextView tvOutboardCurrentVersion;
    private TextView tvGCloudCurrentVersion;

    private TextView tvLatestVersion;
    private TextView tvWifiServerVersion;
    private TextView tvInboardServerVersion;
    private TextView tvOutboardServerVersion;
    private TextView tvGCloudServerVersion;

    private LinearLayout llWifi;
    private LinearLayout llInboard;
    private LinearLayout llOutboard;
    private LinearLayout llGCloud;
    private LinearLayout llIntroduce;

    private LinearLayout llLine1;
    private LinearLayout llLine2;
    private LinearLayout llLine3;
    private LinearLayout llLine4;
    private LinearLayout llLine5;

    private TextView tvwifiName;
    private TextView tvInboardName;
    private TextView tvOutboardName;
    private TextView tvGCloudName;
    private LinearLayout llIntroduceLine;
    private FirmwareUpdateMultiModulePresenter mFirmwareUpdateMultiModulePresenter;
    /**
     * Replaced by every firmwareVersionShow call, from initView and onResume, so the click
     * handlers and isShowIntroduce read whichever bean was fetched last.
     */
    private FirmwareUpdateStatusBean mFirmwareUpdateStatusBean = null;

    /**
     * Read from the "mac" extra; it keys every status lookup and is forwarded to the introduce and
     * progress screens.
     */
    private String mac;
    /**
     * Snapshots taken in firmwareVersionShow, so the row methods and the introduce intent all use
     * the same values until the next refresh.
     */
    private String wifiCur;
    private String inboardCur;
    private String outboarCur;
    private String gcloudCur;
    private String wifiSer;
    private String inboardSer;
    private String outboarSer;
    private String gcloudSer;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_firmware_update_multi_module;
    }

    @Override
    protected void initView() {
        context = this;
        toolBarBuilder.setTitle(R.string.GR_Firmware_Update);

        // Must be read before firmwareVersionShow, which keys the status lookup on it.
        mac = getIntent().getStringExtra("mac");

        // Views are bound before any row method runs, because those methods set text and
        // visibility on them.
        findView();
        mFirmwareUpdateMultiModulePresenter = new FirmwareUpdateMultiModulePresenter(this, this);
        firmwareVersionShow();

        // Runs after firmwareVersionShow, since redDotInfoShow only reports true once
        // mFirmwareUpdateStatusBean has been set.
        showDevSer();

        setLister();
    }

    private void findView() {
        tvWifiCurrentVersion = (TextView) findViewById(R.id.tv_wifi_current_version);
        tvInboardCurrentVersion = (TextView) findViewById(R.id.tv_inboard_current_version);
        tvOutboardCurrentVersion = (TextView) findViewById(R.id.tv_outboard_current_version);
        tvGCloudCurrentVersion = (TextView) findViewById(R.id.tv_gCloud_current_version);
        tvLatestVersion = (TextView) findViewById(R.id.tv_latest_version);
        tvWifiServerVersion = (TextView) findViewById(R.id.tv_wifi_server_version);
        tvInboardServerVersion = (TextView) findViewById(R.id.tv_inboard_server_version);
        tvOutboardServerVersion = (TextView) findViewById(R.id.tv_outboard_server_version);
        tvGCloudServerVersion = (TextView) findViewById(R.id.tv_gCloud_server_version);

        llWifi = (LinearLayout) findViewById(R.id.ll_wifi);
        llInboard = (LinearLayout) findViewById(R.id.ll_inboard);
        llOutboard = (LinearLayout) findViewById(R.id.ll_outboard);
        llGCloud = (LinearLayout) findViewById(R.id.ll_gCloud);
        llIntroduce = (LinearLayout) findViewById(R.id.ll_introduce);
        llLine1 = (LinearLayout) findViewById(R.id.ll_line1);
        llLine2 = (LinearLayout) findViewById(R.id.ll_line2);
        llLine3 = (LinearLayout) findViewById(R.id.ll_line3);
        llLine4 = (LinearLayout) findViewById(R.id.ll_line4);
        llLine5 = (LinearLayout) findViewById(R.id.ll_line5);

        tvwifiName = (TextView) findViewById(R.id.tv_wifi_name);
        tvInboardName = (TextView) findViewById(R.id.tv_inboard_name);
        tvOutboardName = (TextView) findViewById(R.id.tv_outboard_name);
        tvGCloudName = (TextView) findViewById(R.id.tv_gCloud_name);
        llIntroduceLine = (LinearLayout) findViewById(R.id.ll_introduce_line);
        btnFirmUpdate = (Button) findViewById(R.id.btn_firmUpdate);
    }

    private void firmwareVersionShow() {
        // The lookup must return a bean for this mac, because its getters are called straight away
        // with no null check.
        mFirmwareUpdateStatusBean = GreeApplaction.getAppLogic().getFirmwareUpdateStatus(mac);
        // 版本
        wifiCur = mFirmwareUpdateStatusBean.getHidCurrentversion();
        inboardCur = mFirmwareUpdateStatusBean.getInHidCurrentversion();
        outboarCur = mFirmwareUpdateStatusBean.getoEEPHidCurrentversion();
        gcloudCur = mFirmwareUpdateStatusBean.getgCloudHidCurrentversion();
        // 服务器
        wifiSer = mFirmwareUpdateStatusBean.getHidServerVersion();
        inboardSer = mFirmwareUpdateStatusBean.getInHidServerVersion();
        outboarSer = mFirmwareUpdateStatusBean.getoEEPHidServerVersion();
        gcloudSer = mFirmwareUpdateStatusBean.getgCloudHidServerVersion();
        //隐藏并显示无效模块
        wifiCurVersion();
        inboardCurVersion();
        outboardCurVersion();
        gcloudCurVersion();

        wifiSerVersion();
        inboardSerVersion();
        outboardSerVersion();
        gcloudSerVersion();
        isShowIntroduce();
    }

    private void setLister() {
        // Hands the introduce screen the mac plus the description and server version of the wifi,
        // inboard and outboard modules.
        llIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirmwareUpdateMultiModuleActivity.this, FirmwareUpdateIntroduceActivity.class);
                intent.putExtra("macAddress", mac);
                intent.putExtra("des_wifi", mFirmwareUpdateStatusBean.getDes_wifi());
                intent.putExtra("version_wifi", wifiSer);
                intent.putExtra("des_inboard", mFirmwareUpdateStatusBean.getDes_inboard());
                intent.putExtra("version_inboard", inboardSer);
                intent.putExtra("des_outboard", mFirmwareUpdateStatusBean.getDes_outboard());
                intent.putExtra("version_outboard", outboarSer);
                startActivity(intent);
            }
        });

        btnFirmUpdate.setOnClickListener(new View.OnClickListener() {
            // Resolved once, when the listener is built. The mode check below relies on hideDevSer
            // setting this same string on the button, while displayDevSer sets the upgrade label
            // instead.
            String backText = context.getResources().getString(R.string.GR_Back);

            @Override
            public void onClick(View v) {
                if (btnFirmUpdate.getText().toString().equals(backText)) {
                    goBack();
                } else {
                    // Local aliases only shorten the two long conditions. In each condition, &&
                    // binds tighter than ||, so each pair of lines counts as one module: its reset
                    // server version must differ from presenter.resetVersion and isUpdatable must
                    // accept its current and server versions. For example, if the bean's reset
                    // wifi version equals resetVersion, wifi cannot trigger the dialog even when
                    // isUpdatable is true for it.
                    FirmwareUpdateMultiModulePresenter presenter = mFirmwareUpdateMultiModulePresenter;
                    FirmwareUpdateStatusBean bean = mFirmwareUpdateStatusBean;
                    // any module with an applicable update asks for confirmation
                    if (!presenter.resetVersion.equals(bean.getResetHidServerVersion())
                            && FirmwareUpdateMultiModulePresenter.isUpdatable(bean.getHidCurrentversion(), bean.getHidServerVersion())
                            || !presenter.resetVersion.equals(bean.getResetOEEPHidServerVersion())
                            && FirmwareUpdateMultiModulePresenter.isUpdatable(bean.getoEEPHidCurrentversion(), bean.getoEEPHidServerVersion())
                            || !presenter.resetVersion.equals(bean.getResetInHidServerVersion())
                            && FirmwareUpdateMultiModulePresenter.isUpdatable(bean.getInHidCurrentversion(), bean.getInHidServerVersion())
                            || !presenter.resetVersion.equals(bean.getResetgCloudHidServerVersion())
                            && FirmwareUpdateMultiModulePresenter.isUpdatable(bean.getgCloudHidCurrentversion(), bean.getgCloudHidServerVersion())) {
                        presenter.view.showConfirmDialog();
                    }
                    // The toast shows when no module has an applicable update: each either has
                    // the reset server version or is not updatable.
                    if ((presenter.resetVersion.equals(bean.getResetHidServerVersion())
                            || !FirmwareUpdateMultiModulePresenter.isUpdatable(bean.getHidCurrentversion(), bean.getHidServerVersion()))
                            && (presenter.resetVersion.equals(bean.getResetOEEPHidServerVersion())
                            || !FirmwareUpdateMultiModulePresenter.isUpdatable(bean.getoEEPHidCurrentversion(), bean.getoEEPHidServerVersion()))
                            && (presenter.resetVersion.equals(bean.getResetInHidServerVersion())
                            || !FirmwareUpdateMultiModulePresenter.isUpdatable(bean.getInHidCurrentversion(), bean.getInHidServerVersion()))
                            && (presenter.resetVersion.equals(bean.getResetgCloudHidServerVersion())
                            || !FirmwareUpdateMultiModulePresenter.isUpdatable(bean.getgCloudHidCurrentversion(), bean.getgCloudHidServerVersion()))) {
                        // This condition is the first one negated term by term over the same bean
                        // fields, so one click gives either the dialog or the toast, not both.
                        presenter.view.showToastMsg("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
                    }
                }
            }
        });
    }

    @Override
    public void showConfirmDialog() {
        // Confirming marks the bean as user-initiated and opens the progress screen for the same
        // mac. This screen stays beneath it, and its onResume refreshes the view on return.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.GR_Notice);
        dialog.setMessage(R.string.GR_DevUpd_Update_Confirm);
        dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The bean is set by firmwareVersionShow before any click can reach here, and this
                // check still guards the flag call.
                if (mFirmwareUpdateStatusBean != null) {
                    mFirmwareUpdateStatusBean.setUserClickAction(true);
                }
                Intent intent = new Intent(FirmwareUpdateMultiModuleActivity.this, FirmwareUpdateMultiModuleProgressActivity.class);
                intent.putExtra("mac", mac);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
        dialog.show();
    }

    /**
     * Unlike the other three modules, there is no placeholder check here, so this method never
     * hides the wifi current-version label.
     */
    public void wifiCurVersion(){
        tvWifiCurrentVersion.setText("V" + wifiCur);
    }

    public void inboardCurVersion(){
        // "?" or an empty string hides both the value label and the module name label; any other
        // value is shown with a "V" prefix.
        if ("?".equals(inboardCur) || "".equals(inboardCur)) {
            tvInboardCurrentVersion.setVisibility(View.GONE);
            tvInboardName.setVisibility(View.GONE);
        } else {
            tvInboardCurrentVersion.setText("V" + inboardCur);
        }
    }

    public void outboardCurVersion(){
        if ("?".equals(outboarCur) || "".equals(outboarCur)) {
            tvOutboardCurrentVersion.setVisibility(View.GONE);
            tvOutboardName.setVisibility(View.GONE);
        } else {
            tvOutboardCurrentVersion.setText("V" + outboarCur);
        }
    }

    public void gcloudCurVersion(){
        if ("?".equals(gcloudCur) || "".equals(gcloudCur)) {
            tvGCloudCurrentVersion.setVisibility(View.GONE);
            tvGCloudName.setVisibility(View.GONE);
        } else {
            tvGCloudCurrentVersion.setText("V" + gcloudCur);
        }
    }

    public void wifiSerVersion(){
        // "?", empty or null hides the whole wifi row and its divider llLine2. Otherwise, an
        // updatable pair with equal strings shows the latest-version label, an updatable pair that
        // differs shows the server version, and a pair isUpdatable rejects shows the
        // latest-version label. For example, current "1.2" and server "1.3" show "V1.3" if
        // isUpdatable returns true.
        if ("?".equals(wifiSer) || "".equals(wifiSer) || null == wifiSer) {
            tvWifiServerVersion.setText("");
            llWifi.setVisibility(View.GONE);
            llLine2.setVisibility(View.GONE);
        } else {
            if (FirmwareUpdateMultiModulePresenter.isUpdatable(wifiCur, wifiSer)) {
                // wifiCur must be non-null to reach this equals call, whereas gcloudSerVersion
                // uses TextUtils.equals, which accepts null on either side.
                if (wifiCur.equals(wifiSer)) {
                    tvWifiServerVersion.setText(R.string.GR_Firmware_Latested_Version);
                } else {
                    tvWifiServerVersion.setText("V" + wifiSer);
                }
            } else {
                tvWifiServerVersion.setText(R.string.GR_Firmware_Latested_Version);
            }
        }
    }

    public void inboardSerVersion(){
        // Same rules as the wifi row, with divider llLine3.
        if ("?".equals(inboardSer) || "".equals(inboardSer) || null == inboardSer) {
            tvInboardServerVersion.setText("");
            llInboard.setVisibility(View.GONE);
            llLine3.setVisibility(View.GONE);
        } else {
            if (FirmwareUpdateMultiModulePresenter.isUpdatable(inboardCur, inboardSer)) {
                if (inboardCur.equals(inboardSer)) {
                    tvInboardServerVersion.setText(R.string.GR_Firmware_Latested_Version);
                } else {
                    tvInboardServerVersion.setText("V" + inboardSer);
                }
            } else {
                tvInboardServerVersion.setText(R.string.GR_Firmware_Latested_Version);
            }
        }
    }

    public void outboardSerVersion(){
        // Same rules as the wifi row, with divider llLine4.
        if ("?".equals(outboarSer) || "".equals(outboarSer) || null == outboarSer) {
            tvOutboardServerVersion.setText("");
            llOutboard.setVisibility(View.GONE);
            llLine4.setVisibility(View.GONE);
        } else {
            if (FirmwareUpdateMultiModulePresenter.isUpdatable(outboarCur, outboarSer)) {
                if (outboarCur.equals(outboarSer)) {
                    tvOutboardServerVersion.setText(R.string.GR_Firmware_Latested_Version);
                } else {
                    tvOutboardServerVersion.setText("V" + outboarSer);
                }
            } else {
                tvOutboardServerVersion.setText(R.string.GR_Firmware_Latested_Version);
            }
        }
    }

    public void gcloudSerVersion(){
        // Same rules as the wifi row, with divider llLine5. The equality test here also accepts a
        // null current version.
        if ("?".equals(gcloudSer) || "".equals(gcloudSer) || null == gcloudSer) {
            tvGCloudServerVersion.setText("");
            llGCloud.setVisibility(View.GONE);
            llLine5.setVisibility(View.GONE);
        } else {
            if (FirmwareUpdateMultiModulePresenter.isUpdatable(gcloudCur, gcloudSer)) {
                if (TextUtils.equals(gcloudCur, gcloudSer)) {
                    tvGCloudServerVersion.setText(R.string.GR_Firmware_Latested_Version);
                } else {
                    tvGCloudServerVersion.setText("V" + gcloudSer);
                }
            } else {
                tvGCloudServerVersion.setText(R.string.GR_Firmware_Latested_Version);
            }
        }
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtils.showText(this, msg, Toast.LENGTH_LONG);
    }

    /**
     * Re-reads status and refreshes the rows and the button mode each time the screen returns.
     */
    @Override
    protected void onResume() {
        // The bean is re-fetched before the mode is chosen, so the red-dot check and the button
        // text match the latest status for this mac.
        firmwareVersionShow();
        showDevSer();
        super.onResume();
    }

    public void goBack() {
        // Brings back the device edit screen underneath, with its extras, and closes this one.
        startActivity(new Intent(FirmwareUpdateMultiModuleActivity.this, DeviceEditActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // finish is still needed, because the clear-top launch only removes this screen when the
        // device edit screen sits below it in the task.
        finish();
    }

    /**
     * Returns true only when a bean has been fetched and a fresh lookup reports redDotInfo 1; 0 or
     * any other value gives false, which leads showDevSer to back mode. For example, redDotInfo 2
     * leaves isShow false.
     */
    private boolean redDotInfoShow() {
        boolean isShow = false;
        if (null != mFirmwareUpdateStatusBean) {
            // The flag comes from a new lookup rather than the cached bean, and that lookup must
            // also return a non-null bean.
            FirmwareUpdateStatusBean up = GreeApplaction.getAppLogic().getFirmwareUpdateStatus(mac);
            int redDotInfo = up.getRedDotInfo();
            if (0 == redDotInfo) {
                isShow = false;
            } else if (1 == redDotInfo) {
                isShow = true;
            }
        }
        return isShow;
    }

    /**
     * Back mode: the header reads as already latest, all four server rows and dividers 2 to 5 are
     * hidden, and the button is relabelled with the text the click handler compares against. The
     * introduce row is left as isShowIntroduce set it.
     */
    private void hideDevSer() {
        tvLatestVersion.setText(R.string.GR_Firmware_Latest_Edition_Already);
        llWifi.setVisibility(View.GONE);
        llInboard.setVisibility(View.GONE);
        llOutboard.setVisibility(View.GONE);
        llGCloud.setVisibility(View.GONE);
        llLine2.setVisibility(View.GONE);
        llLine3.setVisibility(View.GONE);
        llLine4.setVisibility(View.GONE);
        llLine5.setVisibility(View.GONE);
        llIntroduceLine.setVisibility(View.GONE);
        btnFirmUpdate.setText(R.string.GR_Back);

        // Both modes give the button the same white text and rounded selector background; only its
        // label differs.
        btnFirmUpdate.setTextColor(Color.WHITE);
        // The normal drawable is ble_blue and the pressed drawable is cc_add_color, each with a
        // 20 px corner radius and a 1 px stroke of the same colour.
        StateListDrawable btnFirmUpdateBg = getSelector(getDrawable(20, getResources().getColor(R.color.ble_blue), 1, getResources().getColor(R.color.ble_blue)), getDrawable(20, getResources().getColor(R.color.cc_add_color), 1, getResources().getColor(R.color.cc_add_color)));
        btnFirmUpdate.setBackground(btnFirmUpdateBg);
    }

    /**
     * Update mode sets only the header, the introduce divider and the button. Server rows are not
     * made visible here, so they keep whatever visibility the Ser methods or an earlier hideDevSer
     * left.
     */
    private void displayDevSer() {
        tvLatestVersion.setText(R.string.GR_Firmware_Latest_Edition);
        tvLatestVersion.setVisibility(View.VISIBLE);
        llIntroduceLine.setVisibility(View.VISIBLE);
        btnFirmUpdate.setText(R.string.GR_Firmware_Upgrade_Immediately);
        btnFirmUpdate.setTextColor(Color.WHITE);
        StateListDrawable btnFirmUpdateBg = getSelector(getDrawable(20, getResources().getColor(R.color.ble_blue), 1, getResources().getColor(R.color.ble_blue)), getDrawable(20, getResources().getColor(R.color.cc_add_color), 1, getResources().getColor(R.color.cc_add_color)));
        btnFirmUpdate.setBackground(btnFirmUpdateBg);
    }

    /**
     * Each refresh picks exactly one of the two modes from redDotInfoShow.
     */
    private void showDevSer() {
        if (redDotInfoShow()) {
            displayDevSer();
        } else {
            hideDevSer();
        }
    }

    /**
     * StateListDrawable uses the first matching state. The empty state set matches everything, so
     * it must be added last or the pressed drawable would never show.
     */
    private StateListDrawable getSelector(Drawable normal, Drawable pressed) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);// 选中
        bg.addState(new int[]{}, normal);// 默认
        return bg;
    }

    /**
     * Builds a solid rounded rectangle; the radius and stroke width are in pixels, as
     * GradientDrawable takes them.
     */
    private GradientDrawable getDrawable(int radius, int color, int strokeWidth, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(color);
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }

    /**
     * The introduce row and its divider llLine1 are hidden only when all four descriptions are
     * empty or null. If only the gCloud description has text, the row still shows.
     */
    private void isShowIntroduce() {
        String des_wifi = mFirmwareUpdateStatusBean.getDes_wifi();
        String des_inboard = mFirmwareUpdateStatusBean.getDes_inboard();
        String des_outboard = mFirmwareUpdateStatusBean.getDes_outboard();
        String des_gCloud = mFirmwareUpdateStatusBean.getDes_gCloud();
        if (("".equals(des_wifi) || null == des_wifi)
                && ("".equals(des_outboard) || null == des_outboard)
                && ("".equals(des_inboard) || null == des_inboard)
                && ("".equals(des_gCloud) || null == des_gCloud)) {
            llIntroduce.setVisibility(View.GONE);
            llLine1.setVisibility(View.GONE);
        } else {
            llIntroduce.setVisibility(View.VISIBLE);
            llLine1.setVisibility(View.VISIBLE);
        }
    }
}
