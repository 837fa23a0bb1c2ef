/*
 * Generated ButterKnife binder that connects the result activity's view fields to views in its
 * layout. bind() finds each view by its resource id and assigns it to the matching field, casting
 * it where the field is a TextView, Button, ProgressBar or ProgressWheel and storing it directly
 * where the field is a plain View. unbind() clears the same eighteen fields so the activity no
 * longer holds the views.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talveren.greeplus.R;
import com.talveren.widget.ProgressWheel;

public class AutoConfigResultActivity$$ViewBinder<T extends io.gree.activity.device.devicecfg.autocfg.AutoConfigResultActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so if the layout lacks any of these ids, binding fails
   * with the quoted field description instead of leaving a null field. The order of the lookups
   * does not matter because each one is independent.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_icon_back, "field 'vIconBack'");
    target.vIconBack = view;
    view = finder.findRequiredView(source, R.id.v_result_display, "field 'vResultDisplay'");
    target.vResultDisplay = view;
    view = finder.findRequiredView(source, R.id.tv_result_display, "field 'tvResultDisplay'");
    // castView checks the found view against the field's declared type and reports the same field
    // description on a mismatch. A mismatch would occur, for example, if tv_result_display were
    // not a TextView in the layout.
    target.tvResultDisplay = finder.castView(view, R.id.tv_result_display, "field 'tvResultDisplay'");
    view = finder.findRequiredView(source, R.id.tv_search_device, "field 'tvSearchDevice'");
    target.tvSearchDevice = finder.castView(view, R.id.tv_search_device, "field 'tvSearchDevice'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'llSearch'");
    target.llSearch = view;
    view = finder.findRequiredView(source, R.id.tv_register_device, "field 'tvRegisterDevice'");
    target.tvRegisterDevice = finder.castView(view, R.id.tv_register_device, "field 'tvRegisterDevice'");
    view = finder.findRequiredView(source, R.id.ll_register, "field 'llRegister'");
    target.llRegister = view;
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish'");
    target.tvFinish = finder.castView(view, R.id.tv_finish, "field 'tvFinish'");
    view = finder.findRequiredView(source, R.id.ll_finish, "field 'llFinish'");
    target.llFinish = view;
    view = finder.findRequiredView(source, R.id.btn_manual, "field 'btnManual'");
    target.btnManual = finder.castView(view, R.id.btn_manual, "field 'btnManual'");
    view = finder.findRequiredView(source, R.id.btn_retry, "field 'btnRetry'");
    target.btnRetry = finder.castView(view, R.id.btn_retry, "field 'btnRetry'");
    view = finder.findRequiredView(source, R.id.v_register_device, "field 'vRegisterDevice'");
    target.vRegisterDevice = view;
    view = finder.findRequiredView(source, R.id.v_finish, "field 'vFinish'");
    target.vFinish = view;
    view = finder.findRequiredView(source, R.id.pb_config, "field 'pbConfig'");
    target.pbConfig = finder.castView(view, R.id.pb_config, "field 'pbConfig'");
    view = finder.findRequiredView(source, R.id.v_search_device, "field 'vSearchDevice'");
    target.vSearchDevice = view;
    view = finder.findRequiredView(source, R.id.pw_search_device, "field 'pwSearchDevice'");
    target.pwSearchDevice = finder.castView(view, R.id.pw_search_device, "field 'pwSearchDevice'");
    view = finder.findRequiredView(source, R.id.ll_tips_layout, "field 'llTipsLayout'");
    target.llTipsLayout = view;
    view = finder.findRequiredView(source, R.id.sc_tips_layout, "field 'scTipsLayout'");
    target.scTipsLayout = view;
  }

  /**
   * Unbind must cover the same fields that bind sets. Any field added to bind but left out here
   * keeps its view reachable after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.vIconBack = null;
    target.vResultDisplay = null;
    target.tvResultDisplay = null;
    target.tvSearchDevice = null;
    target.llSearch = null;
    target.tvRegisterDevice = null;
    target.llRegister = null;
    target.tvFinish = null;
    target.llFinish = null;
    target.btnManual = null;
    target.btnRetry = null;
    target.vRegisterDevice = null;
    target.vFinish = null;
    target.pbConfig = null;
    target.vSearchDevice = null;
    target.pwSearchDevice = null;
    target.llTipsLayout = null;
    target.scTipsLayout = null;
  }
}
