/*
 * Shows a login screen that takes an email, password and server region, checks them, and either
 * submits an account login or starts a third-party authorization. After a successful login it
 * opens the next screen chosen by the launching intent's "action" extra. initView creates the
 * presenter and reads the saved login type and user name. It then sets the region label, hides or
 * shows controls by locale, test server and RTL, and registers every listener plus an RxBus
 * subscription, which onDestroy cancels. The presenter reads the inputs and drives progress and
 * navigation through this class's LoginView methods. When launched with tokenInvalid_Login, it
 * fetches the last login's device info and explains in a dialog why the session ended.
 */
package io.gree.activity.account.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.CallbackManager;
import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.ServerBean;
import com.talveren.bean.ThirdInfoBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.LoginTelInfoBean;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.greeplus.R;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.DeviceInfo;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ThirdLoginHelper;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.account.findpsw.FindpswActivity;
import io.gree.activity.account.login.view.LoginView;
import io.gree.activity.account.login.presenter.LoginPresenter;
import io.gree.activity.account.login.presenter.LoginErrorDialogListener;
import io.gree.activity.account.login.presenter.AccountLoginCallback;
import io.gree.activity.account.login.presenter.ThirdLoginCallback;
import io.gree.activity.account.register.RegisterActivity;
import io.gree.activity.account.thirduserlogin.ThirdUserLoginAcitvity;
import io.gree.activity.account.thirduserlogin.listener.ThirdLoginListener;
import io.gree.activity.account.thirduserlogin.view.ThirdPartyLoginView;
import io.gree.activity.device.devicecfg.catalogcfg.CatalogConfigActivity;
import io.gree.activity.familymanager.view.HomeManagerActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.home.model.HomeModel;
import io.gree.activity.home.model.HomeModelImpl;
import io.gree.activity.leftmenu.feedback.FeedBackActivity;
import io.gree.activity.message.MessageActivity;

import java.util.Calendar;
import java.util.List;

