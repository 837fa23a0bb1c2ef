/*
 * Collects the Wi-Fi network name for manual configuration and forwards it to
 * ManualSelectRouteActivity. Each onResume re-runs the location permission check. Once it is
 * granted, the presenter starts a Wi-Fi scan, and the user is prompted to enable location services
 * if they are off. The presenter holds the scan state (selectedWifi, wifiSelector, wifiScanner),
 * and its view field refers back to this activity, through which the click handler calls
 * getWifiName, showT and startNextAct. Denying the permission closes the screen.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.talveren.base.ToolBarActivity;
import com.talveren.greeplus.R;
import com.talveren.helper.ConfigTypeUtils;
import com.talveren.helper.PermissionHelper;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.GpsUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.device.devicecfg.manualcfg.presenter.ManualSelectPresenter;
import io.gree.activity.device.devicecfg.manualcfg.view.ManualSelectView;

/**
 * 手动：输入wifi名称/选择wifi
 */
public class ManualSelectDeviceActivity extends ToolBarActivity implements ManualSelectView {

    @Bind(R.id.et_device_ssid)
    EditText etDeviceSsid;
    @Bind(R.id.btn_next)
    Button btnNext;
    private PermissionHelper permissionHelper;
    private ManualSelectPresenter presenter;
    private LoadingDialog dialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_device_manual;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Manual_Configuration);
        // The loading dialog cannot be dismissed by an outside touch or the back key.
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBackCancelable(false);
        presenter = new ManualSelectPresenter(this);
        String permissionMessage = getString(R.string.GR_Permission_Location, ResourceUtils.getString(com.talveren.lib.R.string.app_name));
        String permissionTip = ResourceUtils.getString(R.string.GR_Location_Permission_Tip);
        // The check itself is started from onResume rather than here.
        permissionHelper = new PermissionHelper(this, Manifest.permission.ACCESS_COARSE_LOCATION, permissionMessage, permissionTip);
        permissionHelper.callback = new PermissionCallback() {
            @Override
            public final void onGranted(String permissionName) {
                presenter.startWifiScan();
                if (GpsUtils.isGpsDisabled(ManualSelectDeviceActivity.this)) {
                    checkGPS();
                }
            }

            @Override
            public final void onDenied() {
                finish();
            }
        };
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Next is refused with the same toast both when no scanned network was picked
                // (selectedWifi is null) and when the text field is empty. Otherwise the scan type
                // derived from the picked network is passed on with the typed name.
                String wifiName = presenter.view.getWifiName();
                if (presenter.selectedWifi == null) {
                    presenter.view.showT(R.string.GR_Select_Wifi);
                } else if (TextUtils.isEmpty(wifiName)) {
                    presenter.view.showT(R.string.GR_Select_Wifi);
                } else {
                    int scanType = ConfigTypeUtils.getScanType(presenter.selectedWifi);
                    presenter.view.startNextAct(wifiName, scanType);
                }
            }
        });
        findViewById(R.id.tv_choose_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The network list is shown only while location services are on; otherwise the
                // settings prompt appears instead.
                if (GpsUtils.isGpsDisabled(ManualSelectDeviceActivity.this)) {
                    checkGPS();
                } else {
                    presenter.wifiSelector.showWifiList(etDeviceSsid);
                }
            }
        });
    }

    /**
     * Offers to open the system location settings; cancelling just closes the prompt with no
     * further action.
     */
    private void checkGPS() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleRes(R.string.GR_Open_GRS);
        confirmDialog.setMessageRes(R.string.GR_Please_Open_GRS);
        confirmDialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public final void onConfirm() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }

            @Override
            public final void onCancel() {
            }
        };
        confirmDialog.show();
    }

    @Override
    protected void initBarLeft() {
        toolBarBuilder.setLeftVisibility(View.VISIBLE);
        // The toolbar's left item closes the screen.
        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getWifiName() {
        return etDeviceSsid.getText().toString();
    }

    @Override
    public void inputWifiName(String ssid) {
        etDeviceSsid.setText(ssid);
    }

    @Override
    public void startNextAct(String ssid, int sacnType) {
        Intent intent = new Intent(this, ManualSelectRouteActivity.class);
        // Both extras come from the same field. "mac" holds the current field text lower-cased,
        // while "ssid" holds the value passed in. The scan type goes under the key "sacnType" as
        // spelled, which the receiving screen must match.
        intent.putExtra("mac", getWifiName().toLowerCase());
        intent.putExtra("ssid", ssid);
        intent.putExtra("sacnType", sacnType);
        startActivity(intent);
    }

    @Override
    public void showT(int resId) {
        ToastUtils.show(this, resId);
    }

    public void setRememberPwd(boolean check) {

    }

    public boolean isRememberPwd() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Stops the presenter's scanner before the activity is torn down.
        presenter.wifiScanner.stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the permission is checked again each time, for instance after
        // returning from the system location settings.
        permissionHelper.checkPermission();
    }
}
