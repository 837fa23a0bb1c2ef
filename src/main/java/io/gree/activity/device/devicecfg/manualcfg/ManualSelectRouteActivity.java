/*
 * Lets the user pick or type the router network and its password during manual device
 * configuration, then hands the device's network details and the router's details to
 * ManualCommitActivity. initView reads the device's mac, ssid and scan type from the launching
 * intent, builds the loading dialog and the presenter, and wires the chooser, commit and
 * show-password controls. The presenter reads values back through this activity's view getters,
 * and its preferences and selectedRoute fields are used here directly. The presenter's isCancelled
 * flag is set when the loading dialog is dismissed and again on destroy, and onResume asks the
 * presenter to refresh each time the screen returns.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talveren.base.ToolBarActivity;
import com.talveren.helper.ConfigTypeUtils;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.GpsUtils;
import com.talveren.lib.utils.StringUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.device.devicecfg.manualcfg.presenter.ManualSelectRoutePresenter;
import io.gree.activity.device.devicecfg.manualcfg.view.ManualSelectRouteView;

/**
 * Description：选择路由页面
 */
public class ManualSelectRouteActivity extends ToolBarActivity implements ManualSelectRouteView {

    /**
     * The listeners, onResume and onDestroy all dereference this and expect initView to have
     * created it first.
     */
    private ManualSelectRoutePresenter presenter;
    /**
     * Device-side values from the launching intent. The empty defaults survive only when there is
     * no intent, because an intent without the extra sets them to null.
     */
    private String model_mac = "";
    private String model_ssid = "";
    /**
     * Read from the extra named "sacnType", defaulting to 0 when that extra is absent.
     */
    private int model_ScanType;
    @Bind(R.id.et_config_ssid)
    EditText etConfigSsid;
    @Bind(R.id.tv_wifi_choose)
    TextView vWifiChoose;
    @Bind(R.id.et_config_pwd)
    EditText etConfigPwd;
    @Bind(R.id.cb_remember_pwd)
    CheckBox cbRememberPwd;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    /**
     * Its dismissal marks the presenter cancelled, and this class never calls show on it itself.
     */
    private LoadingDialog dialog;
    @Bind(R.id.cb_pwd_look)
    CheckBox cbPwdLook;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_route_manual;
    }

    @Override
    protected void initView() {

        toolBarBuilder.setTitle(R.string.GR_Manual_Configuration);

        ((TextView) findViewById(R.id.tv_title_tips)).setText(ResourceUtils.getString(R.string.GR_Select_Router) + "(" + ResourceUtils.getString(R.string.GR_Unsupport_Mode_WiFi) + ")");

        // Starts the password field in the default typeface, matching what the show-password
        // toggle restores after each input-type change.
        etConfigPwd.setTypeface(Typeface.DEFAULT);

        Intent intent = getIntent();
        if (null != intent) {
            model_mac = intent.getStringExtra("mac");
            model_ssid = intent.getStringExtra("ssid");
            model_ScanType = intent.getIntExtra("sacnType", 0);
        }

        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Prefers the configuration message. If that string resolves to empty, the generic loading
        // text is shown and the message area is flagged off.
        String message = dialog.getContext().getResources().getString(R.string.GR_Configuration);
        if (!TextUtils.isEmpty(message)) {
            dialog.messageView.setText(message);
            dialog.setHasMessage(true);
        } else {
            dialog.messageView.setText(R.string.GR_Loading);
            dialog.setHasMessage(false);
        }

        presenter = new ManualSelectRoutePresenter(this);

        //选择router
        vWifiChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network picker opens only when location is enabled. Otherwise this tap
                // offers the location settings screen and does not show the picker.
                if (GpsUtils.isGpsDisabled(ManualSelectRouteActivity.this)) {
                    checkGPS();
                } else {
                    // The chooser is handed the SSID field itself rather than a value.
                    presenter.wifiChooser.show(etConfigSsid);
                }
            }
        });

        //提交
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty router name stops here with a prompt, so no password is saved and
                // nothing is launched.
                if (StringUtils.isEmpty(presenter.view.getWifiSsid())) {
                    presenter.view.showToast(R.string.GR_Select_Router);
                } else {
                    // 记住密码时按路由名保存，否则清空
                    if (presenter.view.isRememberPwd()) {
                        // The key is the router name plus "-PWD", so a router named "Home" stores
                        // under "Home-PWD". getWifiPwd trims, so the saved and forwarded password
                        // loses leading and trailing spaces, while the name stays untrimmed.
                        presenter.preferences.putString(presenter.view.getWifiSsid() + "-PWD", presenter.view.getWifiPwd());
                    } else {
                        // Writing an empty string overwrites any password remembered earlier under
                        // this name.
                        presenter.preferences.putString(presenter.view.getWifiSsid() + "-PWD", "");
                    }
                    // The router's scan type is derived from presenter.selectedRoute through
                    // ConfigTypeUtils, not from the typed name.
                    int routeScanType = ConfigTypeUtils.getScanType(presenter.selectedRoute);
                    presenter.view.startNextAct(presenter.view.getModel_SSID(), presenter.view.getModel_ScanType(),
                            presenter.view.getWifiSsid(), presenter.view.getWifiPwd(), routeScanType);
                }
            }
        });

        //切换密码显示
        cbPwdLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // When checked, the field uses the visible-password type. The other branch
                    // combines the text class with the password variation so the characters are
                    // hidden.
                    etConfigPwd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etConfigPwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // A password input type switches the field to a monospace face, so the default
                // face is set again after every toggle. The cursor is then placed after the last
                // character, a step skipped when the field is empty.
                etConfigPwd.setTypeface(Typeface.DEFAULT);
                String pwd = etConfigPwd.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    etConfigPwd.setSelection(pwd.length());
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal of the loading dialog sets the presenter's cancel flag. Outside
                // touches cannot dismiss it because of the setting above.
                presenter.isCancelled=true;
            }
        });

    }

    /**
     * Asks the user to turn on location. Confirming opens the system location source settings,
     * cancelling does nothing, and the chooser is not reopened afterwards.
     */
    private void checkGPS() {
        ConfirmDialog confirmDialog = new com.talveren.widget.ConfirmDialog(this);
        confirmDialog.setTitleText(R.string.GR_Open_GRS);
        confirmDialog.setMessageText(R.string.GR_Please_Open_GRS);
        confirmDialog.listener = new com.talveren.widget.ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent i = new Intent();
                i.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }

            @Override
            public void onCancel() {

            }

        };
        confirmDialog.show();
    }

    /**
     * The view binder attaches this to the remember label, so tapping the text flips the checkbox.
     */
    @OnClick(R.id.tv_remember_pwd)
    void checkRemember() {
        cbRememberPwd.setChecked(!cbRememberPwd.isChecked());
    }

    /**
     * Returns the intent's mac extra as stored, which is null when that extra was missing.
     */
    public String getDeviceMac() {
        return model_mac;
    }

    @Override
    public String getModel_SSID() {
        return model_ssid;
    }

    @Override
    public int getModel_ScanType() {
        return model_ScanType;
    }

    /**
     * Passes the device and router values on under fixed extra keys. The next screen receives them
     * only under these names, so renaming a key here changes what it gets.
     */
    @Override
    public void startNextAct(String model_ssid,
                             int model_ScanType, String route_ssid, String route_psw,
                             int route_scanType) {
        Intent intent = new Intent(this, ManualCommitActivity.class);
        intent.putExtra("model_ssid", model_ssid);
        intent.putExtra("model_scanType", model_ScanType);

        intent.putExtra("route_ssid", route_ssid);
        intent.putExtra("route_psw", route_psw);
        intent.putExtra("route_scanType", route_scanType);
        startActivity(intent);
    }

    public void showT(int type) {

    }


    @Override
    public String getWifiSsid() {
        // Returned untrimmed, unlike the password.
        return etConfigSsid.getText().toString();
    }

    @Override
    public String getWifiPwd() {
        return etConfigPwd.getText().toString().trim();
    }

    public void setRememberPwd(boolean check) {
        cbRememberPwd.setChecked(check);
    }

    @Override
    public boolean isRememberPwd() {
        return cbRememberPwd.isChecked();
    }

    @Override
    public void inputWifiName(String name) {
        etConfigSsid.setText(name);
    }

    @Override
    public void inputWifiPwd(String pwd) {
        etConfigPwd.setText(pwd);
    }

    @Override
    public void showToast(int type) {
        ToastUtils.show(this, type);
    }

    @Override
    public void onDestroy() {
        // The flag is set before the scanner is released and before the superclass tears down.
        presenter.isCancelled=true;
        presenter.wifiScanner.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs each time the screen resumes, before the superclass's own onResume.
        presenter.refresh();
        super.onResume();
    }
}
