/*
 * Shows a device's current firmware version, queries the latest one and submits a firmware URL
 * update for the device or its parent. initView reads the mac, parent mac, version and firmware
 * code from the intent, shows the loading dialog and queries the latest version. On success it
 * fills the URL field and the latest-version label. The labels and field then serve as state: the
 * update button reads them back to check the network, the latest version, the URL and the version
 * order before it shows a confirm dialog. Confirming sends the update and returns to HomeActivity
 * on success.
 */
package io.gree.activity.device.deviceedit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.LoadingCallBack;
import com.talveren.lib.utils.NetworkUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.LayoutUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.device.deviceedit.presenter.FirmwareUpdatePresenter;
import io.gree.activity.device.deviceedit.view.FirmwareUpdateView;
import io.gree.activity.home.HomeActivity;

/**
 * 版本升级页面
 */
public class FirmwareUpdateActivity extends ToolBarActivity implements FirmwareUpdateView {

    @Bind(R.id.et_firURL)
    EditText etFirURL;
    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.tv_latestVersion)
    TextView tvLatestVersion;
    @Bind(R.id.btn_firmUpdate)
    Button btnFirmUpdate;
    @Bind(R.id.ll_lastest_version)
    LinearLayout llLastestVersion;

    /**
     * Intent values. pmac defaults to empty but becomes null if its extra is absent.
     */
    private String mac;
    private String version;
    private String firmwareCode;
    private String pmac = "";
    private FirmwareUpdatePresenter mFirmwareUpdatePresenter;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_firmware_update;
    }

    @Override
    protected void initView() {
        mac = getIntent().getStringExtra("mac");
        pmac = getIntent().getStringExtra("pmac");
        version = getIntent().getStringExtra("version");
        firmwareCode = getIntent().getStringExtra("code");
        toolBarBuilder.setTitle(R.string.GR_Firmware_Update);
        loadingDialog = new LoadingDialog(this);
        tvVersion.setText(version);

        mFirmwareUpdatePresenter = new FirmwareUpdatePresenter(this, this);
        // The loading dialog stays up until the latest-version query reports back through one of
        // its three callbacks.
        mFirmwareUpdatePresenter.view.showProgressDialog();
        // This local shadows the field, so the substitution below changes only the code sent in
        // the query, and getFirmwareCode keeps returning the intent's value.
        String firmwareCode = mFirmwareUpdatePresenter.view.getFirmwareCode();
        // The parent's record is looked up only when pmac is not the empty string.
        if (!"".equals(pmac)) {
            DeviceBean deviceBean = GreeApplaction.getDeviceRepository().getDevice(pmac);
            // 特殊机型固件升级 b4430
            if (null != deviceBean && deviceBean.getMac().startsWith("b4430") && deviceBean.getMid().equals("60")
                    && firmwareCode.equals("36200100812")) {
                // Swapped only when the parent record exists and the checks on its mac prefix, its
                // mid and the original code all match.
                firmwareCode = "36300000257";
            }
        }
        mFirmwareUpdatePresenter.model.queryLatestVersion(firmwareCode, new LoadingCallBack() {
            @Override
            public void onNetworkError() {
                mFirmwareUpdatePresenter.view.dismissProgressDialog();
                mFirmwareUpdatePresenter.view.showToastMsg(Constants.FIRM__WARMING_NETWORK);
            }

            @Override
            public void onSuccess(Object... objects) {
                mFirmwareUpdatePresenter.view.dismissProgressDialog();
                // Expects the latest version string first and the download URL second, and the
                // version is then displayed with a "V" prefix.
                String latest = (String) objects[0];
                String url = (String) objects[1];
                mFirmwareUpdatePresenter.view.setUrlAddress(url);
                mFirmwareUpdatePresenter.view.latestVersion(latest);
            }

            @Override
            public void onFail() {
                mFirmwareUpdatePresenter.view.dismissProgressDialog();
                // A failure shows the literal text "ERROR" rather than a mapped message, and
                // leaves the URL field and latest-version label unchanged.
                Toast.makeText(FirmwareUpdateActivity.this, "ERROR", Toast.LENGTH_LONG).show();
            }
        });
        setLister();
        // In right-to-left languages both version labels are pinned to the left.
        if (LayoutUtils.isRtlLanguage()) {
            tvVersion.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tvLatestVersion.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    private void setLister() {
        // 点击升级按钮提交固件地址
        btnFirmUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before all others, so a tap while offline only shows the
                // network warning.
                if (!NetworkUtils.isNetworkAvailable(FirmwareUpdateActivity.this)) {
                    showToastMsg(Constants.FIRM__WARMING_NETWORK);
                } else {
                    // Only two states come out of this: an empty URL or ready to submit. The ready
                    // value doubles as the success code in the toast mapping.
                    int urlValidateState = TextUtils.isEmpty(mFirmwareUpdatePresenter.view.getUrlAddress())
                            ? Constants.MAC_ADDRESS_URL_NULL : Constants.MAC_ADDRESS_URL_SUBMIT_SUCCESS;
                    // The no-firmware check runs before the URL check, so an empty URL is not
                    // reported while there is no latest version.
                    if (mFirmwareUpdatePresenter.view.getLatestVersion().equals("")) {
                        mFirmwareUpdatePresenter.view.showToastMsg(Constants.FIRM__NO_FIRMWARE);
                    } else if (urlValidateState == Constants.MAC_ADDRESS_URL_SUBMIT_SUCCESS) {
                        // The current version is the label filled from the intent's version extra.
                        // The latest version already carries the "V" that compareVersions strips
                        // as the first character.
                        String currentVersion = mFirmwareUpdatePresenter.view.currentVersion();
                        String latestVersion = mFirmwareUpdatePresenter.view.getLatestVersion();
                        // For example, "V1.25" against "V1.3" opens the dialog (see
                        // compareVersions). Equal or higher shows the latest-version toast.
                        if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(latestVersion) && compareVersions(currentVersion, latestVersion) >= 0) {
                            mFirmwareUpdatePresenter.view.showToastMsg(Constants.MAC_LATEST_VERSION);
                        } else {
                            // Also reached when either version text is empty, so missing version
                            // text still allows an update.
                            mFirmwareUpdatePresenter.view.showConfirmDialog();
                        }
                    } else {
                        // Here urlValidateState can only be the empty-URL code, which shows the
                        // enter-URL warning.
                        mFirmwareUpdatePresenter.view.showToastMsg(urlValidateState);
                    }
                }
            }
        });
    }

    /**
     * Compares two versions as the labels show them, after their "V": the first two numbers as a
     * decimal ("V1.25" before "V1.3", "V1.2" the same as "V1.20"), then any further ones in turn
     * ("V1.2" before "V1.2.1").
     */
    private static int compareVersions(String a, String b) {
        // substring(1) drops the first character, whatever it is. A version with no dots yields a
        // single part.
        String[] x = a.substring(1).split("\\."), y = b.substring(1).split("\\.");
        // A one-part version parses as a whole number, so "V2" against "V1.9" compares 2.0 with
        // 1.9 and returns a positive result.
        int result = Float.compare(Float.parseFloat(x[0] + (x.length > 1 ? "." + x[1] : "")), Float.parseFloat(y[0] + (y.length > 1 ? "." + y[1] : "")));
        // Later parts are compared as integers, with a missing part counting as 0, so "V1.2.0"
        // equals "V1.2". The loop stops at the first difference.
        for (int i = 2; result == 0 && i < Math.max(x.length, y.length); i++) {
            result = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
        }
        return result;
    }

    @Override
    public void showConfirmDialog() {
        // Cancel dismisses the dialog explicitly, but the confirm branch never calls dismiss
        // itself.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessageText(R.string.GR_DevUpd_Update_Confirm);
        confirmDialog.listener = new ConfirmDialog.ConfirmListener() {

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                mFirmwareUpdatePresenter.view.showProgressDialog();
                String urlAddress = mFirmwareUpdatePresenter.view.getUrlAddress();
                String pmac = mFirmwareUpdatePresenter.view.getPmac();
                // 有父设备时按父设备升级
                String deviceMac = TextUtils.isEmpty(pmac) ? mFirmwareUpdatePresenter.view.getMac() : pmac;
                // The version sent is the label text, including its "V" prefix.
                String latestVersion = mFirmwareUpdatePresenter.view.getLatestVersion();
                mFirmwareUpdatePresenter.model.updateFirmware(latestVersion, urlAddress, deviceMac, new LoadingCallBack() {
                    @Override
                    public void onNetworkError() {
                        mFirmwareUpdatePresenter.view.dismissProgressDialog();
                        mFirmwareUpdatePresenter.view.showToastMsg(Constants.MAC_ADDRESS_URL_NETWORK_DELAY);
                    }

                    @Override
                    public void onSuccess(Object... objects) {
                        mFirmwareUpdatePresenter.view.dismissProgressDialog();
                        // The success toast is shown before the screen is left, and toHomeActivity
                        // then finishes this activity.
                        mFirmwareUpdatePresenter.view.showToastMsg(Constants.MAC_ADDRESS_URL_SUBMIT_SUCCESS);
                        mFirmwareUpdatePresenter.view.toHomeActivity();
                    }

                    @Override
                    public void onFail() {
                        mFirmwareUpdatePresenter.view.dismissProgressDialog();
                        mFirmwareUpdatePresenter.view.showToastMsg(Constants.MAC_ADDRESS_URL_SUBMIT_FAILED);
                    }
                });
            }
        };
        confirmDialog.show();
    }

    @Override
    public void showProgressDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void showToastMsg(int msg) {
        // Any code not listed in this chain shows nothing.
        if (Constants.MAC_ADDRESS_URL_NULL == msg) {
            ToastUtils.show(this, R.string.GR_Warning_Enter_Firmware_URL);
        } else if (Constants.MAC_ADDRESS_URL_NETWORK_DELAY == msg) {
            ToastUtils.show(this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.MAC_ADDRESS_URL_FORMAT == msg) {
            ToastUtils.show(this, R.string.GR_DevUpd_WrongFirUrl);
        } else if (Constants.MAC_LATEST_VERSION == msg) {
            ToastUtils.show(this, R.string.GR_Current_New_Version);
        } else if (Constants.MAC_ADDRESS_URL_SUBMIT_SUCCESS == msg) {
            ToastUtils.show(this, R.string.GR_Fireware_Update_Sucess);
        } else if (Constants.MAC_ADDRESS_URL_SUBMIT_FAILED == msg) {
            ToastUtils.show(this, R.string.GR_Fireware_Update_Failed);
        } else if (Constants.FIRM__WARMING_NETWORK == msg) {
            ToastUtils.show(this, R.string.GR_Warning_Network);
        } else if (Constants.FIRM__NO_FIRMWARE == msg) {
            ToastUtils.show(this, R.string.GR_Warning_No_Firmware_Version);
        }
    }

    public void showToastMsg(String msg) {
        ToastUtils.show(this, msg, 1);
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public String getPmac() {
        return pmac;
    }

    @Override
    public String getFirmwareCode() {
        return firmwareCode;
    }

    @Override
    public String getUrlAddress() {
        return etFirURL.getText().toString();
    }

    @Override
    public void setUrlAddress(String url) {
        etFirURL.setText(url);
        // Moves the cursor after the filled-in URL.
        etFirURL.setSelection(etFirURL.getText().toString().length());
    }

    @Override
    public void latestVersion(String latest) {
        // The "V" prefix is the character that compareVersions later strips. It also makes the
        // label non-empty even when the latest version string is empty.
        tvLatestVersion.setText("V" + latest);
    }

    @Override
    public String getLatestVersion() {
        // Both branches return the label text. An empty label is the only no-firmware signal the
        // update button checks.
        return tvLatestVersion.getText().toString().isEmpty() ? "" : tvLatestVersion.getText().toString();
    }

    @Override
    public String currentVersion() {
        return tvVersion.getText().toString();
    }

    @Override
    public void toHomeActivity() {
        // Opens the home screen and finishes this one, so going back does not return to the update
        // page.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

}
