/*
 * Binds the activity's code input field, timer text and next button by their view ids through
 * ButterKnife's finder, which fails on a missing view, then clears them on unbind.
 */
package io.gree.activity.account.register;

import android.view.View;

import butterknife.ButterKnife;

import com.talveren.greeplus.R;

public class RegisterVerifyActivity$$ViewBinder<T extends io.gree.activity.account.register.RegisterVerifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_input_code, "field 'etInputCode'");
    target.etInputCode = finder.castView(view, R.id.et_input_code, "field 'etInputCode'");
    view = finder.findRequiredView(source, R.id.tv_timer, "field 'tvTimer'");
    target.tvTimer = finder.castView(view, R.id.tv_timer, "field 'tvTimer'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  /**
   * Sets all three view fields to null so the activity stops holding its views, which means bind
   * must run again before they are used.
   */
  @Override
  public void unbind(final T target) {
    target.etInputCode = null;
    target.tvTimer = null;
    target.btnNext = null;
  }
}
