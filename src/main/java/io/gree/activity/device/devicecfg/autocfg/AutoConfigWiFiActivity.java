/*
 * Collects a Wi-Fi name and password and hands them to the auto-configuration result screen. The
 * activity implements AutoConfigView, whose setters and getters let the presenter fill and read
 * the fields and the remember checkbox. On commit, a non-empty SSID causes the password to be
 * saved, or blanked, in the presenter's preferences. startAct then launches
 * AutoConfigResultActivity. Coarse location permission is checked on every resume. A grant
 * refreshes the presenter and a denial closes the screen. The device repository is paused and
 * resumed together with the activity.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.helper.PermissionHelper;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ResourceUtils;

import io.gree.activity.device.devicecfg.autocfg.presenter.AutoConfigPresenter;
import io.gree.activity.device.devicecfg.autocfg.view.AutoConfigView;

/**
 * 类描述：自动配置Activity
 */
public class AutoConfigWiFiActivity extends ToolBarActivity implements AutoConfigView {
    @Bind(R.id.et_wifi_ssid)
    EditText etWifiSsid;
    @Bind(R.id.et_wifi_pwd)
    EditText etWifiPwd;
    @Bind(R.id.cb_remember_pwd)
    CheckBox cbRememberPwd;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    @Bind(R.id.cb_pwd_look)
    CheckBox cbPwdLook;
    private PermissionHelper permissionHelper;
    private AutoConfigPresenter present;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_config_auto_wifi;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Confirm_Family_WiFi);
        present = new AutoConfigPresenter(this);

        btnCommit.setOnClickListener(v -> {
            String wifiName = AutoConfigWiFiActivity.this.getWiFiName();
            String wifiPwd = AutoConfigWiFiActivity.this.getWifiPwd();
            if (TextUtils.isEmpty(wifiName)) {
                // An empty SSID stops here, so nothing is written to preferences and no screen is
                // opened.
                present.view.showToast(R.string.GR_Select_Router);
            } else {
                // the password is only kept when "remember" is checked
                if (present.view.isRememberPwd()) {
                    // The key is the SSID plus a suffix, so SSID "Home" is stored under
                    // "Home-PWD". The stored value is the trimmed password text.
                    present.preferences.put(wifiName + "-PWD", wifiPwd);
                } else {
                    // Writing an empty string overwrites any password saved earlier for this SSID,
                    // so unchecking remember forgets it.
                    present.preferences.put(wifiName + "-PWD", "");
                }
                present.view.startAct(wifiName, wifiPwd);
            }
        });
        TextView tv_title_tips = (TextView) findViewById(R.id.tv_title_tips);
        // The hint joins two strings as "A(B)", with the unsupported-mode note in parentheses.
        String sTitle = ResourceUtils.getString(R.string.GR_Select_Router) + "(" + ResourceUtils.getString(R.string.GR_Unsupport_Mode_WiFi) + ")";
        tv_title_tips.setText(sTitle);

        etWifiPwd.setTypeface(Typeface.DEFAULT);
        cbPwdLook.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etWifiPwd.setInputType(
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                etWifiPwd.setInputType(
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
                                | InputType.TYPE_CLASS_TEXT);
            }
            // Changing the input type can switch the field to a monospace font, so the default
            // typeface is applied again after every toggle.
            etWifiPwd.setTypeface(Typeface.DEFAULT);
            String pwdText = etWifiPwd.getText().toString();
            // Moves the caret to the end of the existing text after the type change, and is
            // skipped when the field is empty.
            if (!TextUtils.isEmpty(pwdText)){
                etWifiPwd.setSelection(pwdText.length());
            }
        });
        if (LayoutUtils.isRtl()) {
            // In right-to-left layouts the password text is aligned to the right and centred
            // vertically.
            etWifiPwd.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        String mRequestTitle = getString(R.string.GR_Permission_Location,ResourceUtils.getString(com.talveren.lib.R.string.app_name));
        String mDeniedTitle = ResourceUtils.getString(R.string.GR_Location_Permission_Tip);
        permissionHelper = new PermissionHelper(this, Manifest.permission.ACCESS_COARSE_LOCATION, mRequestTitle, mDeniedTitle);
        // The callback handles the outcome of a permission check. A grant reloads the presenter's
        // data, and a denial finishes the activity, because the screen cannot proceed without
        // location access.
        permissionHelper.callback = new PermissionCallback() {
            @Override
            public void onGranted(String permissions) {
                present.refresh();
            }

            @Override
            public void onDenied() {
                finish();
            }
        };
        // Refreshes once at setup, and onResume refreshes again after checking permission.
        present.refresh();
    }

    @OnClick(R.id.tv_remember_pwd)
    void checkRemember(){
        // Tapping the text label flips the checkbox, so the label behaves like part of the
        // checkbox.
        cbRememberPwd.setChecked(!cbRememberPwd.isChecked());
    }

    @Override
    public void inputWifiName(String wifiName) {
        etWifiSsid.setText(wifiName);
    }

    @Override
    public void inputWifiPwd(String wifiPwd) {
        etWifiPwd.setText(wifiPwd);
    }

    public String getWifiPwd() {
        // Only the password is trimmed: "abc " becomes "abc", while the SSID keeps its spaces.
        return etWifiPwd.getText().toString().trim();
    }

    public String getWiFiName() {
        return etWifiSsid.getText().toString();
    }

    @Override
    public void setRememberCheck(boolean bool) {
        cbRememberPwd.setChecked(bool);
    }

    @Override
    public boolean isRememberPwd() {
        return cbRememberPwd.isChecked();
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    @Override
    public void startAct(String wifiName, String wifiPwd) {
        Intent intent;
        intent = new Intent(this, AutoConfigResultActivity.class);
        intent.putExtra("ssid", wifiName);
        intent.putExtra("pwd", wifiPwd);
        // Forwards the catalog position this screen received as "id", or 0 when the caller sent
        // none.
        intent.putExtra("id", getIntent().getIntExtra("id", 0));
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GreeApplaction.getDeviceRepository().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so the callback can fire repeatedly.
        permissionHelper.checkPermission();
        present.refresh();
        GreeApplaction.getDeviceRepository().resume();
    }
}
