/*
 * Handles the screen where a user binds an email address. It checks the input, asks the
 * presenter's model whether the address is available, and later submits the verification code sent
 * to that address. initView creates the loading dialog and presenter, then wires the listeners.
 * Both button handlers reach through the presenter to its view and model fields, and this activity
 * is that view. The countdown shares one Handler: startTimer posts the first tick, each tick
 * reposts the next, and stopTimer cancels any pending tick and restores the send button.
 */
package io.gree.activity.account.userinfo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.AccountAvailableBean;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.DensityUtil;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.account.userinfo.presenter.BindMailPresenter;
import io.gree.activity.account.userinfo.presenter.MailCheckCallback;
import io.gree.activity.account.userinfo.presenter.BindMailCallback;
import io.gree.activity.account.userinfo.view.BindMailView;
import io.gree.activity.webview.WebViewActivity;

/**
 * 描述:绑定邮箱
 */
public class BindMailActivity extends ToolBarActivity implements BindMailView {

    @Bind(R.id.et_mail)
    EditText etMail;
    @Bind(R.id.et_mail_verification)
    EditText etVerification;
    @Bind(R.id.btn_mail_verification)
    Button btnVerification;
    @Bind(R.id.tv_mail_timer)
    TextView tvTimer;
    @Bind(R.id.cb_mail_agree)
    CheckBox cbAgree;
    @Bind(R.id.tv_mail_agreement)
    TextView tvAgreement;
    @Bind(R.id.btn_mail_confirm)
    Button btnConfirm;

    private LoadingDialog loadingDialog;
    private BindMailPresenter presenter;
    /**
     * This is the what code that marks countdown messages. stopTimer removes pending messages by
     * this code, so ticks must always use it.
     */
    private final static int MSG_W = 101;

