/*
 * Wires the firmware update screen's five widgets to its fields. bind finds each id in the source,
 * casts the view to the field's type and assigns it to the target, and unbind sets those same
 * fields back to null. The required lookups fail with the quoted field text if an id is missing
 * from the layout. No click listeners are attached here, because the activity sets the update
 * button's listener in code.
 */
package io.gree.activity.device.deviceedit;

import android.view.View;

import butterknife.ButterKnife;

import com.talveren.greeplus.R;

public class FirmwareUpdateActivity$$ViewBinder<T extends FirmwareUpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_firURL, "field 'etFirURL'");
    target.etFirURL = finder.castView(view, R.id.et_firURL, "field 'etFirURL'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tv_latestVersion, "field 'tvLatestVersion'");
    target.tvLatestVersion = finder.castView(view, R.id.tv_latestVersion, "field 'tvLatestVersion'");
    view = finder.findRequiredView(source, R.id.btn_firmUpdate, "field 'btnFirmUpdate'");
    target.btnFirmUpdate = finder.castView(view, R.id.btn_firmUpdate, "field 'btnFirmUpdate'");
    view = finder.findRequiredView(source, R.id.ll_lastest_version, "field 'llLastestVersion'");
    target.llLastestVersion = finder.castView(view, R.id.ll_lastest_version, "field 'llLastestVersion'");
  }

  @Override public void unbind(T target) {
    target.etFirURL = null;
    target.tvVersion = null;
    target.tvLatestVersion = null;
    target.btnFirmUpdate = null;
    target.llLastestVersion = null;
  }
}
