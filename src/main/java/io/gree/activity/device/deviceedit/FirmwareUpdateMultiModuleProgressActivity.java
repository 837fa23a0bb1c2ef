/*
 * Runs a firmware update for the device whose mac arrives in the intent and shows its progress.
 * initView fetches the status bean, registers this screen as the app logic's update listener and
 * starts the update with that bean. Each callback is ignored unless its device mac matches this
 * screen's mac. On success, a buttonless dialog appears, the stored status is removed, and after 3
 * seconds the device edit screen returns. On failure, a dialog appears and the screen finishes
 * after 3 seconds. onDestroy dismisses both dialogs, unregisters the listener and stops the
 * update, so leaving the screen by any route stops the update.
 */
package io.gree.activity.device.deviceedit;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.FirmwareUpdateStatusBean;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.device.deviceedit.listener.FirmwareUpdateListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FirmwareUpdateMultiModuleProgressActivity extends ToolBarActivity implements FirmwareUpdateListener {

    private ImageView iv_update_checking;
    private TextView tv_updating;
    private TextView tv_updating_percent_progress;
    private FirmwareUpdateStatusBean mFirmwareUpdateStatusBean = null;
    private static String TAG = "FirmwareUpdateMultiModuleProgressActivity";
    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmSucDialog = null;
    private ConfirmDialog confirmFailDialog = null;
    private String mac;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_firmware_update_multi_module_progress;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Firmware_Update);
        mac = this.getIntent().getStringExtra("mac");
        mFirmwareUpdateStatusBean = GreeApplaction.getAppLogic().getFirmwareUpdateStatus(mac);
        findView();
        loadingDialog = new LoadingDialog(this);
        // The listener is set before the update starts, so callbacks raised from the start call
        // already reach this screen.
        GreeApplaction.getAppLogic().setFirmwareUpdateListener(this);
        GreeApplaction.getAppLogic().startFirmwareUpdate(mFirmwareUpdateStatusBean);
    }

    private void findView() {
        iv_update_checking = (ImageView) findViewById(R.id.iv_update_checking);
        tv_updating = (TextView) findViewById(R.id.tv_updating);
        tv_updating_percent_progress = (TextView) findViewById(R.id.tv_updating_percent_progress);
        // The loading animation runs on the image with a linear interpolator, so it plays at a
        // constant rate for as long as the screen is open.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_ani_bg);
        operatingAnim.setInterpolator(new LinearInterpolator());
        if (operatingAnim != null) {
            iv_update_checking.startAnimation(operatingAnim);
        }
    }

    @Override
    public void onUpdatedSuccess(String version, String deviceMac) {
        // Callbacks can come for other devices; deviceMac must be non-null for this comparison.
        if (deviceMac.equals(mac)) {
            // Only the first success callback builds the dialog, removes the status and schedules
            // the timer; later ones fall through.
            if (confirmSucDialog == null) {
                confirmSucDialog = new ConfirmDialog(this);
                confirmSucDialog.setMessage(R.string.GR_Firmware_Upgreade_Finished);
                confirmSucDialog.setImageVisibility(View.VISIBLE);
                confirmSucDialog.hideButtons();
                confirmSucDialog.setTitleText(R.string.GR_Notice);
                confirmSucDialog.show();
                // The stored status is removed at once, before the 3-second delay, so a screen
                // that re-reads it during the delay finds it gone.
                GreeApplaction.getAppLogic().removeFirmwareUpdateStatus(mac);
                //延时3秒，跳转设备管理界面
                Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // No finish here; the clear-top launch of the device edit screen closes
                        // this one when it sits above it.
                        if (confirmSucDialog != null) {
                            confirmSucDialog.dismiss();
                            startActivity(new Intent(FirmwareUpdateMultiModuleProgressActivity.this, DeviceEditActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onFailed(String tip, String deviceMac) {
        if (deviceMac.equals(mac)) {
            // Not guarded like the success dialog: every failure callback builds and shows a new
            // dialog, in place of the one before, and schedules its own finish.
            if (confirmFailDialog != null) {
                confirmFailDialog.dismiss();
            }
            confirmFailDialog = new ConfirmDialog(this);
            confirmFailDialog.setMessage(R.string.GR_Firmware_Upgreade_Failed);
            confirmFailDialog.setImageVisibility(View.VISIBLE);
            confirmFailDialog.hideButtons();
            confirmFailDialog.setTitleText(R.string.GR_Notice);
            confirmFailDialog.show();
            // close the page after 3 seconds
            Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    // A null dialog means onDestroy already ran, so the delayed finish is skipped.
                    if (confirmFailDialog != null) {
                        confirmFailDialog.dismiss();
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onUpdateUI(int percent, String version, String deviceMac) {
        // The version text replaces the status line, and the percent is shown with a suffix: 42
        // becomes "42%".
        if (deviceMac.equals(mac)) {
            tv_updating.setText(version);
            tv_updating_percent_progress.setText(percent + "%");
        }
    }

    @Override
    public void netConnectExp() {
        // On a network error the device edit screen underneath comes back, which closes this one,
        // and a timeout toast shows.
        startActivity(new Intent(FirmwareUpdateMultiModuleProgressActivity.this, DeviceEditActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        ToastUtils.showTextRes(this, R.string.GR_Warning_Request_Timeout);

    }


    /**
     * Shows the message as a long toast.
     */
    public void showToastMsg(String msg) {
        ToastUtils.showText(this, msg, Toast.LENGTH_LONG);
    }

    /**
     * loadingDialog is created in initView, so this and dismissProgressDialog depend on initView
     * having run.
     */
    public void showProgressDialog() {
        loadingDialog.show();
    }

    public void dismissProgressDialog() {
        loadingDialog.dismiss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the dialogs, once closed, turns any pending 3-second timer callbacks into no-ops.
        if (confirmSucDialog != null) {
            confirmSucDialog.dismiss();
        }
        if (confirmFailDialog != null) {
            confirmFailDialog.dismiss();
        }
        confirmSucDialog = null;
        confirmFailDialog = null;
        // Unregistering before the stop call keeps any callback raised while stopping from
        // reaching this destroyed screen.
        GreeApplaction.getAppLogic().removeFirmwareUpdateListener();
        GreeApplaction.getAppLogic().stopFirmwareUpdate();
    }

}
