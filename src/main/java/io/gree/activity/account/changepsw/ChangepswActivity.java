/*
 * Lets the signed-in user change their password using three fields: old, new and confirm. Each
 * field has an eye toggle that switches it between masked and visible text. The confirm button
 * checks the input in a fixed order and shows the first failure as a long toast. Only when every
 * check passes does it show the loading dialog and send the uid, token, old and new passwords
 * through the presenter's model, with a ChangePasswordCallback wrapping the presenter. The
 * activity is also the view the presenter reads from and reports to: finishActivity clears the
 * sync manager and shows a dialog that leads to login or home.
 */
package io.gree.activity.account.changepsw;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.LayoutUtils;
import com.talveren.util.PwdRuleUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.account.changepsw.presenter.ChangepswPresenter;
import io.gree.activity.account.changepsw.presenter.ChangePasswordCallback;
import io.gree.activity.account.changepsw.view.ChangepswView;
import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.home.HomeActivity;

public class ChangepswActivity extends ToolBarActivity implements ChangepswView {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_changepsw;
    }

    /**
     * The EditTexts hold the typed passwords, the RelativeLayouts are the tap targets for the eye
     * toggles, and the plain Views show the eye icon for each field.
     */
    private EditText et_oldpsw;
    private EditText et_newpsw;
    private EditText et_confirmpsw;
    private Button btn_confirm;
    private ChangepswPresenter presenter;
    private LoadingDialog loadingDialog;
    private RelativeLayout rlOldPwdLook;
    private RelativeLayout rlNewPwdLook;
    private RelativeLayout rlConfirmPwdLook;
    private View vOldPwdLook;
    private View vNewPwdLook;
    private View vConfirmPwdLook;

    @Override
    protected void initView() {
        // Created up front so showLoading and hideLoading always have a dialog to show or dismiss.
        this.loadingDialog = new LoadingDialog(this);
        et_oldpsw = (EditText) this.findViewById(R.id.et_oldpsw);
        et_newpsw = (EditText) this.findViewById(R.id.et_newpsw);
        et_confirmpsw = (EditText) this.findViewById(R.id.et_confirmpsw);
        vOldPwdLook = this.findViewById(R.id.v_old_pwd_look);
        vNewPwdLook = this.findViewById(R.id.v_new_pwd_look);
        vConfirmPwdLook = this.findViewById(R.id.v_confirm_pwd_look);
        rlOldPwdLook = (RelativeLayout) findViewById(R.id.rl_old_pwd_look);
        rlNewPwdLook = (RelativeLayout) findViewById(R.id.rl_new_pwd_look);
        rlConfirmPwdLook = (RelativeLayout) findViewById(R.id.rl_confirm_pwd_look);
        btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
        toolBarBuilder.setTitle(R.string.GR_Change_PassWord);
        // The activity is passed for both constructor arguments; the click handler later reaches
        // this activity again through the presenter's view and context fields.
        presenter = new ChangepswPresenter(this, this);
        //初始化 密码
        SetOldViewBackground(true);
        SetNewViewBackground(true);
        SetConfirmViewBackground(true);
        setListener();

        // In right-to-left layouts the typed text is aligned right and kept vertically centred.
        if(LayoutUtils.isRtl()){
            et_oldpsw.setGravity(Gravity.RIGHT | Gravity.CENTER);
            et_newpsw.setGravity(Gravity.RIGHT | Gravity.CENTER);
            et_confirmpsw.setGravity(Gravity.RIGHT | Gravity.CENTER);
        }
    }

    private void setListener() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangepswPresenter changepswPresenter = presenter;
                String oldPsw = changepswPresenter.view.getOldPsw();
                String newPsw = changepswPresenter.view.getNewPsw();
                String confirmPsw = changepswPresenter.view.getConfirmPsw();
                // The checks run in order and only the first failure is reported, e.g. an empty
                // old password plus a too-short new one shows only the old-password message.
                if (TextUtils.isEmpty(oldPsw)) {
                    changepswPresenter.view.showToast(changepswPresenter.context.getString(R.string.GR_Warning_Input_Old_Password));
                } else if (TextUtils.isEmpty(newPsw)) {
                    changepswPresenter.view.showToast(changepswPresenter.context.getString(R.string.GR_Enter_New_Password));
                } else if (changepswPresenter.model.isPwdLengthInvalid(newPsw)) {
                    changepswPresenter.view.showToast(changepswPresenter.context.getString(R.string.GR_Warning_Password_Length));
                } else if (newPsw.length() > 20) {
                    changepswPresenter.view.showToast(changepswPresenter.context.getString(R.string.GR_My_Normal_Password_Length_More_Than_20_bits));
                } else if (!PwdRuleUtils.isWithoutEmoji(newPsw)) {
                    changepswPresenter.view.showToast(changepswPresenter.context.getString(R.string.GR_Pwd_Exist_Emo));
                } else if (!PwdRuleUtils.isLetterRuleMatched(newPsw)) {
                    changepswPresenter.view.showToast(changepswPresenter.context.getString(R.string.GR_Pwd_Letter_Rule));
                } else if (!changepswPresenter.model.isPwdSame(newPsw, confirmPsw)) {
                    changepswPresenter.view.showToast(changepswPresenter.context.getString(R.string.GR_Warning_Password_Different));
                } else {
                    // Loading is shown before the request starts; the callback gets the presenter,
                    // through which it can reach this view.
                    changepswPresenter.view.showLoading();
                    // Uid and token are read from the sync manager at click time, not cached when
                    // the screen opens.
                    changepswPresenter.model.changePassword(GreeApplaction.getSyncManager().getUid(),
                            GreeApplaction.getSyncManager().getToken(), oldPsw, newPsw,
                            new ChangePasswordCallback(changepswPresenter));
                }
            }
        });

        rlOldPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle returns the new hidden state, which goes straight to the setter so
                // the input type and icon follow the model.
                boolean newIsHide = presenter.model.toggleOldPwdVisible();
                SetOldViewBackground(newIsHide);
            }
        });
        rlNewPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean newIsHide = presenter.model.toggleNewPwdVisible();
                SetNewViewBackground(newIsHide);
            }
        });
        rlConfirmPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean newIsHide = presenter.model.toggleConfirmPwdVisible();
                SetConfirmViewBackground(newIsHide);
            }
        });
    }

    /**
     * true gives a password input type and the closed-eye icon, false a visible-password type and
     * the open-eye icon. The typeface is reset to DEFAULT after the type change so the field keeps
     * the normal font. The cursor is then moved to the end of the existing text.
     */
    private void SetOldViewBackground(boolean isHidePwd) {
        int inputType;
        int id;
        if (isHidePwd) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            id = R.drawable.icon_eye_invisible;
        }else {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            id = R.drawable.icon_eye_visible;
        }
        et_oldpsw.setInputType(inputType);
        et_oldpsw.setTypeface(Typeface.DEFAULT);
        et_oldpsw.setSelection(et_oldpsw.getText().length());
        vOldPwdLook.setBackgroundResource(id);
    }

    /**
     * Same switching as the old-password field, applied to the new-password field and its icon.
     */
    private void SetNewViewBackground(boolean isHidePwd) {
        int inputType;
        int id;
        if (isHidePwd) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            id = R.drawable.icon_eye_invisible;
        }else {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            id = R.drawable.icon_eye_visible;
        }
        et_newpsw.setInputType(inputType);
        et_newpsw.setTypeface(Typeface.DEFAULT);
        et_newpsw.setSelection(et_newpsw.getText().length());
        vNewPwdLook.setBackgroundResource(id);
    }

    /**
     * Same switching again, applied to the confirm field and its icon.
     */
    private void SetConfirmViewBackground(boolean isHidePwd) {
        int inputType;
        int id;
        if (isHidePwd) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            id = R.drawable.icon_eye_invisible;
        }else {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            id = R.drawable.icon_eye_visible;
        }
        et_confirmpsw.setInputType(inputType);
        et_confirmpsw.setTypeface(Typeface.DEFAULT);
        et_confirmpsw.setSelection(et_confirmpsw.getText().length());
        vConfirmPwdLook.setBackgroundResource(id);
    }

    @SuppressWarnings("unused")
    @Override
    public String getOldPsw() {
        // Returned untrimmed, so leading or trailing spaces count toward the length and rule
        // checks.
        return et_oldpsw.getText().toString();
    }

    @SuppressWarnings("unused")
    @Override
    public String getNewPsw() {
        return et_newpsw.getText().toString();
    }

    @SuppressWarnings("unused")
    @Override
    public String getConfirmPsw() {
        return et_confirmpsw.getText().toString();
    }

    @Override
    public void showToast(String msg) {
        // Every validation message goes through here as a long toast.
        ToastUtils.show(this, msg, Toast.LENGTH_LONG);
    }
    @SuppressWarnings("unused")
    @Override
    public void finishActivity() {
        // The sync manager is cleared before the dialog appears, so it stays cleared whichever
        // button is chosen.
        GreeApplaction.getSyncManager().clear();
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContentText(R.string.GR_Password_Change);
        confirmDialog.initButtons();
        // Touching outside does not close the dialog; the user is expected to pick one of its two
        // buttons.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirm opens the login screen and finishes this one so it is not left on the
                // back stack.
                Intent i = new Intent(ChangepswActivity.this, LoginActivity.class);
                startActivity(i);
                ChangepswActivity.this.finish();
            }

            @Override
            public void onCancel() {
                // Cancel opens the home screen instead, also finishing this activity.
                Intent i = new Intent(ChangepswActivity.this, HomeActivity.class);
                startActivity(i);
                ChangepswActivity.this.finish();
            }
        };
        confirmDialog.show();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }
}
