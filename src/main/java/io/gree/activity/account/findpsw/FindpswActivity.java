/*
 * Drives the first step of password recovery. The user enters an email, or in the China region a
 * phone number, asks for a verification code, and then submits that code. Input checks run in the
 * click listeners. Network calls go through the core API manager, using callbacks built around
 * FindpswPresenter, which also holds the state the confirm button reads: codeSent, codeAccount,
 * smsId and emailId. The activity implements FindpswView, so the presenter and callbacks can show
 * toasts, toggle the loading dialog, start the resend countdown and open FindpswResetActivity. The
 * countdown runs on self-posting Handler messages, and stopTimer cancels it.
 */
package io.gree.activity.account.findpsw;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.ServerBean;
import com.talveren.corelibrary.Bean.AccountAvailableBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.EmailVerifyBean;
import com.talveren.corelibrary.Bean.SmsVerifyBean;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.account.findpsw.model.RegisteredCheckCallback;
import io.gree.activity.account.findpsw.model.RelayCallback;
import io.gree.activity.account.findpsw.presenter.FindpswPresenter;
import io.gree.activity.account.findpsw.presenter.AccountCheckCallback;
import io.gree.activity.account.findpsw.presenter.CodeCheckCallback;
import io.gree.activity.account.findpsw.presenter.EmailCodeCheckCallback;
import io.gree.activity.account.findpsw.view.FindpswView;

import java.util.List;

public class FindpswActivity extends ToolBarActivity implements FindpswView {
    private EditText et_email;
    private TextView tv_timer;
    private Button btn_getVerification;
    private EditText et_verificationcode;
    private TextView tv_local_info;
    private Button btn_confirm;
    private GreeApplaction mGreeApplication;