import rx.Subscription;
import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginActivity extends ToolBarActivity implements LoginView, ThirdPartyLoginView {

    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.v_pwd_look)
    View vPwdLook;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.tv_local_info)
    TextView tvLocalInfo;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.btn_forget_password)
    Button btnForgetPassword;
    @Bind(R.id.btn_facebook)
    Button ivFacebook;
    @Bind(R.id.btn_qq)
    Button ivQQ;
    @Bind(R.id.btn_wx)
    Button ivWX;
    @Bind(R.id.v_district_line)
    View vLine;
    @Bind(R.id.rl_show_district)
    LinearLayout rlShowDistrict;
    @Bind(R.id.rl_pwd_look)
    RelativeLayout rlPwdLook;
    /**
     * One loading dialog serves both the account and the third-party flows. It is shown and
     * dismissed only through showLoading and hideLoading.
     */
    private LoadingDialog dialog;
    @Bind(R.id.tv_third_party_login)
    TextView tvthirdpartylogin;
    private LoginPresenter mUserLoginPresenter;
    /**
     * Created in initView so that onActivityResult always has a target. Each Facebook click
     * replaces it with the manager returned by the login helper.
     */
    CallbackManager callbackManager;
    @Bind(R.id.v_district_choose)
    View vDistrictChoose;
    @Bind(R.id.v_underline)
    View vunderline;

    /**
     * Assigned in setLister and cancelled in onDestroy.
     */
    private Subscription rxSubscription;
    private boolean tokenInvalid_Login;
    /**
     * This value and userName are read once in initView, and onResume reuses them to decide
     * whether to refresh the region label.
     */
    private int loginType;
    private String userName;
    private HomeModel homeModel;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // The presenter must exist before setLister runs, because setLister attaches a dismiss
        // listener to the presenter's districtPopup.
        toolBarBuilder.setTitle(R.string.GR_Login);
        toolBarBuilder.setRightText(R.string.GR_Register);
        dialog = new LoadingDialog(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The password field starts masked with the closed-eye icon.
        SetViewBackground(true);
        mUserLoginPresenter = new LoginPresenter(this, this);
        callbackManager = CallbackManager.Factory.create();
        // 获取登录信息
        loginType = GreeApplaction.getSyncManager().getLoginType();
        userName = GreeApplaction.getSyncManager().getUserName();
        homeModel=new HomeModelImpl();
        tokenInvalid_Login = getIntent().getBooleanExtra("tokenInvalid_Login", false);

        // With a stored login type of 1 and a saved name, the email field is prefilled with the
        // cursor at the end, and the label shows the current server.
        if (loginType == 1 && userName != null) {
            etEmail.setText(userName);
            etEmail.setSelection(userName.length());
            tvLocalInfo.setText(GreeApplaction.getSessionStore().getCurrentServer().getServerName());
        } else {
            etEmail.setText("");
            // Otherwise, under a Chinese locale, the loop makes the server with id 18 current and
            // shows its name. The loop does not break, so the last match wins, and if nothing
            // matches the label is left unchanged. Other locales get an empty label, so the user
            // must pick a region.
            List<ServerBean> serverList = GreeApplaction.getSessionStore().getServerList();
            if (LayoutUtils.isChinese(this)) {
                for (int i = 0; i < serverList.size(); i++) {
                    if (serverList.get(i).getId() == 18) {
                        GreeApplaction.getSessionStore().setCurrentServer(serverList.get(i));
                        tvLocalInfo.setText(serverList.get(i).getServerName());
                    }
                }

            } else {
                tvLocalInfo.setText("");
            }
        }
        // 隐藏选择地区按钮
        if (GreeApplaction.getSessionStore().isTestServer()) {
            vLine.setVisibility(View.GONE);
            rlShowDistrict.setVisibility(View.GONE);
            tvLocalInfo.setText("Test");
        } else {
            vLine.setVisibility(View.VISIBLE);
            rlShowDistrict.setVisibility(View.VISIBLE);
        }
        setLister();

        // A Chinese locale hides all third-party login entries. Other locales show only Facebook.
        // QQ and WX stay hidden in both cases, although setLister still attaches their click
        // handlers.
        if (LayoutUtils.isChinese(this)) {
            // 第三方登录
            tvthirdpartylogin.setVisibility(View.GONE);
            ivQQ.setVisibility(View.GONE);
            ivWX.setVisibility(View.GONE);
            ivFacebook.setVisibility(View.GONE);
        } else {
            // 第三方登录
            tvthirdpartylogin.setVisibility(View.VISIBLE);
            ivFacebook.setVisibility(View.VISIBLE);
            ivQQ.setVisibility(View.GONE);
            ivWX.setVisibility(View.GONE);
        }

        // In RTL layouts the dropdown arrow is mirrored and both input fields are right-aligned.
        if (LayoutUtils.isRtl()) {
            vDistrictChoose.setScaleX(-1);
            etEmail.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            etPassword.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // Runs last, after every view and listener is ready, because it may show a dialog.
        if (tokenInvalid_Login) {
            TokenInvalid_Login();
        }
    }
    // 判断token是否失效
    private void TokenInvalid_Login() {
        // Success and failure both end in the dialog. Failure passes null, which selects the
        // generic message.
        homeModel.getLoginTelInfo(new PermissionCallback() {
            @Override
            public void onSuccess(String msg) {
                showTokenInvalidDialog(msg);
            }
            @Override
            public void onFailure() {
                showTokenInvalidDialog(null);
            }
        });
    }

    /**
     * Shows the dialog only while this app's package is the top task and a stored uid above 0
     * exists. Stored login info is cleared before the message is built. Message choice: a null
     * response or an empty devId gives the "not same device" text with an empty model; a devId
     * equal to this device's id gives the "same device" text; any other devId gives the "not same
     * device" text with the reported device model.
     */
    private void showTokenInvalidDialog(String s) {
        if (isRunningForeground(getApplicationContext()) && GreeApplaction.getSyncManager().getUid() > 0) {
            GreeApplaction.getSyncManager().clearLoginInfo();
            String showMsgStr = "";
            if (s == null) {
                showMsgStr = getString(R.string.GR_TokenInvaild_Devidnotsame, "");
            } else {
                LoginTelInfoBean loginTelInfoBean = JsonUtils.fromJson(s, LoginTelInfoBean.class);
                if (TextUtils.isEmpty(loginTelInfoBean.getDevId())) {
                    showMsgStr = getString(R.string.GR_TokenInvaild_Devidnotsame, "");
                } else if (loginTelInfoBean.getDevId().equals(DeviceInfo.getDeviceId())) {
                    showMsgStr = getString(R.string.GR_TokenInvalid_Devidissame);

                } else {
                    showMsgStr = getString(R.string.GR_TokenInvaild_Devidnotsame, loginTelInfoBean.getDevModel());
                }
            }
            ConfirmDialog tokenDialog = new ConfirmDialog(this);
            tokenDialog.setMessageText(showMsgStr);
            tokenDialog.setButtonStyle(1);
            tokenDialog.setPositiveText(R.string.GR_OK);
            tokenDialog.show();
        }
    }

    /**
     * Must run after mUserLoginPresenter is set, since several handlers and the popup listener
     * reach into it.
     */
    private void setLister() {
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the screen was opened from a plugin, the left button opens HomeActivity
                // before finishing; every other launch just finishes.
                if ("pluginIntent".equals(getAction())) {
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                }
                finish();
            }
        });
        // 选择地区
        rlShowDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow rotates down as the popup opens, and the dismiss listener registered
                // below rotates it back.
                animotionDown();
                mUserLoginPresenter.districtPopup.show(rlShowDistrict);
            }
        });
        // 点击登录
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the presenter's login step inline through its public fields. It validates
                // the inputs with checkInput, then builds an error dialog whose positive button
                // offers password recovery. That dialog is built on every click and handed to
                // LoginErrorDialogListener and AccountLoginCallback.
                LoginPresenter presenter = mUserLoginPresenter;
                int result = presenter.loginModel.checkInput(presenter.loginView.getEmail(),
                        presenter.loginView.getPwd(), presenter.loginView.getLocalArea());
                ConfirmDialog errorDialog = new ConfirmDialog(presenter.context);
                errorDialog.hideTitle();
                errorDialog.setMessageRes(R.string.GR_Login_Error_Alert_Message);
                errorDialog.setPositiveText(R.string.GR_FindBack_Password);
                errorDialog.setNegativeText(R.string.GR_I_Know);
                errorDialog.listener = new LoginErrorDialogListener(presenter, errorDialog);
                // Only COMMON_SUBMIT_SUCCESS sends the request. Any other code becomes a warning
                // toast through showToastMsg(int).
                if (result == Constants.COMMON_SUBMIT_SUCCESS) {
                    presenter.loginView.showLoading();
                    presenter.loginModel.login(presenter.loginView.getEmail(), presenter.loginView.getPwd(),
                            new AccountLoginCallback(presenter, errorDialog));
                } else {
                    presenter.loginView.showToastMsg(result);
                    presenter.loginView.hideLoading();
                }
            }
        });
        // 忘记密码
        btnForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, FindpswActivity.class));
            }
        });
        // 小眼睛
        rlPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vie) {
                // The flag returned by the model goes straight to SetViewBackground, where true
                // means masked.
                boolean hidden = mUserLoginPresenter.loginModel.switchPasswordHidden();
                SetViewBackground(hidden);
            }
        });

        // A single listener is shared by the Facebook, QQ and WX buttons. Every outcome either
        // hides the loading dialog here or hands the flow on to a callback or another screen.
        final ThirdLoginListener loginListener = new ThirdLoginListener() {
            @Override
            public void onAuthFailed() {
                ToastUtils.showLong(LoginActivity.this, R.string.GR_Register_Authorization_Failed);
                LoginActivity.this.hideLoading();
            }

            @Override
            public void onAuthSuccess(ThirdLoginBean bean) {
                // If no third-party info is stored, openId stays empty. The returned openid then
                // fails to match it, and the user is sent to ThirdUserLoginAcitvity.
                ThirdInfoBean thirdInfoBean = GreeApplaction.getSyncManager().getThirdInfo();
                String openId = "";
                if (thirdInfoBean != null) {
                    openId = thirdInfoBean.getOpenId();
                }
                // 重新登录时需判断
                if (bean.getOpenid().equals(openId)) {
                    // 同一个账号一键登录
                    LoginPresenter presenter = mUserLoginPresenter;
                    String utype = bean.getUtype();
                    if (utype.equals("QQ")) {
                        presenter.loginType = 3;
                    } else if (utype.equals("WX")) {
                        presenter.loginType = 4;
                    } else if (utype.equals("FB")) {
                        presenter.loginType = 2;
                    }
                    // With more than one server in the list, the stored serverId is used as a list
                    // index; for example, serverId 2 selects the third entry. With one server or
                    // none, the current server is used.
                    int serverId = GreeApplaction.getSyncManager().getThirdInfo().getServerId();
                    presenter.setServer(GreeApplaction.getSessionStore().getServerList().size() > 1
                            ? GreeApplaction.getSessionStore().getServerList().get(serverId)
                            : GreeApplaction.getSessionStore().getCurrentServer());
                    GreeApplaction.getCoreLib().getApiManager().thirdLoginRequest(utype, bean,
                            new ThirdLoginCallback(presenter, bean));
                } else {
                    Intent intent = new Intent(LoginActivity.this, ThirdUserLoginAcitvity.class);
                    intent.putExtra("Loginbean", bean);
                    startActivity(intent);
                    LoginActivity.this.hideLoading();
                }
            }

            @Override
            public void onAuthCanceled() {
                ToastUtils.showLong(LoginActivity.this, R.string.GR_Register_Authorization_Canceled);
                LoginActivity.this.hideLoading();
            }
        };
        // Facebook登录
        ivFacebook.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick() {
                showLoading();
                ThirdLoginHelper helper = new ThirdLoginHelper();
                callbackManager = helper.loginFacebook(LoginActivity.this);
                helper.listener = loginListener;
            }
        });
        // QQ登录
        ivQQ.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick() {
                showLoading();
                ThirdLoginHelper helper = new ThirdLoginHelper();
                // For QQ and WX the listener is attached before login starts.
                helper.listener = loginListener;
                helper.login("QQ");
            }
        });
        // 微信登录
        ivWX.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick() {
                showLoading();
                ThirdLoginHelper helper = new ThirdLoginHelper();
                helper.listener = loginListener;
                helper.login("WX");
            }
        });

        mUserLoginPresenter.districtPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animotionUp();
            }
        });

        //刷新
        rxSubscription = RxBus.getInstance().toObservable(RefreshEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshEvent>() {
                    @Override
                    public void call(RefreshEvent refreshEvent) {
                        if (refreshEvent.getType() == 1) {
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    @Override
    public String getUsername() {
        return null;
    }

    /**
     * Setting a password input type can switch the field to a monospace font, so the typeface is
     * reset to DEFAULT. The cursor is moved back to the end of the text.
     */
    private void SetViewBackground(boolean hidden) {
        if (hidden) {
            // 眼睛闭上
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etPassword.setTypeface(Typeface.DEFAULT);
            etPassword.setSelection(etPassword.getText().length());
            vPwdLook.setBackgroundResource(R.drawable.icon_eye_invisible);
        } else {
            // 眼睛睁开
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etPassword.setTypeface(Typeface.DEFAULT);
            etPassword.setSelection(etPassword.getText().length());
            vPwdLook.setBackgroundResource(R.drawable.icon_eye_visible);
        }
    }

    @Override
    public String getEmail() {
        // Surrounding spaces are trimmed before validation, for the email here and for the
        // password in getPwd.
        return etEmail.getText().toString().trim();
    }

    @Override
    public String getPwd() {
        return etPassword.getText().toString().trim();
    }

    @Override
    public String getLocalArea() {
        // Returns the label text untrimmed. That is either a server name, "Test", or an empty
        // string when no region has been chosen.
        return tvLocalInfo.getText().toString();
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtils.showMessage(this, msg, 1);
    }

    @Override
    public void showToastMsg(int msg) {
        // Maps validation and result codes to localized toasts. A code not listed here shows
        // nothing.
        if (Constants.ACCOUNT_INPUT_USERIS_NULL == msg) {
            ToastUtils.showShort(this, R.string.GR_Warning_Username_Email_Empty);
        } else if (Constants.ACCOUNT__USERNAME_AT_LEAST_3 == msg) {
            ToastUtils.showShort(this, R.string.GR_Warning_Username_Length);
        } else if (Constants.ACCOUNT_INPUT_PASSWORD_NULL == msg) {
            ToastUtils.showShort(this, R.string.GR_Warning_Input_Password);
        } else if (Constants.ACCOUNT_PASSWORD_AT_LEAST_6 == msg) {
            ToastUtils.showShort(this, R.string.GR_Warning_Password_Length);
        } else if (Constants.ACCOUNT_CHOOSE_DISTRICT_NULL == msg) {
            ToastUtils.showShort(this, R.string.GR_Warning_Choose_Regin);
        } else if (Constants.COMMON_NETWORK_DELAY == msg) {
            ToastUtils.showShort(this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.COMMON_SUBMIT_SUCCESS == msg) {
            ToastUtils.showShort(this, R.string.GR_Login_Success);
        }
    }

    @Override
    public void setLocalArea(String area) {
        tvLocalInfo.setText(area);
    }

    /**
     * Routes by the "action" extra. "feedback" forwards the "mid" extra, "message" and
     * "homemanager" open their screens, and "pluginIntent" only finishes. A missing or unknown
     * action opens HomeActivity, because each comparison calls equals on the constant, so null
     * never matches.
     */
    @Override
    public void toHomeActivity() {
        if ("feedback".equals(getAction())) {
            Intent intent = new Intent(LoginActivity.this, FeedBackActivity.class);
            intent.putExtra("mid", getIntent().getStringExtra("mid"));
            startActivity(intent);
            finish();
        } else if ("config".equals(getAction())) {
            // After an 800 ms delay, the config screen opens only if the host settings allow
            // device configuration. The login screen finishes either way.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GreeApplaction.getHostSettings().canConfigDevice()) {
                        Intent intent = new Intent(LoginActivity.this, CatalogConfigActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }, 800);
        } else if ("pluginIntent".equals(getAction())) {
            finish();
        } else if ("message".equals(getAction())) {
            startActivity(new Intent(LoginActivity.this, MessageActivity.class));
            finish();
        } else if ("homemanager".equals(getAction())) {
            startActivity(new Intent(LoginActivity.this, HomeManagerActivity.class));
            finish();
        } else {
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            finish();
        }
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        // Reloads the current server when a server list exists. The label is then refreshed for
        // login type 1, so a region changed elsewhere shows up on return.
        if (GreeApplaction.getSessionStore().getServerList() != null && !GreeApplaction.getSessionStore().getServerList().isEmpty()) {
            GreeApplaction.getSessionStore().loadCurrentServer();
        }
        // 获取登录信息
        if (loginType == 1 && userName != null) {
            tvLocalInfo.setText(GreeApplaction.getSessionStore().getCurrentServer().getServerName());
        }
        super.onResume();
    }

    /**
     * Returns "" when there is no intent; otherwise it returns the extra, which is null when
     * absent.
     */
    public String getAction() {
        Intent intent = getIntent();
        return intent == null ? "" : intent.getStringExtra("action");
    }

    @Override
    public void toForgotPswActivity() {
        Intent intent = new Intent(this, FindpswActivity.class);
        startActivity(intent);
    }

    /**
     * 两次点击间隔不足2秒时忽略后一次点击
     */
    public abstract class ThrottledClickListener implements View.OnClickListener {
        private long lastClickTime = 0;

        @Override
        public void onClick(View view) {
            long currentClickTime = Calendar.getInstance().getTimeInMillis();
            if (currentClickTime - lastClickTime > 2000) {
                lastClickTime = currentClickTime;
                onThrottledClick();
            }
        }

        protected abstract void onThrottledClick();
    }

    /**
     * 地区选择器展开
     */
    public void animotionDown() {
        RotateAnimation rotateAnimationDown = AnimationHelper.rotateDown();
        vDistrictChoose.startAnimation(rotateAnimationDown);
    }

    /**
     * 地区选择器闭合
     */
    public void animotionUp() {
        RotateAnimation rotateAnimationUp = AnimationHelper.rotateUp();
        vDistrictChoose.startAnimation(rotateAnimationUp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the Facebook CallbackManager so that a Facebook login started from this
        // screen can complete.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the RxBus subscription so that a later RefreshEvent no longer reaches a destroyed
        // activity.
        if (!rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

    /**
     * Asks for the single top running task and compares its top activity's package with this app's
     * package. The result is true only when this app is in front, and the code assumes the
     * returned list has at least one entry.
     */
    public boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        String currentPackageName = taskInfo.get(0).topActivity.getPackageName();
        return currentPackageName != null && currentPackageName.equals(getPackageName());
    }
}
