/*
 * Wires the route-selection screen's widgets to its fields once its layout exists: bind looks up
 * each id in the source, casts the view to the field's type and stores it on the target, and
 * unbind clears those same six fields. ButterKnife's required lookup fails with the quoted field
 * or method text when an id is missing from the layout, so bind must run after the content view is
 * set. The remember-password label is not stored in any field. It only gets a debouncing click
 * listener that calls checkRemember, and unbind leaves that listener in place.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talveren.greeplus.R;

public class ManualSelectRouteActivity$$ViewBinder<T extends ManualSelectRouteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_config_ssid, "field 'etConfigSsid'");
    target.etConfigSsid = finder.castView(view, R.id.et_config_ssid, "field 'etConfigSsid'");
    view = finder.findRequiredView(source, R.id.tv_wifi_choose, "field 'vWifiChoose'");
    target.vWifiChoose = finder.castView(view, R.id.tv_wifi_choose, "field 'vWifiChoose'");
    view = finder.findRequiredView(source, R.id.et_config_pwd, "field 'etConfigPwd'");
    target.etConfigPwd = finder.castView(view, R.id.et_config_pwd, "field 'etConfigPwd'");
    view = finder.findRequiredView(source, R.id.cb_remember_pwd, "field 'cbRememberPwd'");
    target.cbRememberPwd = finder.castView(view, R.id.cb_remember_pwd, "field 'cbRememberPwd'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view = finder.findRequiredView(source, R.id.cb_pwd_look, "field 'cbPwdLook'");
    target.cbPwdLook = finder.castView(view, R.id.cb_pwd_look, "field 'cbPwdLook'");
    view = finder.findRequiredView(source, R.id.tv_remember_pwd, "method 'checkRemember'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkRemember();
      }
    });
  }

  @Override public void unbind(T target) {
    target.etConfigSsid = null;
    target.vWifiChoose = null;
    target.etConfigPwd = null;
    target.cbRememberPwd = null;
    target.btnCommit = null;
    target.cbPwdLook = null;
  }
}
