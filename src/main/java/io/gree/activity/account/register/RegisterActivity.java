/*
 * Runs the account registration screen: the activity lays out and configures the form, forwards
 * user actions to a UserRegisterPresenter, and in turn serves that presenter as its RegisterView
 * by exposing field values, toasts, a loading dialog and navigation. initView must run after the
 * views are bound, because it creates the presenter and the Facebook callback manager before
 * setLister wires listeners that use both. The register button reads the form back through the
 * presenter's view, validates it with the presenter's form helper and then calls register.
 * Third-party buttons start a ThirdLoginHelper whose listener either logs in through the API or
 * hands off to ThirdUserLoginAcitvity, and Facebook results come back through onActivityResult and
 * the stored callback manager.
 */
package io.gree.activity.account.register;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.bean.ServerBean;
import com.talveren.bean.ThirdInfoBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.PhoneRegisterBean;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.DensityUtil;
import com.talveren.lib.utils.StringUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.util.ThirdLoginHelper;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.account.register.presenter.UserRegisterPresenter;
import io.gree.activity.account.register.presenter.ThirdLoginCallback;
import io.gree.activity.account.register.view.RegisterView;
import io.gree.activity.account.thirduserlogin.ThirdUserLoginAcitvity;
import io.gree.activity.account.thirduserlogin.listener.ThirdLoginListener;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.webview.WebViewActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;

