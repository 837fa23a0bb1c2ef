/*
 * Completes sign-up for a user who came in through a third-party account whose type is QQ, WX or
 * FB. It shows the nickname from the "Loginbean" extra, the current server region, and an
 * agreement checkbox that gates the submit button. setListener, called last in initView, wires the
 * region popup owned by ThirdUserLoginPresenter and builds clickable agreement and privacy links
 * that open bundled HTML pages in WebViewActivity. On submit it hands the bean to the presenter's
 * model with a ThirdUserLoginCallback. The presenter answers through ThirdPartyLoginView to show
 * loading, toasts and region text, or to go home.
 */
package io.gree.activity.account.thirduserlogin;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.ServerBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.DensityUtil;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.account.thirduserlogin.presenter.ThirdUserLoginPresenter;
import io.gree.activity.account.thirduserlogin.presenter.ThirdUserLoginCallback;
import io.gree.activity.account.thirduserlogin.view.ThirdPartyLoginView;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.webview.WebViewActivity;

import java.util.List;

public class ThirdUserLoginAcitvity extends ToolBarActivity implements ThirdPartyLoginView {

    /**
     * Third-party account data from the "Loginbean" extra, or null when it is absent; the submit
     * handler reads it without a check.
     */
    private ThirdLoginBean bean;
    private TextView username;
    private TextView tvLocalInfo;
    private TextView tvUserAgreement;
    private CheckBox cbRememberAgreement;
    private Button submit;
    private LinearLayout rlShowDistrict;
    private View vLine;
    private ThirdUserLoginPresenter mThirdLoginPresenter;
    private LoadingDialog dialog;
    /**
     * Arrow view that rotates while the region popup is open.
     */
    private View vDistrictChoose;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_threepart_login;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Register);

        username = (TextView) findViewById(R.id.tv_username);
        vLine = findViewById(R.id.v_district_line);
        rlShowDistrict = (LinearLayout) findViewById(R.id.tp_show_district);
        tvLocalInfo = (TextView) findViewById(R.id.tv_local_info);
        cbRememberAgreement = (CheckBox) findViewById(R.id.cb_remember_agreement);
        tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        submit = (Button) findViewById(R.id.btn_submit);
        vDistrictChoose = findViewById(R.id.v_district_choose);

        List<ServerBean> serverBeans = GreeApplaction.getServerManager().getServerList();
        // With a Chinese locale, the entry whose id equals 18 becomes the current server and its
        // name is shown. If several entries match, the last one wins; if none matches, tvLocalInfo
        // keeps its layout text.
        if (LayoutUtils.isChinese(this)) {
            for (int i = 0; i < serverBeans.size(); i++) {
                if (serverBeans.get(i).getId() == 18) {
                    GreeApplaction.getServerManager().setCurrentServer(serverBeans.get(i));
                    tvLocalInfo.setText(serverBeans.get(i).getServerName());
                }
            }
        } else {
            tvLocalInfo.setText("");
        }
        mThirdLoginPresenter = new ThirdUserLoginPresenter(this);
        dialog = new LoadingDialog(this);
        // Only the nickname is shown here; the whole bean is kept for the submit request.
        if (getIntent() != null) {
            bean = (ThirdLoginBean) getIntent().getSerializableExtra("Loginbean");
            if (bean != null) {
                username.setText(bean.getNname());
            }
        }
        // In the test environment the region row and its divider are hidden and the label reads
        // "Test", replacing any server name set above.
        if (GreeApplaction.getServerManager().isTestEnvironment()) {
            vLine.setVisibility(View.GONE);
            rlShowDistrict.setVisibility(View.GONE);
            tvLocalInfo.setText("Test");
        } else {
            vLine.setVisibility(View.VISIBLE);
            rlShowDistrict.setVisibility(View.VISIBLE);
        }

        // setListener must run after the presenter is created, because it reads the presenter's
        // districtPopup.
        setListener();

    }

    public void setListener() {
        rlShowDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow rotates down when the popup opens; the dismiss listener set further
                // down rotates it back up.
                animotionDown();
                mThirdLoginPresenter.districtPopup.show(rlShowDistrict);
            }
        });

        cbRememberAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Submit is enabled exactly while the box is checked; until the first change its
                // state comes from the layout.
                if (isChecked) {
                    submit.setEnabled(true);
                } else {
                    submit.setEnabled(false);
                }
            }
        });
        // The finished text reads: reading-agree text, space, agreement link, space, "and" text,
        // space, privacy link.
        tvUserAgreement.setText(ResourceUtils.getString(R.string.GR_Reading_Agree));
        SpannableString userAgreement = new SpannableString(ResourceUtils.getString(R.string.GR_Gree_Agreement));
        ClickableSpan clickableSpanUser = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ThirdUserLoginAcitvity.this, WebViewActivity.class);

                // The simplified-Chinese check runs first, then traditional Chinese, and every
                // other locale gets the English page.
                if (LayoutUtils.isChinese(ThirdUserLoginAcitvity.this)) {
                    intent.putExtra("url", "file:///android_asset/Gree_User_Agreement.html");
                } else if (LayoutUtils.isTraditionalChinese(ThirdUserLoginAcitvity.this)) {
                    intent.putExtra("url", "file:///android_asset/Gree_User_Agreement_hant.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/Gree_User_Agreement_en.html");
                }
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both links are drawn at 16 dp converted to pixels, in pager_blue, without an
                // underline.
                ds.setTextSize(DensityUtil.dip2px(ThirdUserLoginAcitvity.this, 16.0F));
                ds.setColor(getResources().getColor(R.color.pager_blue));
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole string, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the text appended
        // next to it out of the link.
        userAgreement.setSpan(clickableSpanUser, 0, userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserAgreement.append(" ");
        tvUserAgreement.append(userAgreement);
        tvUserAgreement.append(" ");
        tvUserAgreement.append(getString(R.string.GR_And));
        tvUserAgreement.append(" ");

        SpannableString privacy = new SpannableString(getString(R.string.GR_Privacy));
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ThirdUserLoginAcitvity.this, WebViewActivity.class);
                if (LayoutUtils.isChinese(ThirdUserLoginAcitvity.this)) {
                    intent.putExtra("url", "file:///android_asset/Gree_Privacy_Policy.html");
                } else if (LayoutUtils.isTraditionalChinese(ThirdUserLoginAcitvity.this)) {
                    intent.putExtra("url", "file:///android_asset/Gree_Privacy_Policy_hant.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/Gree_Privacy_Policy_en.html");
                }
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setTextSize(DensityUtil.dip2px(ThirdUserLoginAcitvity.this, 16.0F));
                ds.setColor(getResources().getColor(R.color.pager_blue));
                ds.setUnderlineText(false);
            }
        };
        privacy.setSpan(clickableSpanPrivacy, 0, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserAgreement.append(privacy);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
        // onClick methods.
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        submit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                ThirdUserLoginPresenter loginPresenter = mThirdLoginPresenter;
                ThirdLoginBean loginBean = bean;
                // Reads utype from the bean with no null check, so it needs the "Loginbean" extra
                // with a type set. QQ maps to loginType 3, WX to 4 and FB to 2; any other value
                // leaves loginType as it was.
                String utype = loginBean.getUtype();
                if (utype.equals("QQ")) {
                    loginPresenter.loginType = 3;
                } else if (utype.equals("WX")) {
                    loginPresenter.loginType = 4;
                } else if (utype.equals("FB")) {
                    loginPresenter.loginType = 2;
                }
                loginPresenter.view.getUsername();
                loginPresenter.view.getEmail();
                loginPresenter.view.getLocalArea();
                // The request goes out only when Constants.COMMON_SUBMIT_SUCCESS equals 5.
                // Otherwise a timeout toast shows and loading is hidden.
                if (5 == Constants.COMMON_SUBMIT_SUCCESS) {
                    loginPresenter.view.showLoading();
                    // The callback gets both the presenter and the bean, so the response can be
                    // tied back to this account.
                    loginPresenter.model.thirdLogin(loginBean, new ThirdUserLoginCallback(loginPresenter, loginBean));
                } else {
                    loginPresenter.view.showToastMsg(R.string.GR_Warning_Request_Timeout);
                    loginPresenter.view.hideLoading();
                }
            }
        });
        // Closing the popup in any way, including selection or an outside tap, rotates the arrow
        // back.
        mThirdLoginPresenter.districtPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animotionUp();
            }
        });

        // The toolbar back button goes through onBackPressed, so it also clears the stored
        // third-party login info.
        toolBarBuilder.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public String getUsername() {
        return username.getText().toString();
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getLocalArea() {
        return tvLocalInfo.getText().toString();
    }

    @Override
    public void setLocalArea(String localArea) {
        tvLocalInfo.setText(localArea);
    }

    @Override
    public void toHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public void animotionDown() {
        RotateAnimation downAnimation = AnimationHelper.rotateDown();
        vDistrictChoose.startAnimation(downAnimation);
    }

    public void animotionUp() {
        RotateAnimation upAnimation = AnimationHelper.rotateUp();
        vDistrictChoose.startAnimation(upAnimation);
    }


    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void showToastMsg(int error) {
        ToastUtils.showMessage(ThirdUserLoginAcitvity.this, error);
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }


    @Override
    public void showToastMsg(String msg) {
        ToastUtils.showText(ThirdUserLoginAcitvity.this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onBackPressed() {
        // The stored third-party login info is cleared to an empty string after the default back
        // handling runs.
        super.onBackPressed();
        GreeApplaction.getUserSettings().setThirdLoginInfo("");
    }


}
