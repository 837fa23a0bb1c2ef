/*
 * Connects the registration screen's layout views to the fields of RegisterActivity. bind finds
 * each view by its resource id in the source and stores it in the matching target field, and
 * unbind sets the same twenty fields back to null. The two methods mirror each other, so any field
 * added to or removed from the activity's @Bind list needs a matching line in both. The fields are
 * assigned directly, which works because they are non-private members of a class in the same
 * package.
 */
package io.gree.activity.account.register;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talveren.greeplus.R;

/**
 * Typed on T extends RegisterActivity so the same binder serves the activity and any subclass of
 * it.
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, which in ButterKnife fails with an error naming
     * the quoted field when the id is absent from the source layout. A missing view therefore
     * shows up when binding runs rather than later as a null field, and the quoted description is
     * used only in that error message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
        // castView converts the found view to the field's declared type, here EditText; fields
        // declared as plain View, such as vLine below, take the found view without a cast.
        target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
        view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
        target.etUsername = finder.castView(view, R.id.et_username, "field 'etUsername'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
        target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
        view = finder.findRequiredView(source, R.id.et_password_confirm, "field 'etPasswordConfirm'");
        target.etPasswordConfirm = finder.castView(view, R.id.et_password_confirm, "field 'etPasswordConfirm'");
        view = finder.findRequiredView(source, R.id.v_district_line, "field 'vLine'");
        target.vLine = view;
        view = finder.findRequiredView(source, R.id.rl_show_district, "field 'rlShowDistrict'");
        target.rlShowDistrict = view;
        view = finder.findRequiredView(source, R.id.view_district_bottom, "field 'viewDistrictBottom'");
        target.viewDistrictBottom = view;
        view = finder.findRequiredView(source, R.id.tv_region_value, "field 'etRegionValue'");
        // The tv_region_value view is stored in the field named etRegionValue; that field is a
        // TextView, so that is the type the cast produces.
        target.etRegionValue = finder.castView(view, R.id.tv_region_value, "field 'etRegionValue'");
        view = finder.findRequiredView(source, R.id.cb_remember_agreement, "field 'cbRememberAgreement'");
        target.cbRememberAgreement = finder.castView(view, R.id.cb_remember_agreement, "field 'cbRememberAgreement'");
        view = finder.findRequiredView(source, R.id.tv_user_agreement, "field 'tvUserAgreement'");
        target.tvUserAgreement = finder.castView(view, R.id.tv_user_agreement, "field 'tvUserAgreement'");
        view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
        target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
        view = finder.findRequiredView(source, R.id.v_pwd_look, "field 'vPwdLook'");
        target.vPwdLook = view;
        view = finder.findRequiredView(source, R.id.v_confirm_pwd_look, "field 'vConfirmPwdLook'");
        target.vConfirmPwdLook = view;
        view = finder.findRequiredView(source, R.id.rl_pwd_look, "field 'rlPwdLook'");
        target.rlPwdLook = finder.castView(view, R.id.rl_pwd_look, "field 'rlPwdLook'");
        view = finder.findRequiredView(source, R.id.rl_confirm_pwd_look, "field 'rlConfirmPwdLook'");
        target.rlConfirmPwdLook = finder.castView(view, R.id.rl_confirm_pwd_look, "field 'rlConfirmPwdLook'");
        view = finder.findRequiredView(source, R.id.fb_login_view, "field 'fbLoginView'");
        target.fbLoginView = finder.castView(view, R.id.fb_login_view, "field 'fbLoginView'");
        view = finder.findRequiredView(source, R.id.qq_login_view, "field 'qqLoginView'");
        target.qqLoginView = finder.castView(view, R.id.qq_login_view, "field 'qqLoginView'");
        view = finder.findRequiredView(source, R.id.wx_login_view, "field 'wxLoginView'");
        target.wxLoginView = finder.castView(view, R.id.wx_login_view, "field 'wxLoginView'");
        view = finder.findRequiredView(source, R.id.v_district_choose, "field 'vDistrictChoose'");
        target.vDistrictChoose = view;
        view = finder.findRequiredView(source, R.id.tv_third_party_login, "field 'tvthirdpartylogin'");
        target.tvthirdpartylogin = finder.castView(view, R.id.tv_third_party_login, "field 'tvthirdpartylogin'");
    }

    /**
     * Clears every field that bind assigned, in the same order, so the activity no longer holds
     * view references after unbinding; any use of these fields afterwards sees null.
     */
    @Override public void unbind(T target) {
        target.etEmail = null;
        target.etUsername = null;
        target.etPassword = null;
        target.etPasswordConfirm = null;
        target.vLine = null;
        target.rlShowDistrict = null;
        target.viewDistrictBottom = null;
        target.etRegionValue = null;
        target.cbRememberAgreement = null;
        target.tvUserAgreement = null;
        target.btnRegister = null;
        target.vPwdLook = null;
        target.vConfirmPwdLook = null;
        target.rlPwdLook = null;
        target.rlConfirmPwdLook = null;
        target.fbLoginView = null;
        target.qqLoginView = null;
        target.wxLoginView = null;
        target.vDistrictChoose = null;
        target.tvthirdpartylogin = null;
    }
}
