/*
 * Runs a two-step account deletion screen, with the current step stored in the visibility of the
 * tip layout. In step one the user ticks reasons and the commit button moves on to the password
 * step. In step two a non-empty password opens a confirm dialog. Confirming builds a
 * DeleteAccountBean from the user name, the password and the reasons plus free-text suggestions,
 * shows loading, and sends it through the API manager with a DeleteAccountCallback wrapping the
 * presenter. deleteOkAction clears the sync manager and opens home.
 */
package io.gree.activity.account.delete;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.DeleteAccountBean;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.account.delete.presenter.DeleteAccountPresenter;
import io.gree.activity.account.delete.presenter.DeleteAccountCallback;
import io.gree.activity.account.delete.view.DeleteAccountView;
import io.gree.activity.home.HomeActivity;

public class DeleteAccountActivity extends ToolBarActivity implements DeleteAccountView {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_account_delete;
    }

    /**
     * These fields are filled by the companion view binder and set back to null by its unbind.
     */
    @Bind(R.id.et_pwd)
    EditText etPwd;
    @Bind(R.id.cb_security)
    CheckBox cbSecurity;
    @Bind(R.id.tv_security)
    TextView tvSecurity;
    @Bind(R.id.cb_extra)
    CheckBox cbExtra;
    @Bind(R.id.tv_extra)
    TextView tvExtra;
    @Bind(R.id.cb_troubles)
    CheckBox cbTroubles;
    @Bind(R.id.tv_troubles)
    TextView tvTroubles;
    @Bind(R.id.cb_others)
    CheckBox cbOthers;
    @Bind(R.id.tv_others)
    TextView tvOthers;
    @Bind(R.id.et_reason)
    EditText etReason;
    @Bind(R.id.ll_tip_layout)
    LinearLayout llTipLayout;
    @Bind(R.id.rl_input_pwd)
    RelativeLayout rlInputPwd;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    @Bind(R.id.cb_pwd_look)
    CheckBox cbPwdLook;
    private LoadingDialog loading;
    private ConfirmDialog dialog;
    private DeleteAccountPresenter presenter;

    @Override
    protected void initView() {
        // Tapping a reason's label toggles its checkbox, so the text works as part of the hit
        // area.
        tvExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbExtra.setChecked(!cbExtra.isChecked());
            }
        });
        tvOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbOthers.setChecked(!cbOthers.isChecked());
            }
        });
        tvSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSecurity.setChecked(!cbSecurity.isChecked());
            }
        });
        tvTroubles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbTroubles.setChecked(!cbTroubles.isChecked());
            }
        });
        // Sets the normal font before any input-type change, matching what the toggle listener
        // does afterwards.
        etPwd.setTypeface(Typeface.DEFAULT);
        cbPwdLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means show the password; unchecked masks it.
                if (isChecked) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPwd.setTypeface(Typeface.DEFAULT);
                String s = etPwd.getText().toString();
                // After the type change the cursor is moved to the end, but only when there is
                // text to place it after.
                if (!TextUtils.isEmpty(s)) {
                    etPwd.setSelection(s.length());
                }
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteAccountPresenter deletePresenter = presenter;
                // A visible tip layout means step one: at least one reason must be ticked before
                // hideTip moves on to step two. In step two a non-empty trimmed password opens the
                // confirm dialog.
                if (!deletePresenter.view.isHideTip()) {
                    if (!deletePresenter.view.isCheckReason()) {
                        deletePresenter.view.showT(R.string.GR_Warning_Delete_Account_Cause);
                    } else {
                        deletePresenter.view.hideTip();
                    }
                } else if (TextUtils.isEmpty(deletePresenter.view.getInputPwd())) {
                    deletePresenter.view.showT(R.string.GR_Warning_Input_Password);
                } else {
                    deletePresenter.view.showConfirm();
                }
            }
        });
        // The confirm dialog is built once and reused, so every commit in step two reopens the
        // same dialog.
        loading = new LoadingDialog(this);
        dialog = new ConfirmDialog(this);
        dialog.setContentText(R.string.GR_Delete_Account_text0);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog listener reads this field when the button is pressed, after initView has
        // assigned it.
        presenter = new DeleteAccountPresenter(this);
        dialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                DeleteAccountPresenter deletePresenter = presenter;
                String inputPwd = deletePresenter.view.getInputPwd();
                DeleteAccountBean bean = new DeleteAccountBean();
                bean.setUser(GreeApplaction.getSyncManager().getUserName());
                bean.setPsw(inputPwd);
                // Reasons come first, one per line, then the suggestion text. For example, ticking
                // troubles and security with the suggestion "slow" gives the troubles label, a
                // newline, the security label, a newline, then "slow".
                bean.setReason(deletePresenter.view.getReason() + deletePresenter.view.getSuggestions());
                // Loading is shown before the request is sent; the callback receives the presenter
                // to report back through.
                deletePresenter.view.showLoading();
                GreeApplaction.getCoreManager().getApiManager().deleteAccountRequest(bean,
                        new DeleteAccountCallback(deletePresenter));
            }

            // Cancelling does nothing here; the screen stays on the password step.
            @Override
            public void onCancel() {
            }
        };
        toolBarBuilder.setTitle(R.string.GR_Delete_Account);
    }
    @SuppressWarnings("unused")
    @OnClick(R.id.btn_cancel)
    void cancel(){
        // Bound to the cancel button by the view binder through its debouncing listener.
        finish();
    }

    @Override
    public String getInputPwd() {
        // Trimmed, so a password made only of spaces counts as empty and surrounding spaces are
        // not sent.
        return etPwd.getText().toString().trim();
    }

    @Override
    public void showT(int ResId) {
        ToastUtils.show(this, ResId);
    }

    @Override
    public void deleteOkAction() {
        // The sync manager is cleared before home is opened.
        GreeApplaction.getSyncManager().clear();
        startActivity(new Intent(this, HomeActivity.class));
    }
    @Override
    public void showLoading() {
        loading.show();
    }
    @Override
    public void hideLoading() {
        loading.cancel();
    }
    @Override
    public void showConfirm() {
        dialog.show();
    }

    /**
     * Puts the screen in step one: reasons shown, button reads next step, password row hidden.
     */
    public void showTip() {
        llTipLayout.setVisibility(View.VISIBLE);
        btnCommit.setText(R.string.GR_Next_Step);
        rlInputPwd.setVisibility(View.GONE);
    }
    @Override
    public void hideTip() {
        llTipLayout.setVisibility(View.GONE);
        btnCommit.setText(R.string.GR_Confirm_Delete_Account);
        rlInputPwd.setVisibility(View.VISIBLE);
    }

    @Override
    public String getReason() {
        // Labels are added in a fixed order (troubles, extra, others, security), each followed by
        // a newline; with none ticked the result is empty.
        StringBuilder stringBuilder = new StringBuilder();
        if (cbTroubles.isChecked()) {
            stringBuilder.append(tvTroubles.getText().toString().trim() + "\n");
        }
        if (cbExtra.isChecked()) {
            stringBuilder.append(tvExtra.getText().toString().trim() + "\n");
        }
        if (cbOthers.isChecked()) {
            stringBuilder.append(tvOthers.getText().toString().trim() + "\n");
        }
        if (cbSecurity.isChecked()) {
            stringBuilder.append(tvSecurity.getText().toString().trim() + "\n");
        }
        return stringBuilder.toString();
    }

    @Override
    public String getSuggestions() {
        return etReason.getText().toString().trim();
    }

    @Override
    public boolean isCheckReason() {
        // True as soon as any one of the four reason boxes is ticked.
        if (cbTroubles.isChecked())
            return true;
        if (cbExtra.isChecked())
            return true;
        if (cbOthers.isChecked())
            return true;
        if (cbSecurity.isChecked())
            return true;
        return false;
    }

    @Override
    public boolean isHideTip() {
        // Only GONE counts as step two; any other visibility is treated as step one.
        return llTipLayout.getVisibility() == View.GONE;
    }
}
