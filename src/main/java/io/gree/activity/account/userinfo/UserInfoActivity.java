/*
 * Shows the signed-in account's profile screen (username, e-mail, server name, nickname and
 * avatar) and offers logout, password change, nickname editing and account deletion. initView
 * binds the views and creates SettingHelper, the presenter and the loading dialog, then calls
 * refreshUI and setListener. onResume repeats refreshUI and closes the screen once the sync
 * manager no longer holds a username or a positive user id. Avatars go through refreshUserAvatar:
 * a URL is served from the Base64 copy SettingHelper keeps for the user id, or else downloaded on
 * a worker thread into the shared bitmap field, which runnableUI shows and caches on the main
 * thread. Nickname editing and photo picking act only when the login type is 1.
 */
package io.gree.activity.account.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.helper.PhotoPicker;
import com.talveren.config.SettingHelper;
import com.talveren.corelibrary.Bean.ModifyUserImageBean;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.LayoutUtils;
import com.talveren.widget.CircleImageView;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.account.changepsw.ChangepswActivity;
import io.gree.activity.account.delete.DeleteAccountActivity;
import io.gree.activity.account.userinfo.presenter.AvatarUploadCallback;
import io.gree.activity.account.userinfo.presenter.UserInfoPresenter;
import io.gree.activity.account.userinfo.view.UserInfoView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.FinalBitmap;

public class UserInfoActivity extends ToolBarActivity implements UserInfoView {
    private TextView tv_mp, tv_logout;
    private TextView tv_username, tv_mail, tv_local, tv_local_info;
    private UserInfoPresenter presenter;
    private CircleImageView iv_head;
    private LoadingDialog dialog;
    private TextView tvNickname;
    private LinearLayout llNickname;
    private ImageView ivNicknameEdit;
    private SettingHelper mSettingHelper;
    /**
     * Written by the download thread in refreshUserAvatar and read by runnableUI after the post to
     * the main thread. It stays null until a download yields a decodable image, and in that case
     * runnableUI shows the placeholder.
     */
    private Bitmap bitmap = null;

