/*
 * Binds the seven annotated views of the mail-binding screen to the fields of the target activity,
 * and clears them again. bind looks up each view by resource id in source through the finder, then
 * casts it to the field's declared type. unbind sets the same seven fields back to null so the
 * activity stops holding them after teardown.
 */
package io.gree.activity.account.userinfo;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talveren.greeplus.R;

public class BindMailActivity$$ViewBinder<T extends io.gree.activity.account.userinfo.BindMailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from source, and the
    // quoted field description appears in that failure. castView then converts the plain View to
    // the field's type, for example EditText for etMail.
    view = finder.findRequiredView(source, R.id.et_mail, "field 'etMail'");
    target.etMail = finder.castView(view, R.id.et_mail, "field 'etMail'");
    view = finder.findRequiredView(source, R.id.et_mail_verification, "field 'etVerification'");
    target.etVerification = finder.castView(view, R.id.et_mail_verification, "field 'etVerification'");
    view = finder.findRequiredView(source, R.id.btn_mail_verification, "field 'btnVerification'");
    target.btnVerification = finder.castView(view, R.id.btn_mail_verification, "field 'btnVerification'");
    view = finder.findRequiredView(source, R.id.tv_mail_timer, "field 'tvTimer'");
    target.tvTimer = finder.castView(view, R.id.tv_mail_timer, "field 'tvTimer'");
    view = finder.findRequiredView(source, R.id.cb_mail_agree, "field 'cbAgree'");
    target.cbAgree = finder.castView(view, R.id.cb_mail_agree, "field 'cbAgree'");
    view = finder.findRequiredView(source, R.id.tv_mail_agreement, "field 'tvAgreement'");
    target.tvAgreement = finder.castView(view, R.id.tv_mail_agreement, "field 'tvAgreement'");
    view = finder.findRequiredView(source, R.id.btn_mail_confirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_mail_confirm, "field 'btnConfirm'");
  }

  /**
   * This must mirror bind. Each field that bind assigns is nulled here, so a field added to or
   * removed from one method needs the same change in the other.
   */
  @Override public void unbind(T target) {
    target.etMail = null;
    target.etVerification = null;
    target.btnVerification = null;
    target.tvTimer = null;
    target.cbAgree = null;
    target.tvAgreement = null;
    target.btnConfirm = null;
  }
}
