/*
 * Connects DeleteAccountActivity's annotated fields to the views in its layout and wires the
 * cancel button. bind looks up each id with findRequiredView, which throws if the view is absent,
 * then casts it to the field's declared type. The cancel button gets a debouncing listener that
 * calls target.cancel(). unbind sets every bound field back to null so the activity stops holding
 * its views.
 */
package io.gree.activity.account.delete;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talveren.greeplus.R;

public class DeleteAccountActivity$$ViewBinder<T extends DeleteAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and appears in the error raised when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.cb_security, "field 'cbSecurity'");
    target.cbSecurity = finder.castView(view, R.id.cb_security, "field 'cbSecurity'");
    view = finder.findRequiredView(source, R.id.tv_security, "field 'tvSecurity'");
    target.tvSecurity = finder.castView(view, R.id.tv_security, "field 'tvSecurity'");
    view = finder.findRequiredView(source, R.id.cb_extra, "field 'cbExtra'");
    target.cbExtra = finder.castView(view, R.id.cb_extra, "field 'cbExtra'");
    view = finder.findRequiredView(source, R.id.tv_extra, "field 'tvExtra'");
    target.tvExtra = finder.castView(view, R.id.tv_extra, "field 'tvExtra'");
    view = finder.findRequiredView(source, R.id.cb_troubles, "field 'cbTroubles'");
    target.cbTroubles = finder.castView(view, R.id.cb_troubles, "field 'cbTroubles'");
    view = finder.findRequiredView(source, R.id.tv_troubles, "field 'tvTroubles'");
    target.tvTroubles = finder.castView(view, R.id.tv_troubles, "field 'tvTroubles'");
    view = finder.findRequiredView(source, R.id.cb_others, "field 'cbOthers'");
    target.cbOthers = finder.castView(view, R.id.cb_others, "field 'cbOthers'");
    view = finder.findRequiredView(source, R.id.tv_others, "field 'tvOthers'");
    target.tvOthers = finder.castView(view, R.id.tv_others, "field 'tvOthers'");
    view = finder.findRequiredView(source, R.id.et_reason, "field 'etReason'");
    target.etReason = finder.castView(view, R.id.et_reason, "field 'etReason'");
    view = finder.findRequiredView(source, R.id.ll_tip_layout, "field 'llTipLayout'");
    target.llTipLayout = finder.castView(view, R.id.ll_tip_layout, "field 'llTipLayout'");
    view = finder.findRequiredView(source, R.id.rl_input_pwd, "field 'rlInputPwd'");
    target.rlInputPwd = finder.castView(view, R.id.rl_input_pwd, "field 'rlInputPwd'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view = finder.findRequiredView(source, R.id.cb_pwd_look, "field 'cbPwdLook'");
    target.cbPwdLook = finder.castView(view, R.id.cb_pwd_look, "field 'cbPwdLook'");
    // This view is looked up only to attach the listener; it is not stored on the target.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so cancel is not
    // called repeatedly by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  /**
   * Clears the fields only; the cancel listener stays attached to its view.
   */
  @Override public void unbind(T target) {
    target.etPwd = null;
    target.cbSecurity = null;
    target.tvSecurity = null;
    target.cbExtra = null;
    target.tvExtra = null;
    target.cbTroubles = null;
    target.tvTroubles = null;
    target.cbOthers = null;
    target.tvOthers = null;
    target.etReason = null;
    target.llTipLayout = null;
    target.rlInputPwd = null;
    target.btnCommit = null;
    target.cbPwdLook = null;
  }
}
