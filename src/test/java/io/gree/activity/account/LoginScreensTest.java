/*
 * Drives the login screen and its neighbours under Robolectric with the Steps helpers: type, tap,
 * pick a region, then read the toast, dialog or next screen. Each test makes its own account or
 * identity from System.nanoTime(), so tests never share a user. Results are checked both on screen
 * and in SyncManager, whose uid, user name and login type show who is signed in. Facebook sign-in
 * is steered by writing an id and name into a shared-preferences file before the button is tapped.
 */
package io.gree.activity.account;

import static io.gree.activity.account.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.manager.SyncManager;
import com.talveren.widget.ConfirmDialog;

import io.gree.activity.account.findpsw.FindpswActivity;
import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.account.thirduserlogin.ThirdUserLoginAcitvity;
import io.gree.activity.account.userinfo.UserInfoActivity;
import io.gree.activity.familymanager.view.HomeManagerActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.loading.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Logging in, the session-ended notice and Facebook sign-in, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * JUnit makes a new instance for each test, so these fields always belong to the application
     * Robolectric built for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SyncManager sync = GreeApplaction.getSyncManager();

    /**
     * The "action" extra picks the screen that follows a successful login, for example
     * "homemanager" leads to HomeManagerActivity.
     */
    private Activity login(String action) throws Exception {
        return Screens.start(new Intent(app, LoginActivity.class).putExtra("action", action));
    }

    /** The Facebook stand-in signs in this identity (none: it cancels). */
    private void facebook(String id, String name) {
        // commit() writes synchronously, so the identity is stored before the next tap reads it.
        app.getSharedPreferences("facebook_stand_in", Context.MODE_PRIVATE).edit().putString("id", id).putString("name", name).commit();
    }

    @Test
    public void logInFromTheIntroWithAWrongPasswordFirst() throws Exception {
        String name = account();
        // Starts at LoadingActivity so the login screen is reached the way a user reaches it,
        // through the intro's login button.
        Activity login = open(Screens.start(new Intent(app, LoadingActivity.class)), R.id.btn_login);
        assertTrue(login instanceof LoginActivity);
        // Checks run in a fixed order: an empty e-mail is refused first, then a missing region,
        // and only then is the wrong password "secret2" sent to the cloud.
        tap(login, R.id.btn_login);
        assertEquals(app.getString(R.string.GR_Warning_Username_Email_Empty), toast());

        type(login, R.id.et_email, name + "@mail.test");
        type(login, R.id.et_password, "secret2");
        tap(login, R.id.btn_login);
        assertEquals(app.getString(R.string.GR_Warning_Choose_Regin), toast());
        region(login, R.id.rl_show_district, "Europe");
        tap(login, R.id.btn_login);
        ConfirmDialog error = dialog();
        assertEquals(app.getString(R.string.GR_Login_Error_Alert_Message), error.messageView.getText().toString());
        // The error dialog's positive button opens the forgotten-password screen, but the login
        // activity is still alive, so the test goes on typing into it.
        error.positiveButton.performClick();
        assertTrue(opened(login) instanceof FindpswActivity);

        type(login, R.id.et_password, "secret1");
        tap(login, R.id.btn_login);
        assertTrue(opened(login) instanceof HomeActivity);
        assertEquals(app.getString(R.string.GR_Login_Success), toast());
        assertEquals(name, sync.getUserName());
        // Login finishes itself once home opens, so back does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInGoesOnToTheScreenTheActionNames() throws Exception {
        String name = account();
        Activity login = login("homemanager");
        // The plain account name is typed rather than the e-mail, so the field is shown to accept
        // a user name as well.
        type(login, R.id.et_email, name);
        type(login, R.id.et_password, "secret1");
        region(login, R.id.rl_show_district, "Europe");
        assertTrue(open(login, R.id.btn_login) instanceof HomeManagerActivity);
    }

    @Test
    public void aSignInOnAnotherPhoneEndsTheSessionWithANotice() throws Exception {
        String name = "u" + System.nanoTime();
        Users.signIn(name);
        boolean[] elsewhere = new boolean[1];
        // A second login for the same account from the device id "other-phone" with model "Model
        // X" is expected to end this phone's session, as the asserts below check.
        GreeApplaction.getCoreLib().getApiManager().loginRequest(name, "secret1", "other-phone", "Model X",
                new PermissionCallback() {
                    @Override
                    public void onSuccess(String answer) {
                        elsewhere[0] = true;
                    }
                });
        Users.waitFor(() -> elsewhere[0]);
        // Reports LoginActivity as the top of the running tasks through the shadowed
        // ActivityManager before any screen is opened.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, LoginActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        // Opening the user details with the old session sends the user back to login, with a
        // notice naming the other device's model, uid reset to 0 and the account name already in
        // the e-mail field.
        Activity login = opened(Screens.start(new Intent(app, UserInfoActivity.class)));
        assertTrue(login instanceof LoginActivity);
        assertEquals(app.getString(R.string.GR_TokenInvaild_Devidnotsame, "Model X"), dialog().messageView.getText().toString());
        assertEquals(0, sync.getUid());
        assertEquals(name, ((TextView) login.findViewById(R.id.et_email)).getText().toString());
    }

    @Test
    public void facebookOpensTheSignUpForANewIdentity() throws Exception {
        Activity login = login(null);
        // No identity is stored yet, so the first tap only yields the authorization-canceled
        // toast.
        tap(login, R.id.btn_facebook);
        toast(R.string.GR_Register_Authorization_Canceled);
        facebook("fb" + System.nanoTime(), "Ann");
        login = login(null);
        Activity signUp = open(login, R.id.btn_facebook);
        assertTrue(signUp instanceof ThirdUserLoginAcitvity);
        assertEquals("Ann", ((TextView) signUp.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void facebookSignUpOnTheChosenServerOpensHome() throws Exception {
        GreeApplactionTest.awaitReady();
        // The bean is built by hand, the way the login screen would pass it in the "Loginbean"
        // extra.
        ThirdLoginBean bean = new ThirdLoginBean();
        bean.setOpenid("fb" + System.nanoTime());
        bean.setNname("Bob");
        bean.setUtype("FB");
        Activity signUp = Screens.start(new Intent(app, ThirdUserLoginAcitvity.class).putExtra("Loginbean", bean));
        // Submit stays disabled until the agreement checkbox is ticked.
        assertTrue(!signUp.findViewById(R.id.btn_submit).isEnabled());
        tap(signUp, R.id.cb_remember_agreement);
        region(signUp, R.id.tp_show_district, "Asia Pacific");
        assertTrue(open(signUp, R.id.btn_submit) instanceof HomeActivity);
        // Login type 2 marks a third-party sign-in, the same value Steps.facebookAccount hands to
        // saveSession.
        assertEquals(2, sync.getLoginType());
        assertEquals("Bob", sync.getNickName());
        assertEquals("Asia Pacific", GreeApplaction.getSessionStore().getCurrentServer().getServerName());
        assertEquals(bean.getOpenid(), sync.getThirdInfo().getOpenId());
    }

    @Test
    public void facebookSignsAnEarlierIdentityStraightIn() throws Exception {
        String id = "fb" + System.nanoTime();
        facebookAccount(id);
        // clearLoginInfo signs out locally only, so the identity still exists in the cloud and the
        // button must sign it straight in without the sign-up screen.
        sync.clearLoginInfo();
        facebook(id, "Cy");
        assertTrue(open(login(null), R.id.btn_facebook) instanceof HomeActivity);
        assertTrue(sync.getUid() > 0);
        assertEquals(2, sync.getLoginType());
    }

    @Test
    public void facebookSignsAnEarlierIdentityInOnTheServerItSignedUpOn() throws Exception {
        GreeApplactionTest.awaitReady();
        facebook("fb" + System.nanoTime(), "Di");
        Activity signUp = open(login(null), R.id.btn_facebook);
        tap(signUp, R.id.cb_remember_agreement);
        region(signUp, R.id.tp_show_district, "Asia Pacific");
        assertTrue(open(signUp, R.id.btn_submit) instanceof HomeActivity);
        // After the sign-out the straight sign-in has to land on Asia Pacific, the server chosen
        // at sign-up, not on a default one.
        sync.clearLoginInfo();
        assertTrue(open(login(null), R.id.btn_facebook) instanceof HomeActivity);
        assertEquals("Asia Pacific", GreeApplaction.getSessionStore().getCurrentServer().getServerName());
    }
}