    /**
     * Message code for countdown ticks. stopTimer removes every pending message with this code,
     * and that is how the countdown is cancelled.
     */
    private static final int MSG_W = 123;
    // counts the resend timer down once per second
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_W){
                // Each message carries the seconds still shown; the handler decrements, redisplays
                // and reposts. Starting from startTimer's 90, the label runs 89, 88 and so on down
                // to 0. The tick that would reach -1 calls stopTimer instead, so the button comes
                // back about 91 seconds after the first display.
                int time = (int) msg.obj;
                time = time - 1;
                if(time >= 0){
                    Message message = Message.obtain();
                    message.obj = time;
                    message.what = MSG_W;
                    handler.sendMessageDelayed(message, 1000);
                    tv_timer.setText(time+ ResourceUtils.getString(R.string.GR_Timer));
                    tv_timer.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.font_54));
                }else{
                    stopTimer();
                }
            }
            super.handleMessage(msg);
        }

    };
    private FindpswPresenter presenter;
    private ImageView vDistrictChoose;
    private LinearLayout llDistrictChoose;
    String userLocalArea;
    String tvLocal;
    private View vLine;
    /**
     * Filled from the launch intent's "INTENT_ACTION" extra and defaults to 0. The confirm
     * listener reads presenter.emailId, not this field.
     */
    private long emailId;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_findpsw;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        toolBarBuilder.setTitle(R.string.GR_Forget_Password);
        et_email = (EditText) findViewById(R.id.et_email);
        // In the China region the account field also accepts phone numbers, so the hint mentions
        // both.
        if (LayoutUtils.isChinaRegion(this)) {
            et_email.setHint(R.string.GR_Email_Phone);
        }
        et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
        tv_local_info = (TextView) findViewById(R.id.tv_local_info);
        btn_getVerification = (Button) findViewById(R.id.btn_getVerification);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setEnabled(true);
        Intent intent = getIntent();
        emailId = intent.getLongExtra(
                "INTENT_ACTION", 0);
        vLine = findViewById(R.id.v_district_line);
        llDistrictChoose = (LinearLayout) findViewById(R.id.ll_district_choose);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        vDistrictChoose = (ImageView) findViewById(R.id.icon_triangle_server);
        mGreeApplication = (GreeApplaction) getApplication();
        List<ServerBean> list = GreeApplaction.getSessionStore().getServerList();
        // Only the China region gets a server preselected with its name shown. Elsewhere the
        // region label starts empty, and the send and confirm checks reject it until a district is
        // chosen.
        if (LayoutUtils.isChinaRegion(this)) {
            // preselect the server with id 18
            for(int i =0;i < list.size();i++){
                if(list.get(i).getId()==18){
                    GreeApplaction.getSessionStore().setCurrentServer(list.get(i));
                    tv_local_info.setText(list.get(i).getServerName());
                }
            }
        } else {
            tv_local_info.setText("");
        }
        // Test mode hides the district picker and labels the region "Test". This also keeps
        // getLocalArea non-empty, so the district check passes.
        if (GreeApplaction.getSessionStore().isTestMode()) {
            vLine.setVisibility(View.GONE);
            llDistrictChoose.setVisibility(View.GONE);
            tv_local_info.setText("Test");
        } else {
            vLine.setVisibility(View.VISIBLE);
            llDistrictChoose.setVisibility(View.VISIBLE);
        }
        // The presenter must exist before setListener runs, because the listeners read
        // presenter.districtPopup and the other presenter fields.
        presenter = new FindpswPresenter(FindpswActivity.this,this);
        setListener();
        // Right-to-left layouts mirror the dropdown arrow and right-align both inputs.
        if (LayoutUtils.isRtl()) {
            vDistrictChoose.setScaleX(-1);
            et_email.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            et_verificationcode.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    private void setListener() {
        llDistrictChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow rotates down when the popup opens and back up in the popup's dismiss
                // listener, so the two animations stay paired.
                animotionDown();
                presenter.districtPopup.show(tv_local_info);
            }
        });
        btn_getVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = presenter.view.getEmail();
                String localArea = presenter.view.getLocalArea();
                if (TextUtils.isEmpty(email)) {
                    presenter.view.showToast(Constants.FP_EMAIL_EMPTY);
                } else {
                    // Phone input in the China region skips the format and district checks, but is
                    // allowed only when the current server has id 18. Every other input must pass
                    // the account format check and have a district selected.
                    if (LayoutUtils.isChinaRegion(presenter.context) && presenter.isPhoneInput()) {
                        if (GreeApplaction.getSessionStore().getCurrentServer().getId() != 18) {
                            presenter.view.showToast(presenter.context.getString(R.string.GR_Register_Only_China_Server));
                            return;
                        }
                    } else {
                        if (!presenter.isAccountFormatValid()) {
                            presenter.view.showToast(Constants.FP_WRONG_EMAIL_FORMAT);
                            return;
                        }
                        if (TextUtils.isEmpty(localArea)) {
                            presenter.view.showToast(Constants.FP_CHOOSE_DISTRICT_NULL);
                            return;
                        }
                    }
                    // After validation the account is checked on the server. AccountCheckCallback,
                    // wrapped in RegisteredCheckCallback, receives the result along with whether
                    // the input was a phone number.
                    presenter.view.showProgressDialog();
                    AccountAvailableBean bean = new AccountAvailableBean();
                    bean.setUname("");
                    // an account without '@' is treated as a phone number
                    boolean isPhone = !email.contains("@");
                    if (isPhone) {
                        bean.setTel(email);
                        bean.setEmail("");
                    } else {
                        bean.setTel("");
                        bean.setEmail(email);
                    }
                    AccountCheckCallback callback = new AccountCheckCallback(presenter, isPhone);
                    GreeApplaction.getCoreManager().getApiManager()
                            .checkAccountRequest(bean, new RegisteredCheckCallback(presenter.model, callback));
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verification = presenter.view.getVerification();
                String email = presenter.view.getEmail();
                String localArea = presenter.view.getLocalArea();
                if (TextUtils.isEmpty(email)) {
                    presenter.view.showToast(Constants.FP_EMAIL_EMPTY);
                } else {
                    // Same checks as the send button, except that the China phone path is not tied
                    // to server 18 here.
                    if (!LayoutUtils.isChinaRegion(presenter.context) || !presenter.isPhoneInput()) {
                        if (!presenter.isAccountFormatValid()) {
                            presenter.view.showToast(Constants.FP_WRONG_EMAIL_FORMAT);
                            return;
                        }
                        if (TextUtils.isEmpty(localArea)) {
                            presenter.view.showToast(Constants.FP_CHOOSE_DISTRICT_NULL);
                            return;
                        }
                    }
                    // This branch depends on presenter state that this class only reads. codeSent
                    // must be set, and the account must still equal codeAccount, so editing the
                    // field after sending gives a code error. A non-empty smsId selects SMS
                    // verification; otherwise a non-zero emailId selects email verification. If
                    // smsId is empty and emailId is 0, nothing happens.
                    if (presenter.codeSent) {
                        if (TextUtils.isEmpty(verification)) {
                            presenter.view.showToast(Constants.FP_EMPTY_VALIDATECODE);
                        } else if (!presenter.codeAccount.equals(email)) {
                            presenter.view.showToast(presenter.context.getString(R.string.GR_Warning_Code_Error));
                        } else if (!TextUtils.isEmpty(presenter.smsId)) {
                            presenter.view.showProgressDialog();
                            SmsVerifyBean bean = new SmsVerifyBean();
                            bean.setSmsId(presenter.smsId);
                            bean.setSmsVc(verification);
                            GreeApplaction.getCoreManager().getApiManager()
                                    .verifyCodeRequest(bean, new CodeCheckCallback(presenter, email));
                        } else if (presenter.emailId != 0L) {
                            presenter.view.showProgressDialog();
                            EmailCodeCheckCallback callback = new EmailCodeCheckCallback(presenter, email);
                            EmailVerifyBean bean = new EmailVerifyBean();
                            bean.setEmailId(presenter.emailId);
                            bean.setEmailVc(verification);
                            GreeApplaction.getCoreManager().getApiManager()
                                    .emailVerifyRequest(bean, new RelayCallback(presenter.model, callback));
                        }
                    } else {
                        presenter.view.showToast(Constants.FP_GET_VALIDATECODE_FIRST);
                    }
                }
            }
        });
        presenter.districtPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                animotionUp();
            }
        });
    }

    @Override
    public String getEmail() {
        return et_email.getText().toString();
    }

    @Override
    public String getVerification() {
        return et_verificationcode.getText().toString();
    }

    @Override
    public String getLocalArea() {
        return tv_local_info.getText().toString();
    }

    @Override
    public void setLocalArea(String str) {
        tv_local_info.setText(str);
    }

    /**
     * Only tv_local_info is handled; any other id is ignored.
     */
    public void setLocalViewVisible(int localViewId) {
        switch (localViewId) {
            case R.id.tv_local_info:
                tv_local_info.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public ImageView getLocalView() {
        return vDistrictChoose;
    }

    public TextView getRegionView() {
        return tv_local_info;
    }

    @Override
    public void showToast(String content) {
        ToastUtils.show(FindpswActivity.this, content, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(int which) {
        // Maps screen-specific codes to string resources; the empty-input and format messages
        // mention phones only in the China region. Any other code is treated as an API error,
        // turned into text by APIErrParse and shown as a long toast.
        if (Constants.FP_NETWORK_DELAY == which) {
            ToastUtils.show(FindpswActivity.this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.FP_GET_VERIFY_SUCCESS == which) {
            ToastUtils.show(FindpswActivity.this, R.string.GR_Warning_Send_Code_Success);
        } else if (Constants.FP_GET_VERIFY_FAIL == which) {
            ToastUtils.show(FindpswActivity.this, R.string.GR_Fpsw_FailureVeriCode);
        } else if (Constants.FP_VERIFY_EMAIL_SUCCESS == which) {
            ToastUtils.show(FindpswActivity.this, R.string.GR_Fpsw_SuccessValidate);
        } else if (Constants.FP_VERIFY_EMAIL_FAIL == which) {
            ToastUtils.show(FindpswActivity.this, R.string.GR_Fpsw_FailValidate);
        } else if (Constants.FP_EMAIL_EMPTY == which) {
            if (LayoutUtils.isChinaRegion(this)) {
                ToastUtils.show(FindpswActivity.this, R.string.GR_Warning_Phone_Email_Empty);
            } else {
                ToastUtils.show(FindpswActivity.this, R.string.GR_Warning_Email_Cannot_Be_Empty);
            }
        } else if (Constants.FP_WRONG_EMAIL_FORMAT == which) {
            if (LayoutUtils.isChinaRegion(this)) {
                ToastUtils.show(FindpswActivity.this, R.string.GR_Warning_Wrong_Email_Phone);
            } else {
                ToastUtils.show(FindpswActivity.this, R.string.GR_Warning_Wrong_Email);
            }
        } else if (Constants.FP_EMPTY_VALIDATECODE == which) {
            ToastUtils.show(FindpswActivity.this, R.string.GR_Warning_Code_Cannot_Be_Empty);
        } else if (Constants.FP_CHOOSE_DISTRICT_NULL == which) {
            ToastUtils.show(FindpswActivity.this, R.string.GR_Warning_Choose_Regin);
        } else if (Constants.FP_EMAIL_UNREGISTER == which) {
            ToastUtils.show(FindpswActivity.this, R.string.GR_Warning_Email_And_Region);
        } else if (Constants.FP_WARNING_NETWORK == which) {
            ToastUtils.show(FindpswActivity.this, R.string.GR_Warning_Network);
        } else if (Constants.FP_GET_VALIDATECODE_FIRST == which) {
            ToastUtils.show(FindpswActivity.this, R.string.GR_Warning_Get_Verification_Code);
        }else if (Constants.R_SERVER_ERROR == which) {
            ToastUtils.show(FindpswActivity.this, R.string.GR_R_10501);
        }else {
            ToastUtils.show(this, APIErrParse.parse(this, which), Toast.LENGTH_LONG);
        }
    }

    public void animotionDown() {
        RotateAnimation animotion = AnimationHelper.rotateDown();
        vDistrictChoose.startAnimation(animotion);
    }

    public void animotionUp() {
        RotateAnimation animotion = AnimationHelper.rotateUp();
        vDistrictChoose.startAnimation(animotion);
    }

    @Override
    public void toFindpswResetActivity(String smsId, long emailId,String account) {

        Intent intent = new Intent();
        intent.setClass(FindpswActivity.this,FindpswResetActivity.class);
        // A null smsId with a non-zero emailId means the email path, which passes emailId and
        // email. Every other case passes tel and smsId, and FindpswResetActivity uses these extras
        // to pick its reset request.
        if (smsId == null && emailId != 0) {
            intent.putExtra("emailId",emailId);
            intent.putExtra("email",account);
        }else{
            intent.putExtra("tel",account);
            intent.putExtra("smsId",smsId);
        }
        FindpswActivity.this.startActivity(intent);
        // Stopping the timer cancels the countdown and re-enables the send button for when the
        // user comes back to this screen.
        stopTimer();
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
        // The send button stays disabled until stopTimer runs. That happens at the end of the
        // countdown, on navigation to the reset screen, or on destroy.
        btn_getVerification.setEnabled(false);
        btn_getVerification.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.font_54));

        tv_timer.setVisibility(View.VISIBLE);
        tv_timer.setText("90"+ResourceUtils.getString(R.string.GR_Timer));
        Message message  = Message.obtain();
        message.what = MSG_W;
        // The first tick is posted one second later, so 90 stays on screen for a full second
        // before the handler takes over.
        message.obj = 90;
        handler.sendMessageDelayed(message, 1000);

    }

    public void stopTimer() {
        btn_getVerification.setEnabled(true);
        btn_getVerification.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(),R.color.blue_verification));
        // Removing queued ticks ends the self-reposting loop; without it the handler would keep
        // counting and rewriting the label.
        handler.removeMessages(MSG_W);
        tv_timer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Cancelling pending ticks here keeps the handler from updating views of a destroyed
        // activity.
        stopTimer();
        super.onDestroy();
    }
}
