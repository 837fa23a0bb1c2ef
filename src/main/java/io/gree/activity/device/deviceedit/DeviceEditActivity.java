/*
 * Shows the settings of one device, which is either a main device found by its mac or a sub-device
 * found by its mac plus the parent mac (pmac), and lets the user rename it, regroup it or delete
 * it. initView resolves the DeviceBean from the application's device repository, fills the labels
 * and wires the presenter to a device-info request and, if needed, a device-state request. The
 * DeviceEditView methods (setVersion, setFirmwareCode, displayArea, showToastMsg) are this
 * screen's side of that presenter. A key of the form mac, or mac@pmac for a sub-device, is built
 * in several places and used for firmware status, repository lookups and server calls. Renames go
 * through savaDeviceDate and deletes through showConfirmDialog; both show the loading dialog and
 * close it from their callbacks.
 */
package io.gree.activity.device.deviceedit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.talveren.application.GreeApplaction;
import com.talveren.request.RequestManager;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.FirmwareUpdateStatusBean;
import com.talveren.bean.GreeAcFieldBean;
import com.talveren.bean.ServerBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.ModHomeDeviceBean;
import com.talveren.db.GroupDeviceBean;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.QueryDeviceStateParamBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.NetworkUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.BadgeView;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.GroupSelectDialog;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.device.deviceedit.callback.DeviceEditCallback;
import io.gree.activity.device.deviceedit.model.DeviceEditRequestCallback;
import io.gree.activity.device.deviceedit.presenter.DeviceEditPresenter;
import io.gree.activity.device.deviceedit.presenter.DeviceInfoCallback;
import io.gree.activity.device.deviceedit.presenter.ModifyDeviceCallback;
import io.gree.activity.device.deviceedit.presenter.QueryDeviceStateCallback;
import io.gree.activity.device.deviceedit.view.DeviceEditView;
import io.gree.activity.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceEditActivity extends ToolBarActivity implements DeviceEditView {

    @Bind(R.id.tv_macAddress)
    TextView tvMacAddress;
    @Bind(R.id.tv_bar_code)
    TextView tvBarcode;
    @Bind(R.id.tv_area)
    TextView tvArea;
    @Bind(R.id.et_deviceName)
    EditText etDeviceName;
    @Bind(R.id.tv_firmwareVersion)
    TextView tvFirmwareVersion;
    @Bind(R.id.btn_delDevice)
    Button btnDelDevice;
    @Bind(R.id.tv_tvPluginVer)
    TextView tv_tvPluginVer;
    @Bind(R.id.tv_macMid)
    TextView tvMid;


    /**
     * Display name taken when the screen opened. The text watcher compares the edit field against
     * it to decide whether leaving should ask about saving.
     */
    private String deviceName;
    /**
     * Lock flag read from the device at start. onResume writes it back onto the bean, and every
     * save carries it along unchanged.
     */
    private int deviceLockState;
    private DeviceBean device;
    private String macAddress;
    /**
     * Parent mac of a sub-device. It is empty or null for a main device, and the choice between
     * the mac key and the mac@pmac key depends on it. getStringExtra can replace the empty default
     * with null.
     */
    private String pmac = "";
    private int deviceGroup;
    private int preGroupId;
    /**
     * Groups offered by the group dialog. The dialog's item position indexes straight into this
     * list, so its order must not change while the dialog is open.
     */
    private List<GroupDeviceBean> list;
    private List<ServerBean> serverList;
    /**
     * Set by setFirmwareCode and passed on to the single-module firmware update screen. It stays
     * null until that call arrives.
     */
    private String firmwareCode;

    private DeviceEditPresenter mDeviceEditPresenter;

    Context context;
    LoadingDialog loading;
    private BadgeView newVersionTip;
    /**
     * Version string from the stored firmware update status. A '-' anywhere in it marks a
     * multi-module device: the version label is then blanked and a tap opens the multi-module
     * update screen.
     */
    private String currentDevicesVersion = "";
    /**
     * Key for status and repository lookups: the mac alone, or mac@pmac for a sub-device.
     * showConfirmDialog rebuilds it the same way before deleting.
     */
    private String mKey;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_device_edit;
    }

    @Override
    protected void initView() {
        context = this;
        // Without a network the screen closes at once. The return stops the rest of initView from
        // running on a finishing activity.
        boolean result = NetworkUtils.isNetworkAvailable(this);
        if (!result) {
            showToastMsg(R.string.GR_Warning_Network);
            finish();
            return;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent intent = getIntent();
        macAddress = intent.getStringExtra("mac");
        pmac = intent.getStringExtra("pmac");
        // For a sub-device, the repository is scanned for the entry whose main mac equals pmac and
        // whose mac equals the passed mac. Every later step reads from device, so a matching entry
        // must exist.
        if (pmac != null && !"".equals(pmac)) {
            Map<String, DeviceBean> map = GreeApplaction.getDeviceRepository().getDevices();
            for (Map.Entry<String, DeviceBean> entry : map.entrySet()) {
                DeviceBean deviceBean = entry.getValue();
                if (deviceBean.getMainMac() != null && deviceBean.getMainMac().equals(pmac) && deviceBean.getMac().equals(macAddress)) {
                    device = deviceBean;
                    break;
                }
            }
        } else {
            device = GreeApplaction.getDeviceRepository().getDevice(macAddress);

        }
        loading = new LoadingDialog(this);
        String mid = device.getMid();


        preGroupId = device.getGroupId();


        // The title and the edit field both start from the repository's display name, which is
        // built from mac, device name and mid, rather than from the raw device name.
        deviceName = GreeApplaction.getDeviceRepository().
                getDisplayName(device.getMac(), device.getDeviceName(), device.getMid());
        deviceLockState = device.getDeviceLock();
        deviceGroup = device.getGroupId();
        toolBarBuilder.setTitle(deviceName);
        toolBarBuilder.setRightText(R.string.GR_Save);
        tvMacAddress.setText(getString(R.string.GR_MAC) + " : " + macAddress);
        String barCode = device.getBarCode();
        // A barcode that is empty or contains a run of thirteen zeros counts as absent, and its
        // row is hidden.
        if (TextUtils.isEmpty(barCode) || barCode.contains("0000000000000")) {
            tvBarcode.setVisibility(View.GONE);
        } else {
            tvBarcode.setText(getString(R.string.GR_Barcode) + " : " + barCode);
        }
        etDeviceName.setText(deviceName);
        // Puts the cursor after the last character of the prefilled name.
        etDeviceName.setSelection(etDeviceName.getText().toString().length());
        mDeviceEditPresenter = new DeviceEditPresenter(this, this);
        // Example: mac "a1" with pmac "b2" gives the key "a1@b2"; an empty or null pmac gives just
        // "a1".
        if (!TextUtils.isEmpty(pmac)) {
            mKey = macAddress + "@" + pmac;
        } else {
            mKey = macAddress;
        }
        // The stored status seeds currentDevicesVersion before the device info request below is
        // sent, so setVersion's multi-module check has a value to test.
        mFirmwareUpdateStatusBean = GreeApplaction.getAppLogic().getFirmwareUpdateStatus(mKey);
        if (mFirmwareUpdateStatusBean != null) {
            currentDevicesVersion = mFirmwareUpdateStatusBean.getCurrentDevicesVersion();
        }
        // query firmware info for the device, keyed as mac or mac@pmac
        String presenterMac = mDeviceEditPresenter.view.getMacAddress();
        String presenterPmac = mDeviceEditPresenter.view.getPmac();
        // The same mac-or-mac@pmac rule as mKey, built from the values the presenter's view
        // reports.
        String infoKey = !TextUtils.isEmpty(presenterPmac) ? presenterMac + "@" + presenterPmac : presenterMac;
        DeviceInfoCallback infoCallback = new DeviceInfoCallback(mDeviceEditPresenter);
        // The request is asynchronous. Its answer goes through the presenter's model to
        // DeviceInfoCallback, and nothing here waits for it.
        RequestManager.queryDeviceInfo(infoKey, new DeviceEditRequestCallback(mDeviceEditPresenter.model, infoCallback));
        // preInputString holds the last name that fit the width limit. The text watcher restores
        // it when an edit goes over 30.
        preInputString = etDeviceName.getText().toString();

        preInputString = etDeviceName.getText().toString();

        // The "New" badge is attached to the firmware version label. initBadgeView styles it,
        // hides it and shows it again only when the firmware status flags a red dot.
        newVersionTip = new BadgeView(this);
        newVersionTip.setTargetView(findViewById(R.id.tv_firmwareVersion));
        initBadgeView();

        // The plugin version is looked up by the mid of the bean stored under mKey. It is shown
        // alone and after the mid, e.g. mid "m" with version "2" gives "m-v2".
        DeviceBean pDeviceBean = GreeApplaction.getDeviceRepository().getDevice(mKey);
        String version = GreeApplaction.getPluginsManager().getPluginVersion(pDeviceBean.getMid());


        tv_tvPluginVer.setText("V" + version);
        tvMid.setText(getString(R.string.GR_Mid) + " : " + mid + "-" + "v" + version);

        // showDialog sizes its items from this list, so the list must be loaded before the group
        // row can be tapped; setLister attaches that click right after.
        list = GreeApplaction.getPluginDb().getGroupList();
        setLister();
        serverList = GreeApplaction.getSessionStore().getServerList();
        // With no server list no region name can be found, so the region row is hidden.
        if (serverList == null || serverList.size() == 0) {
            tvArea.setVisibility(View.GONE);
        } else {
            String area_code = GreeApplaction.getSessionStore().getAreaCode(device.getSvr());
            String area_name = GreeApplaction.getSessionStore().getAreaName(area_code);
            // When the device's svr maps to no known area name, the device itself is asked for its
            // host column through a device-state request handled by QueryDeviceStateCallback.
            if (TextUtils.isEmpty(area_name)) {
                // ask the device for its host to resolve the region
                QueryDeviceStateCallback stateCallback = new QueryDeviceStateCallback(mDeviceEditPresenter);
                QueryDeviceStateParamBean paramBean = new QueryDeviceStateParamBean();
                paramBean.setMac(macAddress);
                paramBean.getCols().add(GreeAcFieldBean.host);
                RequestManager.queryDeviceState(macAddress, paramBean, stateCallback);
            } else {
                tvArea.setText(getString(R.string.GR_Region) + " : " + area_name);
            }
        }

        // In right-to-left layouts the version text is pinned to the left edge.
        if (LayoutUtils.isRtl()) {
            tvFirmwareVersion.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        //保存按钮
        confirmDialog = new ConfirmDialog(this);
        // This dialog appears only when backing out with an unsaved name change. Confirm saves the
        // name, cancel leaves without saving, and touching outside cannot dismiss it.
        confirmDialog.setMessage(R.string.GR_Notice_Save_DeviceName);
        confirmDialog.setCancelButton(R.string.GR_Cancel);
        confirmDialog.setConfirmButton(R.string.GR_OK);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                savaDeviceDate();
            }

            @Override
            public void onCancel() {

                finish();
            }
        };
    }

    /**
     * Reads the string two hex digits at a time and appends each pair's value as one char. With an
     * odd length the last digit is skipped, e.g. length 5 reads only the pairs at 0 and 2. A pair
     * that is not hex makes Integer.parseInt throw NumberFormatException.
     */
    private String convertHexToString(String hex) {

        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        // 49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for (int i = 0; i < hex.length() - 1; i += 2) {

            // grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            // convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            // convert the decimal to character
            sb.append((char) decimal);

            temp.append(decimal);
        }
        return sb.toString();
    }

    @Override
    protected void onResume() {
        // Writes the lock state read at start back onto the device bean. The badge is then rebuilt
        // from the current firmware status each time the screen comes back.
        device.setDeviceLock(deviceLockState);
        initBadgeView();
        super.onResume();

        initBadgeView();


    }

    private ConfirmDialog confirmDialog;
    /**
     * True while the edit field differs from deviceName. It decides whether the back button shows
     * confirmDialog or simply finishes.
     */
    private boolean mIsChange;
    private String preInputString;

    /**
     * Attaches every input handler of the screen: the name length guard, save and back on the
     * toolbar, firmware update routing, the group picker and delete.
     */
    private void setLister() {
        etDeviceName.addTextChangedListener(new TextWatcher() {
            private int count = 0;
            private int currentLength = 0;
            private int validLength = 0;
            private String currentText = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int changeCount) {
                currentText = etDeviceName.getText().toString();
                // Width comes from AnimationHelper.getStringWidth on the trimmed text, not from
                // the character count, and is checked against a limit of 30.
                currentLength = AnimationHelper.getStringWidth(currentText.trim());

                String message_limitLen = ResourceUtils.getString(R.string.GR_Warning_Device_Name_Too_Long);
                String deviceTitle = ResourceUtils.getString(R.string.GR_Device);

                if (currentLength <= 30) {
                    validLength = currentLength;
                    preInputString = currentText;
                } else {
                    ToastUtils.showToast(DeviceEditActivity.this, String.format(message_limitLen, deviceTitle, 30), 1);
                    if (AnimationHelper.getStringWidth(preInputString) > 30) {
                        preInputString = AnimationHelper.truncate(preInputString, 30);
                    }
                    etDeviceName.setText(preInputString);

                    // Clamps the cursor to the restored length, e.g. an edit at start 12 on a
                    // restored text of 8 chars puts the cursor at 8.
                    start = start > preInputString.length() ? preInputString.length() : start;
                    etDeviceName.setSelection(start);

                }
                // The comparison is untrimmed, so adding only spaces still counts as a change.
                if (deviceName.equals(currentText)) {
                    mIsChange = false;
                } else {
                    mIsChange = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Toolbar save runs savaDeviceDate directly, without the confirm dialog.
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savaDeviceDate();

            }
        });
        toolBarBuilder.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsChange) {
                    confirmDialog.show();
                } else {
                    finish();
                }
            }
        });

        tvFirmwareVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The status is read again on each tap, so routing uses the latest version string.
                // A '-' sends mKey to the multi-module screen; otherwise the mac, the displayed
                // version and firmwareCode go to the single update screen.
                FirmwareUpdateStatusBean statusBean = GreeApplaction.getAppLogic().getFirmwareUpdateStatus(mKey);
                if (statusBean != null) {
                    currentDevicesVersion = statusBean.getCurrentDevicesVersion();
                }

                boolean result = NetworkUtils.isNetworkAvailable(DeviceEditActivity.this);
                if (result == false) {
                    showToastMsg(R.string.GR_Warning_Network);
                } else {
                    if (currentDevicesVersion.contains("-")) {
                        toFirmwareUpdateMultiModuleActivity(mKey);
                    } else {
                        toFirmwareUpdateActivity(macAddress, getFirmwareVersion(), firmwareCode);
                    }

                }
            }
        });

        findViewById(R.id.tv_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // Deleting needs the network, so it is checked before the confirm dialog opens.
        btnDelDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                boolean networkAvailable = NetworkUtils.isNetworkAvailable(DeviceEditActivity.this);
                if (!networkAvailable) {
                    showToastMsg(R.string.GR_Warning_Network);
                } else {
                    showConfirmDialog();
                }
            }
        });
    }

    public String getDeviceName() {
        // Trimmed, unlike the text compared in the watcher.
        return etDeviceName.getText().toString().trim();
    }

    @Override
    public String getMacAddress() {
        return macAddress;
    }

    public String getFirmwareVersion() {
        return tvFirmwareVersion.getText().toString();
    }

    /**
     * An empty version clears the label, and so does a multi-module device. Otherwise the first
     * character is dropped and the rest is read as a float, so "V1.20" is shown as "V1.2"; a
     * version of more than two numbers ("V1.2.3") is shown as it is.
     */
    @Override
    public void setVersion(String version) {
        if ("".equals(version)) {
            tvFirmwareVersion.setText("");
        } else {
            if (currentDevicesVersion.contains("-")) {
                tvFirmwareVersion.setText("");
            } else {
                version = version.substring(1, version.length());
                if (version.split("\\.").length > 2) {
                    tvFirmwareVersion.setText("V" + version);
                } else {
                    // Float.parseFloat throws NumberFormatException if what remains after the
                    // first character is not a number.
                    float f = Float.parseFloat(version);
                    tvFirmwareVersion.setText("V" + f);
                }
            }
        }
    }

    @Override
    public void setFirmwareCode(String code) {
        firmwareCode = code;
    }

    @Override
    public void showToastMsg(int msg) {
        // Known Constants codes map to fixed strings. Any other value is taken as a string
        // resource id, which is how callers here pass R.string values such as GR_Warning_Network
        // directly.
        if (Constants.SAVE_SUCCESS == msg) {
            ToastUtils.showToast(this, R.string.GR_Save_Success);
        } else if (Constants.SAVE_FAILED == msg) {
            ToastUtils.showToast(this, R.string.GR_Save_Failed);
        } else if (Constants.DEVICE_NETWORK_DELAY == msg) {
            ToastUtils.showToast(this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.DELETE_DEVICE == msg) {

            ToastUtils.showToast(this, R.string.GR_Delete_Device_Success);

        } else if (Constants.INPUT_DEVICE_NAME == msg) {

            ToastUtils.showToast(this, R.string.GR_Warning_Device_Name);
        } else if (Constants.DEVICE_NAME_TOO_LONG == msg) {
            // intentionally no toast
        } else if (Constants.DEVICE_WARMING_NETWORK == msg) {
            ToastUtils.showToast(this, R.string.GR_Warning_Network);
        } else {
            ToastUtils.showToast(this, msg);
        }
    }

    @Override
    public String getPmac() {
        return pmac;
    }


    private void showDialog() {
        // Item i of the dialog is the name of list entry i, so the tapped position picks the group
        // id from the same list.
        String[] s = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            s[i] = list.get(i).getGroupname();
        }

        GroupSelectDialog dialog = new GroupSelectDialog(this, s);
        dialog.mac = device.getMac();
        dialog.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new group is written to the repository as soon as it is picked, not through
                // the save button.
                GreeApplaction.getDeviceRepository().setDeviceGroup(device.getMac(), list.get(position).getId());
            }
        };
        dialog.show();
    }

    public void showConfirmDialog() {

        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(R.string.GR_Notice);
        String message = getString(R.string.GR_Notice_Confirm_Device);
        // The message has a %d slot, which is removed rather than filled.
        message = message.replace("%d", "");
        dialog.setMessage(message);
        dialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                List<String> macs = new ArrayList<String>();
                if (TextUtils.isEmpty(pmac)) {
                    mKey = macAddress;
                } else {
                    mKey = macAddress + "@" + pmac;
                }
                DeviceBean deviceBean = GreeApplaction.getDeviceRepository().getDevice(mKey);
                // The unbind entry is the mac alone for a main device and mac@mainMac for a
                // sub-device, which matches the two server calls below.
                if (deviceBean.getMainMac() == null || "".equals(deviceBean.getMainMac())) {
                    macs.add(macAddress);
                } else {
                    macs.add(deviceBean.getMac() + "@" + deviceBean.getMainMac());
                }
                loading.show();
                // With no current host, the device is only removed locally. If the host's owner
                // differs from the current uid, nothing is removed. Only the owner goes on to the
                // server.
                if (GreeApplaction.getHostSettings().getCurrentHost() == null) {
                    GreeApplaction.getDeviceRepository().removeDevice(mKey);
                    showToastMsg(Constants.DELETE_DEVICE);
                    toHomeActivity();
                    loading.dismiss();
                } else if (GreeApplaction.getHostSettings().getCurrentHost().getOwner() != GreeApplaction.getSyncManager().getUid()) {
                    showToastMsg(R.string.GR_Notice_Not_Owner);
                    loading.dismiss();
                } else {
                    if (deviceBean.getMainMac() == null || "".equals(deviceBean.getMainMac())) {
                        GreeApplaction.getCoreLib().getApiManager().unBindDevHomeDeviceRequest(GreeApplaction.getSyncManager().getToken(), GreeApplaction.getSyncManager().getUid(),
                                GreeApplaction.getHostSettings().getCurrentHost().getId(), macs, new PermissionCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // The local copy and the host entry are removed only after
                                        // the server succeeds. On failure the device stays and
                                        // only the timeout toast shows.
                                        GreeApplaction.getDeviceRepository().removeDevice(macAddress);
                                        GreeApplaction.getHostSettings().removeDeviceFromHost(GreeApplaction.getHostSettings().getCurrentHost().getId(), macAddress, "");
                                        showToastMsg(Constants.DELETE_DEVICE);
                                        toHomeActivity();
                                        loading.dismiss();
                                    }

                                    @Override
                                    public void onFailure() {
                                        ToastUtils.showErrorToast(context, R.string.GR_Warning_Request_Timeout);
                                        loading.dismiss();
                                    }
                                });
                    } else {
                        GreeApplaction.getCoreLib().getApiManager().unBindSubDevHomeDeviceRequest(GreeApplaction.getSyncManager().getToken(), GreeApplaction.getSyncManager().getUid(),
                                GreeApplaction.getHostSettings().getCurrentHost().getId(), macs, new PermissionCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // A sub-device is removed under its mac@pmac key and taken
                                        // off the host with pmac.
                                        GreeApplaction.getDeviceRepository().removeDevice(macAddress + "@" + pmac);
                                        GreeApplaction.getHostSettings().removeDeviceFromHost(GreeApplaction.getHostSettings().getCurrentHost().getId(), macAddress, pmac);
                                        showToastMsg(Constants.DELETE_DEVICE);
                                        toHomeActivity();
                                        loading.dismiss();
                                    }

                                    @Override
                                    public void onFailure() {
                                        ToastUtils.showErrorToast(context, R.string.GR_Warning_Request_Timeout);
                                        loading.dismiss();
                                    }
                                });
                    }
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
        dialog.show();
    }

    /**
     * Finishing after starting home keeps back navigation from returning to a deleted device.
     */
    public void toHomeActivity() {
        Intent intent = new Intent(DeviceEditActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private FirmwareUpdateStatusBean mFirmwareUpdateStatusBean = null;

    /**
     * pmac comes from the field, not from a parameter. The version is the label text, so it holds
     * whatever setVersion last wrote, which can be empty.
     */
    public void toFirmwareUpdateActivity(String macAddress, String firmwreVersion, String firmwareCode) {
        Intent intent = new Intent(DeviceEditActivity.this, FirmwareUpdateActivity.class);
        intent.putExtra("mac", macAddress);
        intent.putExtra("pmac", pmac);
        intent.putExtra("version", firmwreVersion);
        intent.putExtra("code", firmwareCode);
        startActivity(intent);
    }

    /**
     * Gets mKey from the version click, so a sub-device's key arrives as mac@pmac under the "mac"
     * extra.
     */
    public void toFirmwareUpdateMultiModuleActivity(String macAddress) {
        Intent intent = new Intent(DeviceEditActivity.this, FirmwareUpdateMultiModuleActivity.class);
        intent.putExtra("mac", macAddress);
        startActivity(intent);
    }

    public void closeActivity() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        finish();
    }

    @Override
    public void displayArea(String svrCode) {

        // Hides the region row when the server code is empty or maps to no area name. Otherwise it
        // uses the same label format as initView.
        if (TextUtils.isEmpty(svrCode)) {
            tvArea.setVisibility(View.GONE);
        } else {
            String area_code = GreeApplaction.getSessionStore().getAreaCode(svrCode);
            String area_name = GreeApplaction.getSessionStore().getAreaName(area_code);
            if (TextUtils.isEmpty(area_name)) {
                tvArea.setVisibility(View.GONE);
            } else {
                tvArea.setText(getString(R.string.GR_Region) + " : " + area_name);
            }
        }
    }

    @Override
    public void showToastMsg(String errorMessage) {
        ToastUtils.showToast(this, errorMessage, 1);
    }

    /**
     * Restyles and hides the badge on every call, then shows it only if the status flags a red
     * dot. A later call after the flag clears therefore leaves it hidden.
     */
    public void initBadgeView() {

        newVersionTip.setBadgeGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        newVersionTip.setBadgeMargin(5, 0, 25, 0);
        newVersionTip.setTextSize(12);
        newVersionTip.setText("New");
        newVersionTip.setVisibility(View.INVISIBLE);
        if (redDotInfoShow()) {
            showVersionTip();
        }


    }

    public void showVersionTip() {
        newVersionTip.setVisibility(View.VISIBLE);
    }

    private boolean redDotInfoShow() {
        boolean showRedDot = false;
        int redDotInfo = 0;
        // Also refreshes mFirmwareUpdateStatusBean. The result is true only when a status exists
        // and its red dot value is exactly 1.
        mFirmwareUpdateStatusBean = GreeApplaction.getAppLogic().getFirmwareUpdateStatus(mKey);
        if (mFirmwareUpdateStatusBean != null) {
            redDotInfo = mFirmwareUpdateStatusBean.getRedDotInfo();
            if (redDotInfo != 0 && 1 == redDotInfo) {
                showRedDot = true;
            }
        }
        return showRedDot;
    }

    private void savaDeviceDate() {
        String name = etDeviceName.getText().toString().trim();

        // An empty trimmed name gets a prompt toast. A name wider than 30 gets the limit toast and
        // is not saved.
        if (TextUtils.isEmpty(name)) {
            showToastMsg(Constants.INPUT_DEVICE_NAME);

        } else {

            String message_limitLen = ResourceUtils.getString(R.string.GR_Warning_Device_Name_Too_Long);
            String deviceTitle = ResourceUtils.getString(R.string.GR_Device);
            boolean isValid = AnimationHelper.getStringWidth(name) > 30 ? false : true;

            if (!isValid) {
                ToastUtils.showToast(this, String.format(message_limitLen, deviceTitle, 30), 1);
            }

            if (isValid) {

                String vmac = null;
                if (TextUtils.isEmpty(pmac)) {
                    vmac = macAddress;
                } else {
                    vmac = macAddress + "@" + pmac;
                }
                loading.show();
                // On success the loading dialog stays for 300 ms, then the screen closes. On
                // failure only the dialog closes, so the user can edit and try again.
                DeviceEditCallback callback = new DeviceEditCallback() {
                    @Override
                    public void onSuccess() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                finish();
                            }
                        }, 300);
                    }

                    @Override
                    public void onFailure() {
                        loading.dismiss();
                    }
                };
                if (Constants.experience_Mac.equals(vmac)) {
                    // the experience device is only changed locally
                    DeviceBean deviceBean = GreeApplaction.getDeviceRepository().getDevice(vmac);
                    // No request is made here: the bean is changed in place and success is
                    // reported at once.
                    deviceBean.setDeviceName(name);
                    deviceBean.setDeviceLock(deviceLockState);
                    mDeviceEditPresenter.view.showToastMsg(Constants.SAVE_SUCCESS);
                    callback.onSuccess();
                } else {
                    DeviceBean deviceBean = GreeApplaction.getDeviceRepository().getDevice(vmac);
                    ModHomeDeviceBean modBean = new ModHomeDeviceBean();
                    modBean.setBrand(deviceBean.getBrand());
                    modBean.setCatalog(deviceBean.getCatalog());
                    // The mac sent follows the same main/sub rule as deletion: mac@mainMac for a
                    // sub-device, otherwise the mac alone.
                    if (deviceBean.getMainMac() != null && !"".equals(deviceBean.getMainMac())) {
                        modBean.setMac(deviceBean.getMac() + "@" + deviceBean.getMainMac());
                    } else {
                        modBean.setMac(deviceBean.getMac());
                    }
                    modBean.setName(name);
                    modBean.setToken(GreeApplaction.getSyncManager().getToken());
                    modBean.setUid(GreeApplaction.getSyncManager().getUid());
                    // ModifyDeviceCallback receives the bean, the new name, the lock state and the
                    // request with the presenter and callback, and handles the server's answer.
                    GreeApplaction.getCoreLib().getApiManager().modDevHomeDeviceRequest(modBean,
                            new ModifyDeviceCallback(mDeviceEditPresenter, callback, deviceBean, name, deviceLockState, modBean));
                }
            }
        }

    }
}