public class RegisterActivity extends ToolBarActivity implements RegisterView {
    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.et_username)
    EditText etUsername;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.et_password_confirm)
    EditText etPasswordConfirm;
    @Bind(R.id.v_district_line)
    View vLine;
    @Bind(R.id.rl_show_district)
    View rlShowDistrict;
    @Bind(R.id.view_district_bottom)
    View viewDistrictBottom;
    @Bind(R.id.tv_region_value)
    TextView etRegionValue;
    @Bind(R.id.cb_remember_agreement)
    CheckBox cbRememberAgreement;
    @Bind(R.id.tv_user_agreement)
    TextView tvUserAgreement;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.v_pwd_look)
    View vPwdLook;
    @Bind(R.id.v_confirm_pwd_look)
    View vConfirmPwdLook;
    @Bind(R.id.rl_pwd_look)
    RelativeLayout rlPwdLook;
    @Bind(R.id.rl_confirm_pwd_look)
    RelativeLayout rlConfirmPwdLook;
    @Bind(R.id.fb_login_view)
    Button fbLoginView;
    @Bind(R.id.qq_login_view)
    Button qqLoginView;
    @Bind(R.id.wx_login_view)
    Button wxLoginView;
    @Bind(R.id.v_district_choose)
    View vDistrictChoose;
    @Bind(R.id.tv_third_party_login)
    TextView tvthirdpartylogin;


    private LoginButton loginButton;

    /**
     * Created in initView; holds the district popup and form helper that the listeners use, and
     * reaches back into this activity through its registerView.
     */
    private UserRegisterPresenter mUserRegisterPresenter;
    /**
     * Replaced each time a Facebook login starts; onActivityResult forwards every result to
     * whichever manager is current.
     */
    CallbackManager callbackManager;
    /**
     * Created in initView and used by showLoading and hideLoading, so neither may run before
     * initView.
     */
    private LoadingDialog dialog;

    @Override
    protected int getLayoutRes() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.talveren.greeplus",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        // Both caught exceptions fall through to here, so the registration layout is returned
        // whether or not the package lookup succeeds.
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Register);
        if (LayoutUtils.isSimplifiedChinese(this)) {
            etEmail.setHint(R.string.GR_Email_Phone);
        }
        // 获取所有服务器
        List<ServerBean> serverList = GreeApplaction.getSessionStore().getServerList();
        // In Simplified Chinese the session server is preselected: each server with id 18 is set
        // on the session and its name shown, so if several share that id the last one wins, and no
        // match leaves the region text unchanged.
        if (LayoutUtils.isSimplifiedChinese(this)) {
            for (int i = 0; i < serverList.size(); i++) {
                if (serverList.get(i).getId() == 18) {
                    GreeApplaction.getSessionStore().setServer(serverList.get(i));
                    etRegionValue.setText(serverList.get(i).getServerName());
                }
            }
        } else {
            // Other locales start with an empty region until setLocalArea supplies one.
            etRegionValue.setText("");
        }
        dialog = new LoadingDialog(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Both password fields start masked, with the closed-eye icon.
        SetViewBackground(true);
        SetConfirmViewBackground(true);
        // The presenter and callback manager must exist before setLister, which uses the
        // presenter's districtPopup and formHelper; moving these lines below setLister would throw
        // a NullPointerException. Creating the manager here also means onActivityResult has a
        // manager to call even when no Facebook login has started.
        mUserRegisterPresenter = new UserRegisterPresenter(this, this);
        callbackManager = CallbackManager.Factory.create();
        setLister();

        // Simplified Chinese hides every third-party option; other locales show only the label and
        // the Facebook button and keep the QQ and WX buttons hidden.
        if (LayoutUtils.isSimplifiedChinese(this)) {
            tvthirdpartylogin.setVisibility(View.GONE);
            qqLoginView.setVisibility(View.GONE);
            wxLoginView.setVisibility(View.GONE);
            fbLoginView.setVisibility(View.GONE);
        } else {
            tvthirdpartylogin.setVisibility(View.VISIBLE);
            fbLoginView.setVisibility(View.VISIBLE);
            qqLoginView.setVisibility(View.GONE);
            wxLoginView.setVisibility(View.GONE);
        }

        // Right-to-left languages
        if (LayoutUtils.isRtl()) {
            // Mirrors the dropdown arrow horizontally and right-aligns the four text fields for
            // right-to-left reading.
            vDistrictChoose.setScaleX(-1);
            etUsername.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            etEmail.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            etPassword.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            etPasswordConfirm.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // Runs last, so in test mode the region row is hidden and the region text reads Test,
        // replacing any server name set earlier.
        if (GreeApplaction.getSessionStore().isTestMode()) {
            vLine.setVisibility(View.GONE);
            rlShowDistrict.setVisibility(View.GONE);
            etRegionValue.setText("Test");
        } else {
            vLine.setVisibility(View.VISIBLE);
            rlShowDistrict.setVisibility(View.VISIBLE);
        }

    }

    private void setLister() {

        // 点击区域部分，弹出地域选择框
        rlShowDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates the arrow before the popup opens; the dismiss listener set at the end of
                // setLister rotates it back.
                animotionDown();
                mUserRegisterPresenter.districtPopup.show(viewDistrictBottom);
            }
        });
        // The register button follows the agreement checkbox: checking it enables the button and
        // unchecking it disables it. The starting state comes from the layout, because nothing
        // here sets it.
        cbRememberAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }
            }
        });

        // Builds the sentence as the reading-agree text, a space, the clickable agreement title, a
        // space, the "and" text, a space, then the clickable privacy title; each span covers its
        // whole string, from 0 to its length.
        tvUserAgreement.setText(ResourceUtils.getString(R.string.GR_Reading_Agree));
        SpannableString spanagreement = new SpannableString(ResourceUtils.getString(R.string.GR_Gree_Agreement));
        spanagreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {


                // Picks the bundled agreement page by locale (Simplified Chinese, then Traditional
                // Chinese, otherwise English) and passes it to WebViewActivity as the url extra.
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                if (LayoutUtils.isSimplifiedChinese(RegisterActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/Gree_User_Agreement.html");
                } else if (LayoutUtils.isTraditionalChinese(RegisterActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/Gree_User_Agreement_hant.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/Gree_User_Agreement_en.html");
                }
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link at 16 dp converted to pixels, in the pager blue color and without
                // an underline, overriding the default link style that the super call applied.
                ds.setTextSize(DensityUtil.dpToPx(RegisterActivity.this, 16));
                ds.setColor(getResources().getColor(R.color.pager_blue));
                ds.setUnderlineText(false);
            }
        }, 0, spanagreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserAgreement.append(" ");
        tvUserAgreement.append(spanagreement);
        tvUserAgreement.append(" ");
        tvUserAgreement.append(getString(R.string.GR_And));
        tvUserAgreement.append(" ");

        // Same pattern as the agreement link, but this span opens the privacy policy page for the
        // current locale.
        SpannableString spanprivacy = new SpannableString(getString(R.string.GR_Privacy));
        spanprivacy.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                        if (LayoutUtils.isSimplifiedChinese(RegisterActivity.this)) {
                            intent.putExtra("url", "file:///android_asset/Gree_Privacy_Policy.html");
                        } else if (LayoutUtils.isTraditionalChinese(RegisterActivity.this)) {
                            intent.putExtra("url", "file:///android_asset/Gree_Privacy_Policy_hant.html");
                        } else {
                            intent.putExtra("url", "file:///android_asset/Gree_Privacy_Policy_en.html");
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setTextSize(DensityUtil.dpToPx(RegisterActivity.this, 16));
                        ds.setColor(getResources().getColor(R.color.pager_blue));
                        ds.setUnderlineText(false);
                    }
                }, 0, spanprivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserAgreement.append(spanprivacy);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // neither page would open.
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The values are read back through the presenter's registerView, which is this
                // activity, so they come from the getters below: all trimmed except the region.
                UserRegisterPresenter presenter = mUserRegisterPresenter;
                String userEmail = presenter.registerView.getUserEmail();
                String userName = presenter.registerView.getUserName();
                String psw = presenter.registerView.getPsw();
                String comfirmPsw = presenter.registerView.getComfirmPsw();
                String regionValue = presenter.registerView.getRegionValue();
                RegisterActivityInfo info = new RegisterActivityInfo(userName, userEmail, psw, comfirmPsw, regionValue);
                // The username is checked first, and only after it passes does the branch choose
                // between phone and email registration; a failed check ends the click with no
                // further action from this method.
                if (presenter.formHelper.checkUserName(userName)) {
                    // 简体中文下可用手机号注册，仅限中国服务器
                    if (LayoutUtils.isSimplifiedChinese(presenter.context) && StringUtils.isPhoneNumber(userEmail)) {
                        // Besides the password and region checks, the current session server's id
                        // must be 18; with any other server a toast is shown and no request is
                        // made.
                        if (presenter.formHelper.checkPassword(psw, comfirmPsw) && presenter.formHelper.checkRegion(regionValue)) {
                            if (GreeApplaction.getSessionStore().getServer().getId() == 18) {
                                presenter.register(userEmail, info);
                            } else {
                                presenter.registerView.showToast(R.string.GR_Register_Only_China_Server);
                            }
                        }
                    } else if (presenter.formHelper.checkEmail(userEmail) && presenter.formHelper.checkPassword(psw, comfirmPsw) && presenter.formHelper.checkRegion(regionValue)) {
                        // Email path: the email, both passwords and the region must pass, and an
                        // empty string goes in place of the phone number. For example, in
                        // Simplified Chinese an entry that StringUtils accepts as a phone number
                        // takes the branch above, while one it rejects ends up here and must pass
                        // the email check.
                        presenter.register("", info);
                    }
                }
            }
        });
        rlPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form helper flips the masked state and returns it, and SetViewBackground
                // turns that into the input type and eye icon; the confirm field below keeps its
                // own separate state.
                SetViewBackground(mUserRegisterPresenter.formHelper.togglePassword());
            }
        });
        rlConfirmPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetConfirmViewBackground(mUserRegisterPresenter.formHelper.toggleConfirmPassword());
            }
        });

        // Shared by all three third-party buttons. On the paths that do not go on to a login
        // request (another account, failure, cancel), it hides the loading dialog that the click
        // showed.
        final ThirdLoginListener thirdLoginListener = new ThirdLoginListener() {
            @Override
            public void onAuthSuccess(ThirdLoginBean bean) {
                ThirdInfoBean threinfo = GreeApplaction.getSyncManager().getThirdInfo();
                String openId = "";
                if (threinfo != null) {
                    openId = threinfo.getOpenId();
                }
                // An authorization whose open id matches the third-party account stored by the
                // sync manager logs in directly; any other account is passed to
                // ThirdUserLoginAcitvity with the bean.
                if (bean.getOpenid().equals(openId)) {
                    UserRegisterPresenter presenter = mUserRegisterPresenter;
                    String utype = bean.getUtype();
                    // Maps the provider code to the presenter's loginType: QQ gives 3, WX gives 4
                    // and FB gives 2; any other code leaves loginType unchanged.
                    if (utype.equals("QQ")) {
                        presenter.loginType = 3;
                    } else if (utype.equals("WX")) {
                        presenter.loginType = 4;
                    } else if (utype.equals("FB")) {
                        presenter.loginType = 2;
                    }
                    int serverId = GreeApplaction.getSyncManager().getThirdInfo().getServerId();
                    presenter.setServer(GreeApplaction.getSessionStore().getServerList().get(serverId));
                    // The loading dialog is not hidden on this path; the response goes to a
                    // ThirdLoginCallback built on the presenter.
                    GreeApplaction.getCoreLib().getApiManager().thirdLoginRequest(utype, bean, new ThirdLoginCallback(presenter));
                } else {
                    Intent intent = new Intent(RegisterActivity.this, ThirdUserLoginAcitvity.class);
                    intent.putExtra("Loginbean", bean);
                    startActivity(intent);
                    hideLoading();
                }
            }

            @Override
            public void onAuthFailed() {
                ToastUtils.showMessage(RegisterActivity.this, R.string.GR_Register_Authorization_Failed);
                hideLoading();
            }

            @Override
            public void onAuthCanceled() {
                ToastUtils.showMessage(RegisterActivity.this, R.string.GR_Register_Authorization_Canceled);
                hideLoading();
            }
        };


        // Debounced, so repeated taps within two seconds do not start several QQ authorizations.
        qqLoginView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick() {
                showLoading();
                ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper();
                thirdLoginHelper.listener = thirdLoginListener;
                thirdLoginHelper.login("QQ");
            }
        });

        fbLoginView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick() {
                showLoading();
                ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper();
                // For Facebook the helper returns a new CallbackManager, which replaces the field
                // so that onActivityResult reaches this login; here the listener is attached after
                // the login call, whereas QQ and WX attach it before.
                callbackManager = thirdLoginHelper.loginFacebook(RegisterActivity.this);
                thirdLoginHelper.listener = thirdLoginListener;
            }
        });
        wxLoginView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick() {
                showLoading();
                ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper();
                thirdLoginHelper.listener = thirdLoginListener;
                thirdLoginHelper.login("WX");
            }
        });
        // Rotates the arrow back whenever the district popup closes, pairing with animotionDown
        // when it opens.
        mUserRegisterPresenter.districtPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                animotionUp();
            }
        });
    }

    /**
     * When isHidden is true the field is masked with a text-password input type and shows the
     * closed eye; when false it uses the visible-password variation and the open eye.
     */
    private void SetViewBackground(boolean isHidden) {
        int inputtype;
        int background;
        if (isHidden) {
            inputtype = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            background = R.drawable.icon_eye_invisible;
        } else {
            inputtype = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            background = R.drawable.icon_eye_visible;
        }
        etPassword.setInputType(inputtype); // 隐藏或显示密码输入框
        etPassword.setTypeface(Typeface.DEFAULT); // 设置original样式，不要背景样式
        etPassword.setSelection(etPassword.getText().length()); // 把光标设置到末端，不然一次隐藏或显示后光标位置变化
        vPwdLook.setBackgroundResource(background); // background设置隐藏显示的背景图
    }

    /**
     * Same as SetViewBackground but for the confirmation field and its own eye icon, so each field
     * can be shown or hidden on its own.
     */
    private void SetConfirmViewBackground(boolean isHidden) {
        int inputtype;
        int background;
        if (isHidden) {
            inputtype = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            background = R.drawable.icon_eye_invisible;
        } else {
            inputtype = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            background = R.drawable.icon_eye_visible;
        }
        etPasswordConfirm.setInputType(inputtype); // 隐藏或显示密码输入框
        etPasswordConfirm.setTypeface(Typeface.DEFAULT); // 设置original样式，不要背景样式
        etPasswordConfirm.setSelection(etPasswordConfirm.getText().length()); // 把光标设置到末端，不然一次隐藏或显示后光标位置变化
        vConfirmPwdLook.setBackgroundResource(background); // background设置隐藏显示的背景图
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the current callback manager so that the Facebook SDK can
        // finish a login started from fbLoginView.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Plays the rotate-down animation on the district arrow; called just before the popup is
     * shown.
     */
    public void animotionDown() {
        RotateAnimation rotateAnimation = AnimationHelper.rotateDown();
        vDistrictChoose.startAnimation(rotateAnimation);
    }

    /**
     * Plays the rotate-up animation on the district arrow; called from the popup's dismiss
     * listener.
     */
    public void animotionUp() {
        RotateAnimation rotateUpDown = AnimationHelper.rotateUp();
        vDistrictChoose.startAnimation(rotateUpDown);
    }

    // Ignores clicks within 2 seconds of the last handled one
    public abstract class DebouncedClickListener implements View.OnClickListener {

        /**
         * Kept per listener instance, so each button debounces on its own; starting at zero lets
         * the first click through.
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTimestamp = Calendar.getInstance().getTimeInMillis();
            // Only a handled click moves lastClickTime, so ignored taps do not extend the wait.
            // With a handled click at 10,000 ms, a tap at 11,500 ms (gap 1,500) is dropped and one
            // at 12,100 ms (gap 2,100) goes through.
            if (currentTimestamp - lastClickTime > 2000L) {
                lastClickTime = currentTimestamp;
                onDebouncedClick();
            }
        }

        /**
         * Subclasses put the real click action here; it runs only when a click passes the
         * two-second gap.
         */
        protected abstract void onDebouncedClick();

    }

    @Override
    public String getUserEmail() {
        // Trimmed, so leading and trailing spaces never reach the format checks; the username and
        // both passwords are trimmed the same way.
        return etEmail.getText().toString().trim();
    }

    @Override
    public String getUserName() {
        return etUsername.getText().toString().trim();
    }

    @Override
    public String getPsw() {
        return etPassword.getText().toString().trim();
    }

    @Override
    public String getComfirmPsw() {
        return etPasswordConfirm.getText().toString().trim();
    }

    @Override
    public String getRegionValue() {
        // Unlike the other getters this value is not trimmed, and in test mode it returns Test.
        return etRegionValue.getText().toString();
    }

    @Override
    public void toMainActivity() {
        // Opens HomeActivity and finishes this screen so that back does not return to the form.
        Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void toVerifyAct(PhoneRegisterBean phoneRegisterBean) {
        // Passes the phone registration data as the data extra; this screen is not finished, so it
        // stays in the back stack.
        Intent intent = new Intent(this, RegisterVerifyActivity.class);
        intent.putExtra("data", phoneRegisterBean);
        startActivity(intent);
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtils.showToast(this, msg, 1);
    }


    @Override
    public void showToastMsg(int code) {
        // Only three codes produce a message; any other code shows nothing.
        if (Constants.COMMON_SUBMIT_SUCCESS == code) {
            ToastUtils.showToast(this, R.string.GR_Register_Success);
        } else if (Constants.COMMON_NETWORK_DELAY == code) {
            ToastUtils.showToast(this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.SAVE_SUCCESS == code) {
            ToastUtils.showToast(this, R.string.GR_Login_Success);
        }
    }

    public void showToast(String str) {
        ToastUtils.showToast(this, str, 0);
    }

    @Override
    public void showToast(int message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showLoading() {
        // Uses the dialog that initView created.
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    @Override
    public void setLocalArea(String LocalArea) {
        // Replaces the region text, which getRegionValue later returns for the region check.
        etRegionValue.setText(LocalArea);
    }
}
