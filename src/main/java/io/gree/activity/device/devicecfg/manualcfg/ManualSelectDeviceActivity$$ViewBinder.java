/*
 * Binds the manual Wi-Fi entry screen's two views, the SSID text field and the next button, into
 * ManualSelectDeviceActivity's fields by id. unbind clears both references.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.talveren.greeplus.R;

public class ManualSelectDeviceActivity$$ViewBinder<T extends ManualSelectDeviceActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so both views must
    // exist in the layout.
    view = finder.findRequiredView(source, R.id.et_device_ssid, "field 'etDeviceSsid'");
    target.etDeviceSsid = finder.castView(view, R.id.et_device_ssid, "field 'etDeviceSsid'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  @Override public void unbind(T target) {
    target.etDeviceSsid = null;
    target.btnNext = null;
  }
}
