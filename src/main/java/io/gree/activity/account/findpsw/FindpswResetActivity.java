/*
 * Second step of password recovery. It takes the account and verification ids handed over by
 * FindpswActivity, lets the user enter and confirm a new password, and sends the reset request.
 * Each password field has an eye toggle that switches between hidden and visible input, tracked by
 * mCanLook and mConfirmCanLook. The confirm button validates the password locally. It then uses
 * the phone reset request when a tel extra is present, and the presenter model's email reset
 * otherwise. The activity serves as both the presenter's view and its presenterView, so callbacks
 * can show toasts, toggle loading and move on to login.
 */
package io.gree.activity.account.findpsw;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.PhoneForgetPasswordBean;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.LayoutUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.account.findpsw.presenter.FindpswResetPresenter;
import io.gree.activity.account.findpsw.presenter.ResetCallback;
import io.gree.activity.account.findpsw.presenter.EmailResetCallback;
import io.gree.activity.account.findpsw.view.FindpswResetView;
import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.home.HomeActivity;

public class FindpswResetActivity extends ToolBarActivity implements FindpswResetPresenter.FindpswResetPresenterView, FindpswResetView {
    private EditText et_newpsw, et_confirmpsw;
    private TextView etEmail;
    private String email;
    private String tel;
    /**
     * Stays 0 when the intent has no emailId extra, as on the phone path.
     */
    private long emailId;
    private Button btn_confirm;
    private FindpswResetPresenter presenter;
    private LoadingDialog dialog;
    private String smsId;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_findpsw_reset;
    }

    private View vNewPwdLook;
    private View vConfirmPwdLook;
    private RelativeLayout rlNewPwdLook;
    private RelativeLayout rlConfirmPwdLook;

    @Override
    protected void initView() {
        Intent emailIntent = getIntent();
        emailId = emailIntent.getLongExtra("emailId", 0L);
        email = emailIntent.getStringExtra("email");
        tel = emailIntent.getStringExtra("tel");
        smsId = emailIntent.getStringExtra("smsId");
        toolBarBuilder.setTitle(R.string.GR_Reset_Password);
        dialog = new LoadingDialog(this);
        etEmail = (TextView) findViewById(R.id.tv_email);
        // Shows the email if there is one, otherwise the phone number. With neither, the label
        // keeps its layout text.
        if (!TextUtils.isEmpty(email)) {
            etEmail.setText(email);
        }else if(!TextUtils.isEmpty(tel)){
            etEmail.setText(tel);
        }
        et_newpsw = (EditText) findViewById(R.id.et_newpsw);
        et_confirmpsw = (EditText) findViewById(R.id.et_confirmpsw);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        vNewPwdLook = findViewById(R.id.v_newpwd_look);
        vConfirmPwdLook = findViewById(R.id.v_confirmpwd_look);
        rlNewPwdLook = (RelativeLayout) findViewById(R.id.rl_newpwd_look);
        rlConfirmPwdLook = (RelativeLayout) findViewById(R.id.rl_confirmpwd_look);
        // Both password fields are given the default typeface so they render like the other text
        // on screen.
        et_newpsw.setTypeface(Typeface.DEFAULT);
        et_confirmpsw.setTypeface(Typeface.DEFAULT);
        presenter = new FindpswResetPresenter(this, this);
        // The new-password eye calls back through presenterView to update mCanLook.
        presenter.presenterView = this;
        setListener();

        if (LayoutUtils.isRtl()) {
            et_newpsw.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            et_confirmpsw.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    private void setListener() {
        rlNewPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int inputType;
                int lookImage;
                boolean canLook;
                // Each eye toggle flips its own field's flag: this one mCanLook, the confirm eye
                // mConfirmCanLook.
                if (mCanLook) {
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    lookImage = R.drawable.icon_eye_invisible;
                    canLook = false;
                } else {
                    inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    lookImage = R.drawable.icon_eye_visible;
                    canLook = true;
                }
                presenter.presenterView.CanLook(canLook);
                presenter.view.setViewVisible(R.id.et_newpsw, inputType);
                presenter.view.setViewBackground(R.id.v_newpwd_look, lookImage);
            }
        });
        rlConfirmPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int inputType;
                int lookImage;
                boolean canLook;
                if (mConfirmCanLook) {
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    lookImage = R.drawable.icon_eye_invisible;
                    canLook = false;
                } else {
                    inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    lookImage = R.drawable.icon_eye_visible;
                    canLook = true;
                }
                mConfirmCanLook = canLook;
                presenter.view.setViewVisible(R.id.et_confirmpsw, inputType);
                presenter.view.setViewBackground(R.id.v_confirmpwd_look, lookImage);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPsw = presenter.view.getNewPsw();
                String confirmPsw = presenter.view.getConfirmPsw();
                // Checks run in order and stop at the first failure: empty, shorter than 6, longer
                // than 20, emoji, letter rule, then mismatch with the confirm field. For example,
                // "abc12" gets the length toast before the letter rule is tried, and a
                // 21-character password gets the over-20 message.
                if (TextUtils.isEmpty(newPsw)) {
                    presenter.view.showToast(Constants.FP_INPUT_PASSWORLD);
                } else if (newPsw.length() < 6) {
                    presenter.view.showToast(Constants.FP_PASSWORLD_LENGTH);
                } else if (newPsw.length() > 20) {
                    presenter.view.showToast(presenter.context.getResources()
                            .getString(R.string.GR_My_Normal_Password_Length_More_Than_20_bits));
                } else if (!AnimationHelper.hasNoEmoji(newPsw)) {
                    presenter.view.showToast(presenter.context.getResources().getString(R.string.GR_Pwd_Exist_Emo));
                } else if (!AnimationHelper.matchesLetterRule(newPsw)) {
                    presenter.view.showToast(presenter.context.getResources().getString(R.string.GR_Pwd_Letter_Rule));
                } else if (!newPsw.equals(confirmPsw)) {
                    presenter.view.showToast(Constants.FP_WRONG_CONFIRM_PASSWORLD);
                } else {
                    String tel = presenter.view.getTel();
                    // A non-empty tel means the user came through the SMS path, so the reset is
                    // sent with the smsId instead of an email id.
                    if (!TextUtils.isEmpty(tel)) {
                        String smsId = presenter.view.getSmsId();
                        PhoneForgetPasswordBean bean = new PhoneForgetPasswordBean();
                        bean.setSmsId(smsId);
                        bean.setTel(tel);
                        bean.setNewPsw(newPsw);
                        // ResetCallback handles the phone result; this path does not show the
                        // loading dialog.
                        GreeApplaction.getCoreManager().getApiManager()
                                .phoneForgetPswRequest(bean, new ResetCallback(presenter));
                    } else {
                        // emailId and email are copied onto the presenter before the request is
                        // made, and the loading dialog is shown first.
                        presenter.emailId = presenter.view.getEmailId();
                        presenter.email = presenter.view.getEmail();
                        presenter.view.showLoading();
                        presenter.model.resetPassword(presenter.emailId, presenter.email, newPsw,
                                new EmailResetCallback(presenter));
                    }
                }
            }
        });
    }

    @Override
    public String getNewPsw() {
        return et_newpsw.getText().toString();
    }

    @Override
    public String getConfirmPsw() {
        return et_confirmpsw.getText().toString();
    }

    @Override
    public void setViewVisible(int viewId, int mInputType) {
        switch (viewId) {
            case R.id.et_confirmpsw:
                et_confirmpsw.setInputType(mInputType);
                et_confirmpsw.setTypeface(Typeface.DEFAULT);
                // Changing the input type can reset the typeface and the cursor. The default
                // typeface is therefore reapplied and the cursor moved to the end of the text.
                et_confirmpsw.setSelection(et_confirmpsw.getText().length());
                break;
            case R.id.et_newpsw:
                et_newpsw.setInputType(mInputType);
                et_newpsw.setTypeface(Typeface.DEFAULT);
                et_newpsw.setSelection(et_newpsw.getText().length());
                break;
        }
    }

    @Override
    public void setViewBackground(int viewId, int lookImage) {
        switch (viewId) {
            case R.id.v_confirmpwd_look:
                vConfirmPwdLook.setBackgroundResource(lookImage);
                break;
            case R.id.v_newpwd_look:
                vNewPwdLook.setBackgroundResource(lookImage);
                break;
        }
    }


    @Override
    public void showToast(String content) {
        ToastUtils.show(FindpswResetActivity.this, content, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(int which) {
        // Codes without a case here show no toast at all.
        if (Constants.FP_NETWORK_DELAY == which) {
            ToastUtils.show(FindpswResetActivity.this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.FP_EMAIL_RESET_SUCCESS == which) {
            ToastUtils.show(FindpswResetActivity.this, R.string.GR_Fpsw_Success);
        } else if (Constants.FP_EMAIL_RESET_FAIL == which) {
            ToastUtils.show(FindpswResetActivity.this, R.string.GR_Fpsw_Fail);
        } else if (Constants.FP_INPUT_PASSWORLD == which) {
            ToastUtils.show(FindpswResetActivity.this, R.string.GR_Warning_Input_Password);
        } else if (Constants.FP_PASSWORLD_LENGTH == which) {
            ToastUtils.show(FindpswResetActivity.this, R.string.GR_Warning_Password_Length);
        } else if (Constants.FP_WRONG_CONFIRM_PASSWORLD == which) {
            ToastUtils.show(FindpswResetActivity.this, R.string.GR_Warning_Password_Different);
        } else if (Constants.FP_INPUT_PASSWORLD_EXIST_EMO == which){
            ToastUtils.show(FindpswResetActivity.this, R.string.GR_Pwd_Exist_Emo);
        }
    }

    public void finishActivity() {
        FindpswResetActivity.this.finish();
    }

    @Override
    public long getEmailId() {
        return emailId;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getTel() {
        return tel;
    }

    @Override
    public String getSmsId() {
        return smsId;
    }

    @Override
    public void toLoginActivity() {
        // Confirming opens the login screen and cancelling opens the home screen; both close this
        // activity.
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(R.string.GR_Password_Reset);
        ConfirmDialog.ConfirmListener confirmListener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(FindpswResetActivity.this, LoginActivity.class);
                startActivity(intent);
                FindpswResetActivity.this.finish();
            }

            @Override
            public void onCancel() {
                Intent intent = new Intent(FindpswResetActivity.this, HomeActivity.class);
                startActivity(intent);
                FindpswResetActivity.this.finish();
            }
        };
        confirmDialog.confirmListener = confirmListener;
        confirmDialog.show();
    }

    /**
     * Visibility flags for the new and confirm fields; false means the text is hidden.
     */
    private boolean mCanLook;
    private boolean mConfirmCanLook;

    @Override
    public void CanLook(boolean look) {
        mCanLook = look;
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }
}