    /**
     * Each tick carries the seconds left in obj. It decrements that value, and while the result is
     * 0 or more it shows the value and reposts it one second later. Trace: startTimer shows 90 and
     * posts 90, the first tick shows 89, the tick carrying 1 shows 0 and posts 0, and that last
     * tick yields -1 and calls stopTimer about 91 seconds after the start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_W) {
                // obj must be an Integer, because the unboxing cast fails on anything else.
                int time = (Integer) msg.obj;
                time--;
                if (time >= 0) {
                    Message message = Message.obtain();
                    message.obj = time;
                    message.what = MSG_W;
                    handler.sendMessageDelayed(message, 1000);
                    tvTimer.setText(time + ResourceUtils.getString(R.string.GR_Timer));
                    tvTimer.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.font_54));
                } else {
                    stopTimer();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_bind_mail;
    }

    @Override
    protected void initView() {
        // The dialog is created here, before any listener can call showProgressDialog.
        loadingDialog = new LoadingDialog(this);
        toolBarBuilder.setTitleRes(R.string.GR_Bind_Email);
        // Only a simplified Chinese locale gets the alternative hint. Every other locale keeps the
        // layout's hint.
        if (LayoutUtils.isSimplifiedChinese(this)) {
            etMail.setHint(R.string.GR_Email_Phone);
        }
        // The confirm button starts enabled whatever cbAgree's initial state is. Only a later
        // change of the checkbox toggles it.
        btnConfirm.setEnabled(true);
        presenter = new BindMailPresenter(this);
        setListener();

        // In right-to-left layouts, both input fields align their text to the right.
        if (LayoutUtils.isRtlLayout()) {
            etMail.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            etVerification.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    private void setListener() {
        //发送验证
        btnVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes first, so a blank field gets its own message and
                // isEmailValid is only asked about non-empty input.
                BindMailPresenter mailPresenter = presenter;
                String email = mailPresenter.view.getEmail();
                if (TextUtils.isEmpty(email)) {
                    mailPresenter.view.showToast(R.string.GR_Warning_Email_Cannot_Be_Empty);
                } else if (!mailPresenter.isEmailValid()) {
                    mailPresenter.view.showToast(R.string.GR_Warning_Wrong_Email_Phone);
                } else {
                    mailPresenter.view.showProgressDialog();
                    // The availability request carries only the email. Username and phone are sent
                    // as empty strings, and the result goes to MailCheckCallback with this
                    // presenter.
                    AccountAvailableBean bean = new AccountAvailableBean();
                    bean.setUname("");
                    bean.setTel("");
                    bean.setEmail(email);
                    mailPresenter.model.checkAccountAvailable(bean, new MailCheckCallback(mailPresenter));
                }
            }

        });
        //checkbox
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Confirm is usable only while the agreement box is checked.
                if (isChecked) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
            }
        });

        //agreement
        tvAgreement.setText(ResourceUtils.getString(R.string.GR_Reading_Agree));
        // The agreement line is assembled as: prefix text, space, clickable agreement link, space,
        // the word for "and", space, clickable privacy link.
        SpannableString spannableString = new SpannableString(ResourceUtils.getString(R.string.GR_Gree_Agreement));
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // This overrides the default link look with 16sp converted to pixels, the
                // pager_blue color and no underline.
                ds.setTextSize(DensityUtil.spToPx(BindMailActivity.this, 16.0F));
                ds.setColor(getResources().getColor(R.color.pager_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BindMailActivity.this, WebViewActivity.class);
                // The asset page is chosen by locale: simplified Chinese, then traditional
                // Chinese, and English for every other locale.
                if (LayoutUtils.isSimplifiedChinese(BindMailActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/Gree_User_Agreement.html");
                } else if (LayoutUtils.isTraditionalChinese(BindMailActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/Gree_User_Agreement_hant.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/Gree_User_Agreement_en.html");
                }
                startActivity(intent);
            }

        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.append(" ");
        tvAgreement.append(spannableString);
        tvAgreement.append(" ");
        tvAgreement.append(getString(R.string.GR_And));
        tvAgreement.append(" ");
        SpannableString spannableStr = new SpannableString(getString(R.string.GR_Privacy));
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setTextSize(DensityUtil.spToPx(BindMailActivity.this, 16.0F));
                ds.setColor(getResources().getColor(R.color.pager_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BindMailActivity.this, WebViewActivity.class);
                if (LayoutUtils.isSimplifiedChinese(BindMailActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/Gree_Privacy_Policy.html");
                } else if (LayoutUtils.isTraditionalChinese(BindMailActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/Gree_Privacy_Policy_hant.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/Gree_Privacy_Policy_en.html");
                }
                startActivity(intent);
            }

        }, 0, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.append(spannableStr);
        // Without LinkMovementMethod, the ClickableSpans are drawn but taps never reach their
        // onClick.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        //submit
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty email, invalid email, then whether a code was
                // sent. If none was sent, the user is told to get a code first. If one was sent,
                // an empty code is rejected, and so is an email that differs from verifiedEmail,
                // the address the code went to.
                BindMailPresenter mailPresenter = presenter;
                String verification = mailPresenter.view.getVerification();
                String email = mailPresenter.view.getEmail();
                if (TextUtils.isEmpty(email)) {
                    mailPresenter.view.showToast(R.string.GR_Warning_Email_Cannot_Be_Empty);
                } else if (!mailPresenter.isEmailValid()) {
                    mailPresenter.view.showToast(R.string.GR_Warning_Wrong_Email_Phone);
                } else if (mailPresenter.isCodeSent) {
                    if (TextUtils.isEmpty(verification)) {
                        mailPresenter.view.showToast(R.string.GR_Warning_Code_Cannot_Be_Empty);
                    } else if (!mailPresenter.verifiedEmail.equals(email)) {
                        // the code was sent to a different address than the one now entered
                        mailPresenter.view.showToast(R.string.GR_Warning_Code_Error);
                    } else if (mailPresenter.verificationId != 0L) {
                        mailPresenter.view.showProgressDialog();
                        mailPresenter.model.bindEmail(mailPresenter.verificationId, verification,
                                new BindMailCallback(mailPresenter));
                    }
                } else {
                    mailPresenter.view.showToast(R.string.GR_Warning_Get_Verification_Code);
                }
            }
        });
    }

    @Override
    public String getEmail() {
        // The raw text is returned untrimmed, so surrounding spaces reach the emptiness and
        // validity checks.
        return etMail.getText().toString();
    }

    @Override
    public String getVerification() {
        return etVerification.getText().toString();
    }

    @Override
    public void showToast(String msg) {
        // A text message is shown as a short toast, while the resource id overload uses
        // ToastUtils' own default.
        ToastUtils.show(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    @Override
    public void showProgressDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void startTimer() {
        // Disabling the send button blocks a new request until the countdown ends or stopTimer
        // runs. The label shows 90 at once, and the first tick a second later shows 89.
        btnVerification.setEnabled(false);
        btnVerification.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.font_54));
        tvTimer.setVisibility(View.VISIBLE);
        tvTimer.setText("90" + ResourceUtils.getString(R.string.GR_Timer));
        Message message = Message.obtain();
        message.what = MSG_W;
        message.obj = 90;
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * removeMessages cancels a pending tick, so an early call ends the countdown at once. With no
     * countdown running, the call only resets the button and hides the timer.
     */
    public void stopTimer() {
        btnVerification.setEnabled(true);
        btnVerification.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.blue_verification));
        handler.removeMessages(MSG_W);
        tvTimer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before super.onDestroy so no queued tick later touches tvTimer
        // after the activity is gone.
        stopTimer();
        super.onDestroy();
    }

}
