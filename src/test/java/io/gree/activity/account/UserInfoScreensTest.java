/*
 * Tests the user details page and what it opens: nickname, avatar, password change, account
 * deletion and logout, plus binding an e-mail for a Facebook user. details() signs in the
 * per-instance name before starting UserInfoActivity, because the page is only tested signed in.
 * Results are read from the views through text() and from SyncManager, and deletion is also
 * checked against the cloud with Steps.signsIn.
 */
package io.gree.activity.account;

import static io.gree.activity.account.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.config.SettingHelper;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.manager.SyncManager;
import com.talveren.stubs.StandIns;
import com.talveren.widget.ConfirmDialog;

import io.gree.activity.account.delete.DeleteAccountActivity;
import io.gree.activity.account.userinfo.BindMailActivity;
import io.gree.activity.account.userinfo.ModifyNicknameActivity;
import io.gree.activity.account.userinfo.UserInfoActivity;
import io.gree.activity.home.HomeActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The user details page and what it leads to: nickname, avatar, password, deleting, logging out; binding an e-mail. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SyncManager sync = GreeApplaction.getSyncManager();
    private final String name = "u" + System.nanoTime();

    private Activity details() throws Exception {
        Users.signIn(name);
        return Screens.start(new Intent(app, UserInfoActivity.class));
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theLeftMenuOpensTheUserDetails() throws Exception {
        Users.signIn(name);
        Activity info = open(Screens.start(new Intent(app, HomeActivity.class)), R.id.username_view);
        assertTrue(info instanceof UserInfoActivity);
        // Each label is followed by " : " and the value, so only the end of the text is compared.
        assertTrue(text(info, R.id.tv_username).endsWith(" : " + name));
        assertTrue(text(info, R.id.tv_mail).endsWith(" : " + name + "@mail.test"));
        assertEquals(" : Europe", text(info, R.id.tv_local_info));
        assertEquals(app.getString(R.string.GR_Add_NickName), text(info, R.id.tv_nickname));
        assertTrue(info.findViewById(R.id.tv_mp).isShown());
    }

    @Test
    public void aPickedPhotoBecomesTheAvatar() throws Exception {
        Activity info = details();
        tap(info, R.id.iv_head);
        // The head image opens a list dialog whose item 1 starts an ACTION_PICK for a photo.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(1);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 8×8 PNG is served for the picked content URI; the returned result starts the upload,
        // which is done once the user image URL begins with the cloud's base URL.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Users.waitFor(() -> sync.getUserImage().startsWith(StandIns.cloud().baseUrl()));
        assertFalse(new SettingHelper(app).getUserImage(sync.getUserId()).isEmpty());
        assertTrue(((ImageView) info.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theNicknameIsSavedAndShown() throws Exception {
        Activity info = details();
        Activity edit = open(info, R.id.ll_nickname);
        assertTrue(edit instanceof ModifyNicknameActivity);
        // The toolbar's Save has no id, so it is found by its text; an empty nickname is refused
        // first.
        tapText(edit, R.string.GR_Save);
        assertEquals(app.getString(R.string.GR_Input_NickName), toast());
        type(edit, R.id.et_edit_name, "Zed");
        tapText(edit, R.string.GR_Save);
        Users.waitFor(edit::isFinishing);
        assertEquals("Zed", sync.getNickName());
        // The details page is resumed by hand, so its refreshed nickname view can be checked.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(info);
        assertEquals("Zed", text(info, R.id.tv_nickname));
    }

    @Test
    public void deletingTheAccountNeedsAReasonAndThePassword() throws Exception {
        Activity delete = details();
        tapText(delete, R.string.GR_Delete_Account);
        delete = opened(delete);
        assertTrue(delete instanceof DeleteAccountActivity);
        // Commit is refused without a reason; choosing the security reason shows the password
        // field, which is then refused empty and with "secret9" before "secret1" deletes the
        // account.
        tap(delete, R.id.btn_commit);
        assertEquals(app.getString(R.string.GR_Warning_Delete_Account_Cause), toast());
        tap(delete, R.id.tv_security);
        tap(delete, R.id.btn_commit);
        assertTrue(delete.findViewById(R.id.et_pwd).isShown());
        tap(delete, R.id.btn_commit);
        assertEquals(app.getString(R.string.GR_Warning_Input_Password), toast());
        type(delete, R.id.et_pwd, "secret9");
        tap(delete, R.id.btn_commit);
        dialog().positiveButton.performClick();
        toast(R.string.GR_R_406);

        type(delete, R.id.et_pwd, "secret1");
        tap(delete, R.id.btn_commit);
        dialog().positiveButton.performClick();
        assertTrue(opened(delete) instanceof HomeActivity);
        assertEquals(0, sync.getUid());
        // The deleted account can no longer sign in with its old password.
        assertFalse(signsIn(name, "secret1"));
    }

    @Test
    public void loggingOutEndsTheSession() throws Exception {
        Activity info = details();
        tap(info, R.id.tv_logout);
        ConfirmDialog sure = dialog();
        assertEquals(app.getString(R.string.GR_Sure_Login_Out), sure.messageView.getText().toString());
        sure.positiveButton.performClick();
        assertEquals(app.getString(R.string.GR_Logout_Success), toast());
        assertTrue(info.isFinishing());
        // Logging out clears the user name to null and the token to an empty string.
        assertNull(sync.getUserName());
        assertEquals("", sync.getToken());
    }

    @Test
    public void aFacebookUserWithDevicesBindsAnEMailFromHome() throws Exception {
        // The Facebook identity uses the instance name as its openid, and the device is bound to
        // the "FB_" plus name account before syncing so the user has devices.
        facebookAccount(name);
        StandIns.cloud().bindDevice("FB_" + name, StandIns.appliance().mac, "AC");
        sync.sync();
        Users.waitFor(GreeApplaction::hasDevices);
        // The m1_first_login_second flag is set before HomeActivity starts; with it and the
        // devices, home shows the dialog that opens the binding screen.
        new SettingHelper(app).prefs.edit().putBoolean("m1_first_login_second", true).commit();
        Activity home = Screens.start(new Intent(app, HomeActivity.class));
        dialog().positiveButton.performClick();
        Activity bind = opened(home);
        assertTrue(bind instanceof BindMailActivity);
        tap(bind, R.id.btn_mail_verification);
        assertEquals(app.getString(R.string.GR_Warning_Email_Cannot_Be_Empty), toast());
        String email = name + "@mail.test";
        type(bind, R.id.et_mail, email);
        tap(bind, R.id.btn_mail_verification);
        // The timer appearing shows the code was sent to the typed address.
        Users.waitFor(() -> bind.findViewById(R.id.tv_mail_timer).isShown());
        type(bind, R.id.et_mail_verification, StandIns.cloud().codeSentTo(email));
        tap(bind, R.id.cb_mail_agree);
        tap(bind, R.id.btn_mail_confirm);
        Users.waitFor(bind::isFinishing);
        assertEquals(email, sync.getBindMail());
    }
}
