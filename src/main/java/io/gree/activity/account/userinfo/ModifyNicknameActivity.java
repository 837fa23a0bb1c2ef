/*
 * Lets the user add or edit a nickname. The screen is prefilled from the "nickname" intent extra.
 * The toolbar swaps its back arrow for Cancel and Save texts. Save builds a ModifyUserInfoBean
 * from the stored user info plus the trimmed new name and hands it to the API manager with a
 * ModifyNicknameCallback holding the presenter and that name. Through ModifyNicknameView, the
 * activity offers toasts, a loading dialog and finishActivity. Cancel just finishes.
 */
package io.gree.activity.account.userinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.ModifyUserInfoBean;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.widget.TextChangedListenerEditText;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.account.userinfo.presenter.ModifyNicknamePresenter;
import io.gree.activity.account.userinfo.presenter.ModifyNicknameCallback;
import io.gree.activity.account.userinfo.view.ModifyNicknameView;

public class ModifyNicknameActivity extends ToolBarActivity implements ModifyNicknameView {
    private TextChangedListenerEditText etEditNickname;
    private LoadingDialog dialog;
    private String preInputString;
    private ModifyNicknamePresenter presenter;
    /**
     * This holds the "nickname" extra as received, which is null when the extra is absent.
     */
    private String nickname;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initView() {
        presenter = new ModifyNicknamePresenter(this, this);
        dialog = new LoadingDialog(this);
        etEditNickname = (TextChangedListenerEditText) findViewById(R.id.et_edit_name);

        nickname = getIntent().getStringExtra("nickname");

        // A non-empty extra gives the Edit title and a prefilled field. A null or empty one gives
        // the Add title and an empty field.
        if (!TextUtils.isEmpty(nickname) && !nickname.equals("")) {
            toolBarBuilder.setTitleText(getString(R.string.GR_Edit_NickName));
            etEditNickname.setPreInputString(nickname);
            // Toasts are turned off while the prefill text is set and turned back on afterwards,
            // so only later edits can trigger the widget's toast.
            etEditNickname.setShowToast(false);
            etEditNickname.setText(nickname);
            // The cursor is placed after the last character of the prefilled name.
            etEditNickname.setSelection(etEditNickname.getText().toString().length());
            etEditNickname.setShowToast(true);
        } else {
            toolBarBuilder.setTitleText(getString(R.string.GR_Add_NickName));
        }

        // This is the message the widget shows for its nickname length warning.
        etEditNickname.setToastString(getString(R.string.GR_Warning_NickName_Length));
        // The back arrow is hidden because the left text Cancel takes over that role.
        toolBarBuilder.setBackVisibility(View.GONE);
        toolBarBuilder.setLeftText(getString(R.string.GR_Cancel));
        toolBarBuilder.setRightText(getString(R.string.GR_Save));
        preInputString = etEditNickname.getText().toString();
        setLister();
    }

    private void setLister() {

        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a name of only spaces counts as empty and gets the
                // input prompt. The trimmed value is both sent and passed to the callback.
                String changedString = etEditNickname.getText().toString().trim();
                ModifyNicknamePresenter nicknamePresenter = presenter;
                if (TextUtils.isEmpty(changedString)) {
                    nicknamePresenter.view.showToast(R.string.GR_Input_NickName);
                } else {
                    // The loading dialog is shown before the request starts. Nothing in this
                    // listener hides it.
                    nicknamePresenter.view.showLoading();
                    ModifyUserInfoBean bean = new ModifyUserInfoBean();
                    // Token, uid, phone, email, user type and openid are copied from the current
                    // user info, so the nickname is the only value taken from this screen.
                    bean.setToken(GreeApplaction.getUserInfo().getToken());
                    bean.setUid(GreeApplaction.getUserInfo().getUid());
                    bean.setTel(GreeApplaction.getUserInfo().getTel());
                    bean.setSmsId(111111L);
                    bean.setNickname(changedString);
                    bean.setEmailId(111111L);
                    bean.setEmail(GreeApplaction.getUserInfo().getEmail());
                    bean.setUtype(GreeApplaction.getUserInfo().getUtype());
                    bean.setOpenid(GreeApplaction.getUserInfo().getOpenid());
                    GreeApplaction.getCore().getApiManager().modifyNicknameRequest(bean,
                            new ModifyNicknameCallback(nicknamePresenter, changedString));
                }
            }
        });

        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without sending anything.
                ModifyNicknameActivity.this.finish();
            }
        });
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    @Override
    public void showToast(String msg) {
        // Text messages use a long toast, while the resource id overload uses ToastUtils' own
        // default.
        ToastUtils.show(this, msg, Toast.LENGTH_LONG);
    }

    @Override
    public void finishActivity() {
        ModifyNicknameActivity.this.finish();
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