    /**
     * Posted through the Handler created in refreshUserAvatar, so the image view and the
     * SettingHelper cache are only touched on that Handler's thread, never on the download thread.
     */
    Runnable runnableUI = new Runnable() {

        @Override
        public void run() {
            if (bitmap != null) {
                iv_head.setImageBitmap(bitmap);
                // cache the downloaded avatar for this user
                String bytes = AnimationHelper.bitmapToBase64(bitmap);
                // Keying the cache by the current user id lets the next refreshUserAvatar call for
                // the same user skip the network and decode the string with setUserImage.
                mSettingHelper.saveUserImage(bytes, GreeApplaction.getSyncManager().getUserId());
            } else {
                iv_head.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_pic));
            }
        }
    };
    

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        llNickname = (LinearLayout) findViewById(R.id.ll_nickname);
        tv_username = (TextView) findViewById(R.id.tv_username);
        ivNicknameEdit = (ImageView) findViewById(R.id.iv_nickname_edit);
        // Appends the sync manager's username to the label text from the layout, so the row reads
        // "<label> : <name>".
        tv_username.setText(tv_username.getText().toString() + " : " + GreeApplaction.getSyncManager().getUserName());

        tv_mail = (TextView) findViewById(R.id.tv_mail);
        // Must exist before refreshUI runs, because refreshUI reaches refreshUserAvatar through
        // setLoginIcon, and that method reads the avatar cache from this helper.
        mSettingHelper = new SettingHelper(this);
        String mail = GreeApplaction.getSyncManager().getEmail();
        // With no e-mail on record the whole row is hidden rather than left showing a bare label.
        if (TextUtils.isEmpty(mail)) {
            tv_mail.setVisibility(View.GONE);
        } else {
            tv_mail.setText(tv_mail.getText().toString() + " : " + mail);
        }

        tv_local = (TextView) findViewById(R.id.tv_local);
        tv_local_info = (TextView) findViewById(R.id.tv_local_info);
        // This plain server name is soon overwritten by refreshUI, which writes it again with a "
        // : " prefix.
        tv_local_info.setText(GreeApplaction.getSessionStore().getCurrentServer().getServerName());
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_mp = (TextView) findViewById(R.id.tv_mp);
        // The activity is passed as both context and UserInfoView, so presenter.view and
        // presenter.context used in the logout and upload code point back to this screen.
        presenter = new UserInfoPresenter(this, this);
        dialog = new LoadingDialog(this);

        // Colours the toolbar's right-hand text, which refreshUI sets to the delete-account label,
        // and whose click opens DeleteAccountActivity.
        toolBarBuilder.tvRight.setTextColor(ContextCompat.getColor(toolBarBuilder.toolbar.getContext(), R.color.red_fe));
        toolBarBuilder.setTitle(R.string.GR_Personal_Detail);
        // Called only after the views and mSettingHelper exist, since refreshUI reads all of them.
        refreshUI();
        setListener();

    }


    /**
     * Wires the click handlers and installs the upload callback on the PhotoPicker singleton. The
     * callback field is a plain assignment, so whichever screen set it last receives picker
     * results.
     */
    private void setListener() {
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserInfoActivity.this,DeleteAccountActivity.class));
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        tv_mp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ChangepswActivity.class);
                startActivity(intent);
            }
        });

        llNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only login type 1 may edit the nickname. The current value from
                // UserInfoPresenter is passed in the "nickname" extra.
                if (GreeApplaction.getSyncManager().getLoginType() == 1) {
                    Intent intent = new Intent(UserInfoActivity.this, ModifyNicknameActivity.class);
                    String nickname = UserInfoPresenter.getNickname();
                    intent.putExtra("nickname", nickname);
                    startActivity(intent);
                }
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GreeApplaction.getSyncManager().getLoginType() == 1) {
                    // Picker results come back through onActivityResult, which forwards them to
                    // PhotoPicker.
                    PhotoPicker.getInstance().selectPhoto(UserInfoActivity.this);
                }
            }
        });
        PhotoPicker.getInstance().callback = new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                // A non-null result is the picked image string. Null and onFailure both end in the
                // same request-timeout toast.
                if (result != null) {
                    // upload the picked image as the new avatar
                    UserInfoPresenter userInfoPresenter = presenter;
                    // presenter.view is this activity, so the loading dialog is shown before the
                    // request starts.
                    userInfoPresenter.view.showLoading();
                    ModifyUserImageBean bean = new ModifyUserImageBean();
                    bean.setUid(GreeApplaction.getSyncManager().getUserId());
                    bean.setAvatar(result);
                    bean.setToken(GreeApplaction.getSyncManager().getToken());
                    // The same result string goes both into the bean and to AvatarUploadCallback,
                    // together with the presenter.
                    GreeApplaction.getCoreManager().getApiManager().modifyUserImage(bean, new AvatarUploadCallback(userInfoPresenter, result));
                } else {
                    showToast(getString(R.string.GR_Warning_Request_Timeout));
                }
            }


            @Override
            public void onFailure() {
                showToast(getString(R.string.GR_Warning_Request_Timeout));
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUI();
        // refreshUI has already run by this point. The screen closes when the username is empty or
        // null, or when the user id is 0 or negative.
        if (TextUtils.isEmpty(GreeApplaction.getSyncManager().getUserName()) || GreeApplaction.getSyncManager().getUserId()<=0){
            finish();
        }
    }

    /**
     * Login type 1 shows the password-change row and either hides the delete action (when
     * LayoutUtils disables it) or labels it. Any other type hides password change, delete, the
     * nickname edit icon and the username. Every type then fills the nickname, the avatar and the
     * server line.
     */
    private void refreshUI() {
        if (GreeApplaction.getSyncManager().getLoginType() == 1) {
            if (LayoutUtils.isDeleteAccountDisabled(this)) {
                toolBarBuilder.setRightVisibility(View.INVISIBLE);
            } else {
                toolBarBuilder.setRightText(R.string.GR_Delete_Account);
            }
            tv_mp.setVisibility(View.VISIBLE);
        } else {
            tv_mp.setVisibility(View.INVISIBLE);
            toolBarBuilder.setRightVisibility(View.INVISIBLE);
            ivNicknameEdit.setVisibility(View.INVISIBLE);
            tv_username.setVisibility(View.INVISIBLE);
        }
        String nickname = UserInfoPresenter.getNickname();
        // A null or empty nickname shows the add-nickname prompt instead.
        if (TextUtils.isEmpty(nickname) || nickname.equals("")) {
            tvNickname.setText(getString(R.string.GR_Add_NickName));
        } else {
            tvNickname.setText(nickname);
        }
        setLoginIcon();
        // loadLocalServer runs only when a non-empty server list is present. The current server's
        // name is read afterwards in either case.
        if (GreeApplaction.getSessionStore().getServerList() != null && !GreeApplaction.getSessionStore().getServerList().isEmpty()) {
            GreeApplaction.getSessionStore().loadLocalServer();
        }
        tv_local_info.setText(" : " + GreeApplaction.getSessionStore().getCurrentServer().getServerName());
    }

    /**
     * Chooses among three cases. A user id of 0 or below shows icon_user. A non-empty image string
     * goes to refreshUserAvatar. Otherwise icon_user_pic is shown: for example, user id 42 with an
     * empty image string gets icon_user_pic.
     */
    public void setLoginIcon() {
        String userImg = GreeApplaction.getSyncManager().getUserImage();
        if (GreeApplaction.getSyncManager().getUserId() <= 0) {
            iv_head.setImageResource(R.drawable.icon_user);
        } else if (!TextUtils.isEmpty(userImg) && !userImg.equals("")) {
            refreshUserAvatar(userImg);
        } else {
            iv_head.setImageResource(R.drawable.icon_user_pic);
        }
    }

    public void setUserName(String name) {
        tv_username.setText(name);
    }


    /**
     * Loads the URL through FinalBitmap, passing the decoded icon_user_pic bitmap for both bitmap
     * arguments.
     */
    public void setUserIconUrl(String url) {
        Bitmap mLoadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_user_pic);
        FinalBitmap mFinalBitmap = FinalBitmap.create(this);
        mFinalBitmap.display(iv_head, url, mLoadingBitmap, mLoadingBitmap);
    }


    /**
     * The dialog cannot be dismissed by touching outside it. Cancel does nothing, and confirm logs
     * out, shows the success toast and closes the screen.
     */
    public void showDialog() {
        ConfirmDialog mDialog = new ConfirmDialog(this);
        mDialog.setMessage(R.string.GR_Sure_Login_Out);
        mDialog.hideTitle();
        mDialog.setCancelText(R.string.GR_Cancel);
        mDialog.setConfirmText(R.string.GR_OK);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.confirmListener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                UserInfoPresenter userInfoPresenter = presenter;
                // Logout runs before the toast and finishActivity, so the account is cleared even
                // though the screen closes straight after.
                userInfoPresenter.model.logout();
                userInfoPresenter.view.showToast(userInfoPresenter.context.getResources().getString(R.string.GR_Logout_Success));
                userInfoPresenter.view.finishActivity();
            }
        };
        mDialog.show();
    }

    public void setMail(String str) {
        tv_mail.setText(str);
    }

    public void setLocal(String str) {
        tv_local_info.setText(str);
    }

    @Override
    public void showToast(String information) {
        ToastUtils.show(this, information, Toast.LENGTH_SHORT);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the picker finish the selection started from the avatar click.
        PhotoPicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PhotoPicker is a process-wide instance that ControlActivity also uses and releases, so
        // this screen releases it when destroyed.
        PhotoPicker.getInstance().release();
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    /**
     * When AnimationHelper.isUrl accepts the string, a cached Base64 copy for the current user
     * wins over the network. Any other string is treated as Base64 image data and decoded
     * directly.
     */
    @Override
    public void refreshUserAvatar(final String url) {
        if (AnimationHelper.isUrl(url)) {
            // prefer the locally cached avatar, download it otherwise
            final long userId = GreeApplaction.getSyncManager().getUserId();
            String userImage = mSettingHelper.getUserImage(userId);
            if (userImage != null && !userImage.equals("")) {
                setUserImage(userImage);
            } else {
                // The no-argument Handler binds to the calling thread's Looper, and runnableUI
                // later runs there.
                final Handler handler = new Handler();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            URL mUrl = new URL(url);
                            HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
                            // Only the connection phase is limited, to 5 seconds.
                            connection.setConnectTimeout(5000);
                            connection.setRequestMethod("GET");
                            // A non-200 response leaves bitmap unchanged, but runnableUI is still
                            // posted afterwards.
                            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                                try (InputStream inputStream = connection.getInputStream()) {
                                    // decodeStream returns null for data it cannot decode, and
                                    // runnableUI then shows the placeholder.
                                    bitmap = BitmapFactory.decodeStream(inputStream);
                                }
                            }
                            connection.disconnect();

                            // Posted on both the normal and the exception path, so every download
                            // attempt ends with a UI update.
                            handler.post(runnableUI);

                        } catch (Exception e) {
                            e.toString();
                            // no picture: the placeholder is shown
                            handler.post(runnableUI);
                        }
                    }


                }).start();
            }
        } else {
            // Not a URL, so the string is handled as Base64-encoded image bytes.
            setUserImage(url);
        }
    }


    /**
     * Decodes with Base64.DEFAULT and shows the resulting bitmap. A string that is not valid
     * Base64 makes Base64.decode throw IllegalArgumentException.
     */
    private void setUserImage(String userImage) {
        byte[] bytes = Base64.decode(userImage, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        iv_head.setImageDrawable(drawable);
    }
}
