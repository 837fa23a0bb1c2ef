/*
 * Binds the login screen's views to the activity's fields and later clears them. bind looks up
 * each view by resource id through the ButterKnife finder. Where the field has a widget type, it
 * casts the found view to that type, and it assigns plain View fields directly. unbind nulls every
 * field that bind set, so the activity stops holding references to the view tree.
 */
package io.gree.activity.account.login;

import android.view.View;

import butterknife.ButterKnife;

import com.talveren.greeplus.R;

/**
 * The bound on T ties this binder to LoginActivity and its subclasses. Because it sits in the same
 * package, it can write the activity's package-private fields directly.
 */
public class LoginActivity$$ViewBinder<T extends io.gree.activity.account.login.LoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local variable is reused for every lookup, since each found view is stored in its
        // field straight away.
        View view;
        // findRequiredView fails when the id is missing from the layout, and the quoted field
        // description goes into that error. castView then casts to the type the assignment needs.
        view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
        target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
        view = finder.findRequiredView(source, R.id.v_pwd_look, "field 'vPwdLook'");
        // The field is declared as a plain View, so no cast is needed.
        target.vPwdLook = view;
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
        target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
        view = finder.findRequiredView(source, R.id.tv_local_info, "field 'tvLocalInfo'");
        target.tvLocalInfo = finder.castView(view, R.id.tv_local_info, "field 'tvLocalInfo'");
        view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
        target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
        view = finder.findRequiredView(source, R.id.btn_forget_password, "field 'btnForgetPassword'");
        target.btnForgetPassword = finder.castView(view, R.id.btn_forget_password, "field 'btnForgetPassword'");
        view = finder.findRequiredView(source, R.id.btn_facebook, "field 'ivFacebook'");
        target.ivFacebook = finder.castView(view, R.id.btn_facebook, "field 'ivFacebook'");
        view = finder.findRequiredView(source, R.id.btn_qq, "field 'ivQQ'");
        target.ivQQ = finder.castView(view, R.id.btn_qq, "field 'ivQQ'");
        view = finder.findRequiredView(source, R.id.btn_wx, "field 'ivWX'");
        target.ivWX = finder.castView(view, R.id.btn_wx, "field 'ivWX'");
        view = finder.findRequiredView(source, R.id.v_district_line, "field 'vLine'");
        target.vLine = view;
        view = finder.findRequiredView(source, R.id.rl_show_district, "field 'rlShowDistrict'");
        target.rlShowDistrict = finder.castView(view, R.id.rl_show_district, "field 'rlShowDistrict'");
        view = finder.findRequiredView(source, R.id.rl_pwd_look, "field 'rlPwdLook'");
        target.rlPwdLook = finder.castView(view, R.id.rl_pwd_look, "field 'rlPwdLook'");
        view = finder.findRequiredView(source, R.id.tv_third_party_login, "field 'tvthirdpartylogin'");
        target.tvthirdpartylogin = finder.castView(view, R.id.tv_third_party_login, "field 'tvthirdpartylogin'");
        view = finder.findRequiredView(source, R.id.v_underline, "field 'vunderline'");
        target.vunderline = view;
        view = finder.findRequiredView(source, R.id.v_district_choose, "field 'vDistrictChoose'");
        target.vDistrictChoose = view;
    }

    @Override
    public void unbind(T target) {
        // Each field assigned in bind is reset here. A new binding added above needs a matching
        // null in this method.
        target.etEmail = null;
        target.vPwdLook = null;
        target.etPassword = null;
        target.tvLocalInfo = null;
        target.btnLogin = null;
        target.btnForgetPassword = null;
        target.ivFacebook = null;
        target.ivQQ = null;
        target.ivWX = null;
        target.vLine = null;
        target.rlShowDistrict = null;
        target.rlPwdLook = null;
        target.tvthirdpartylogin = null;
        target.vunderline = null;
        target.vDistrictChoose = null;
    }
}
