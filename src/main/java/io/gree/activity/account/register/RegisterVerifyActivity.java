/*
 * Runs the SMS-code step of phone registration: the user types the received code, can ask for a
 * new code behind a countdown, and submits the code for checking. Each click builds its request
 * straight on the application's API manager and passes a callback that wraps the
 * RegisterVerifyPresenter. The presenter then drives this activity through the RegisterVerifyView
 * methods for loading, toasts, the timer and success. The countdown is a Handler that keeps
 * re-posting one message to itself, so the resend guard, the timer text and onDestroy all depend
 * on that single message code.
 */
package io.gree.activity.account.register;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.PhoneRegisterBean;
import com.talveren.corelibrary.Bean.SmsVerifyBean;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.account.register.presenter.RegisterVerifyPresenter;
import io.gree.activity.account.register.presenter.ResendCodeCallback;
import io.gree.activity.account.register.presenter.VerifyCodeCallback;
import io.gree.activity.account.register.view.RegisterVerifyView;
import io.gree.activity.home.HomeActivity;

public class RegisterVerifyActivity extends ToolBarActivity implements RegisterVerifyView {


    @Bind(R.id.et_input_code)
    EditText etInputCode;
    @Bind(R.id.tv_timer)
    TextView tvTimer;
    @Bind(R.id.btn_next)
    Button btnNext;
    /**
     * Message code of the countdown message; a pending message with this code is how the activity
     * knows a countdown is running.
     */
    private final int W_VERIFY_TIMER = 1000;
    private RegisterVerifyPresenter presenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_verify;
    }

    private LoadingDialog dialog;

    /**
     * Starting count of the countdown shown in tvTimer.
     */
    private final int TIMER_VALUE = 60;

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Register);
        dialog = new LoadingDialog(this);
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a countdown message is pending, taps are ignored, so only one resend
                // request can go out per countdown; the timer starts before the request is made.
                if (!handler.hasMessages(W_VERIFY_TIMER)) {
                    startTimer();
                    RegisterVerifyPresenter verifyPresenter = presenter;
                    Context context = (Context) verifyPresenter.view;
                    PhoneRegisterBean data = verifyPresenter.view.getData();
                    String tel = data == null ? "" : data.getTel();
                    // The SMS language comes from the presenter's view used as a Context: "cn" for
                    // a Chinese locale, "en" for every other one.
                    String language = LayoutUtils.isChinese(context) ? "cn" : "en";
                    GreeApplaction.getInstance().getApiManager().getSmsCodeRequest(tel, language,
                            new ResendCodeCallback(verifyPresenter));
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterVerifyPresenter verifyPresenter = presenter;
                // The code is trimmed first, so input of only spaces counts as empty and gets a
                // toast with no request.
                if (TextUtils.isEmpty(verifyPresenter.view.getInputCode())) {
                    verifyPresenter.view.showToast(R.string.GR_Warning_Code_Cannot_Be_Empty);
                } else {
                    verifyPresenter.view.showLoading();
                    SmsVerifyBean bean = new SmsVerifyBean();
                    // The request pairs the smsId kept by the presenter with the typed code;
                    // hiding the loading dialog afterwards is left to the callback.
                    bean.setSmsId(verifyPresenter.smsId);
                    bean.setSmsVc(verifyPresenter.view.getInputCode());
                    GreeApplaction.getInstance().getApiManager().verifyCodeRequest(bean,
                            new VerifyCodeCallback(verifyPresenter));
                }
            }
        });
        // The click listeners read presenter only when tapped, so creating it at the end of
        // initView is enough.
        presenter = new RegisterVerifyPresenter(this);
    }


    @Override
    public String getInputCode() {
        return etInputCode.getText().toString().trim();
    }


    /**
     * sendMsg is given 60 with no delay, so the handler runs almost at once, shows 59 and posts
     * again 1000 ms later. The display goes 60, 59, 58 and so on down to 0, and the next message
     * then carries -1, which ends in stopTimer.
     */
    public void startTimer() {
        sendMsg(TIMER_VALUE, 0);
        updateTimer(TIMER_VALUE);
    }

    @Override
    public void stopTimer() {
        // Removing the pending message also re-enables the resend tap, because the tvTimer
        // listener checks hasMessages.
        tvTimer.setText(R.string.GR_Get_Verification_Code);
        handler.removeMessages(W_VERIFY_TIMER);
    }

    public void updateTimer(int value) {
        // The label is the number, a space, then the GR_Timer string, for example "42 " followed
        // by that string.
        String format = value + " " + ResourceUtils.getString(R.string.GR_Timer);
        tvTimer.setText(format);
    }


    @Override
    public void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    @Override
    public void toastMsg(int errorCode) {
        // APIErrParse turns the numeric API error code into the text shown in a long toast.
        String message = APIErrParse.parse(this, errorCode);
        ToastUtils.showText(this, message, Toast.LENGTH_LONG);
    }

    // Counts down once per second until the value drops below zero
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == W_VERIFY_TIMER) {
                // Each message carries the previous count in arg1, so the new count is one less
                // than the last one shown.
                int value = msg.arg1 - 1;
                if (value < 0) {
                    stopTimer();
                } else {
                    sendMsg(value, W_VERIFY_TIMER);
                    updateTimer(value);
                }
            }
        }
    };

    /**
     * The second parameter is used as the delay in milliseconds, while the message code is always
     * W_VERIFY_TIMER.
     */
    public void sendMsg(int value, int what) {
        Message msg = Message.obtain();
        msg.arg1 = value;
        msg.what = W_VERIFY_TIMER;
        handler.sendMessageDelayed(msg, what);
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
    public PhoneRegisterBean getData() {
        // Reads the Serializable "data" extra and falls back to an empty PhoneRegisterBean, so
        // callers never get null.
        PhoneRegisterBean extra = null;
        Intent intent = getIntent();
        if (intent != null) {
            extra = (PhoneRegisterBean) intent.getSerializableExtra("data");
        }
        if (extra == null) {
            extra = new PhoneRegisterBean();
        }
        return extra;
    }

    @Override
    public void registerSuccess() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Dropping the queued countdown message keeps the handler from updating tvTimer after the
        // activity is gone.
        handler.removeMessages(W_VERIFY_TIMER);
        super.onDestroy();
    }
}
