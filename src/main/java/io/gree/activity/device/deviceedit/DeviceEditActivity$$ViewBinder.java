/*
 * Connects each widget field of the device edit screen to its view in the layout, and later clears
 * those fields again. bind finds every required view by its resource id through the finder, casts
 * it to the field's type and stores it on the target. unbind sets the same eight fields back to
 * null. So bind has to run before any of these fields are read, and nothing should read them after
 * unbind.
 */
package io.gree.activity.device.deviceedit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talveren.greeplus.R;

public class DeviceEditActivity$$ViewBinder<T extends DeviceEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView. If the layout lacks one of these ids, binding fails
   * right here with the quoted field name in the message, instead of leaving a null field to fail
   * later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_macAddress, "field 'tvMacAddress'");
    target.tvMacAddress = finder.castView(view, R.id.tv_macAddress, "field 'tvMacAddress'");
    view = finder.findRequiredView(source, R.id.tv_bar_code, "field 'tvBarcode'");
    target.tvBarcode = finder.castView(view, R.id.tv_bar_code, "field 'tvBarcode'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tvArea'");
    target.tvArea = finder.castView(view, R.id.tv_area, "field 'tvArea'");
    view = finder.findRequiredView(source, R.id.et_deviceName, "field 'etDeviceName'");
    target.etDeviceName = finder.castView(view, R.id.et_deviceName, "field 'etDeviceName'");
    view = finder.findRequiredView(source, R.id.tv_firmwareVersion, "field 'tvFirmwareVersion'");
    target.tvFirmwareVersion = finder.castView(view, R.id.tv_firmwareVersion, "field 'tvFirmwareVersion'");
    view = finder.findRequiredView(source, R.id.btn_delDevice, "field 'btnDelDevice'");
    target.btnDelDevice = finder.castView(view, R.id.btn_delDevice, "field 'btnDelDevice'");
    view = finder.findRequiredView(source, R.id.tv_tvPluginVer, "field 'tv_tvPluginVer'");
    target.tv_tvPluginVer = finder.castView(view, R.id.tv_tvPluginVer, "field 'tv_tvPluginVer'");
    view = finder.findRequiredView(source, R.id.tv_macMid, "field 'tvMid'");
    target.tvMid = finder.castView(view, R.id.tv_macMid, "field 'tvMid'");
  }

  /**
   * Clears only the references that bind set. After this the target's view fields are null until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvMacAddress = null;
    target.tvBarcode = null;
    target.tvArea = null;
    target.etDeviceName = null;
    target.tvFirmwareVersion = null;
    target.btnDelDevice = null;
    target.tv_tvPluginVer = null;
    target.tvMid = null;
  }
}
