/*
 * Binds the Wi-Fi setup screen's widgets to the activity's fields and later releases them. bind
 * finds each required view by id in the source and casts it into the matching field of the target.
 * It also attaches a debounced click handler to the remember-password label that calls
 * checkRemember. unbind nulls the same five fields, so the activity must not touch them after
 * teardown.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talveren.greeplus.R;

public class AutoConfigWiFiActivity$$ViewBinder<T extends io.gree.activity.device.devicecfg.autocfg.AutoConfigWiFiActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.et_wifi_ssid, "field 'etWifiSsid'");
		target.etWifiSsid = finder.castView(view, R.id.et_wifi_ssid, "field 'etWifiSsid'");
		view = finder.findRequiredView(source, R.id.et_wifi_pwd, "field 'etWifiPwd'");
		target.etWifiPwd = finder.castView(view, R.id.et_wifi_pwd, "field 'etWifiPwd'");
		view = finder.findRequiredView(source, R.id.cb_remember_pwd, "field 'cbRememberPwd'");
		target.cbRememberPwd = finder.castView(view, R.id.cb_remember_pwd, "field 'cbRememberPwd'");
		view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
		target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
		view = finder.findRequiredView(source, R.id.cb_pwd_look, "field 'cbPwdLook'");
		target.cbPwdLook = finder.castView(view, R.id.cb_pwd_look, "field 'cbPwdLook'");
		// The label view is not stored in any field, so only its listener is set and unbind has
		// nothing to clear for it.
		view = finder.findRequiredView(source, R.id.tv_remember_pwd, "method 'checkRemember'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
					View p0) {
				target.checkRemember();
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.etWifiSsid = null;
		target.etWifiPwd = null;
		target.cbRememberPwd = null;
		target.btnCommit = null;
		target.cbPwdLook = null;
	}
}
