/*
 * Covers resetting a forgotten password with a code sent by e-mail or by SMS, and changing the
 * password while signed in. The helpers code() and reset() hold the steps both reset tests share:
 * send the code, type it, confirm, then set and confirm the new password and accept the offer to
 * log in. Codes are read from StandIns.cloud().codeSentTo(address), and success is finally proven
 * by Steps.signsIn against the cloud, not by what the screens show.
 */
package io.gree.activity.account;

import static io.gree.activity.account.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.PhoneRegisterBean;
import com.talveren.corelibrary.Bean.SmsVerifyBean;
import com.talveren.corelibrary.Interface.IAPIManger;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.stubs.StandIns;
import com.talveren.widget.ConfirmDialog;

import io.gree.activity.account.changepsw.ChangepswActivity;
import io.gree.activity.account.findpsw.FindpswActivity;
import io.gree.activity.account.findpsw.FindpswResetActivity;
import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.account.userinfo.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A forgotten password by e-mail or phone code, then the new one; changing the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the code, types what reached the address, confirms: the reset screen. */
    private Activity code(Activity find, String address) throws Exception {
        // The countdown timer appearing shows the code was sent, and the send button stays
        // disabled while it runs, so a second code cannot be requested.
        tap(find, R.id.btn_getVerification);
        Users.waitFor(() -> find.findViewById(R.id.tv_timer).isShown());
        assertFalse(find.findViewById(R.id.btn_getVerification).isEnabled());
        type(find, R.id.et_verificationcode, StandIns.cloud().codeSentTo(address));
        Activity reset = open(find, R.id.btn_confirm);
        assertTrue(reset instanceof FindpswResetActivity);
        // The reset screen shows the address the code went to, whether an e-mail or a phone
        // number.
        assertEquals(address, ((TextView) reset.findViewById(R.id.tv_email)).getText().toString());
        return reset;
    }

    /** Sets the new password on the reset screen and takes the offer to log in. */
    private void reset(Activity reset, String password) throws Exception {
        // The first confirm has only the new password typed, so the empty confirmation field
        // brings the mismatch warning.
        type(reset, R.id.et_newpsw, password);
        tap(reset, R.id.btn_confirm);
        assertEquals(app.getString(R.string.GR_Warning_Password_Different), toast());
        type(reset, R.id.et_confirmpsw, password);
        tap(reset, R.id.btn_confirm);
        ConfirmDialog offer = dialog();
        assertEquals(app.getString(R.string.GR_Password_Reset), offer.messageView.getText().toString());
        offer.positiveButton.performClick();
        assertTrue(opened(reset) instanceof LoginActivity);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheEMailCode() throws Exception {
        String email = account() + "@mail.test";
        Activity find = open(Screens.start(new Intent(app, LoginActivity.class)), R.id.btn_forget_password);
        assertTrue(find instanceof FindpswActivity);
        // An empty e-mail is refused at once; an unknown address with a region chosen is refused
        // only after the cloud answers, so that toast is waited for.
        tap(find, R.id.btn_getVerification);
        assertEquals(app.getString(R.string.GR_Warning_Email_Cannot_Be_Empty), toast());
        type(find, R.id.et_email, "nobody@mail.test");
        region(find, R.id.ll_district_choose, "Europe");
        tap(find, R.id.btn_getVerification);
        toast(R.string.GR_Warning_Email_And_Region);

        type(find, R.id.et_email, email);
        reset(code(find, email), "newpass1");
        // The new password must work and the old "secret1" must not.
        assertTrue(signsIn(email, "newpass1"));
        assertFalse(signsIn(email, "secret1"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // "138" plus the first 8 digits of nanoTime makes an 11-digit number, for example
        // 123456789012345 gives "13812345678".
        String tel = "138" + String.valueOf(System.nanoTime()).substring(0, 8);
        IAPIManger api = GreeApplaction.getCoreLib().getApiManager();
        PhoneRegisterBean phone = new PhoneRegisterBean();
        phone.setTel(tel);
        phone.setUname("p" + tel);
        phone.setPsw("secret1");
        SmsVerifyBean sms = new SmsVerifyBean();
        // Registers the phone account directly in three requests: get an SMS code, verify it,
        // register with its smsId. step is set back to null before each request, so each waitFor
        // waits for that request's own answer and not the one before it.
        String[] step = new String[1];
        PermissionCallback next = new PermissionCallback() {
            @Override
            public void onSuccess(String answer) {
                step[0] = answer;
            }
        };
        api.getSmsCodeRequest(tel, "cn", next);
        Users.waitFor(() -> step[0] != null);
        // The smsId comes from the "smsId" field of the JSON the first request answers with.
        sms.setSmsId(new JsonParser().parse(step[0]).getAsJsonObject().get("smsId").getAsString());
        sms.setSmsVc(StandIns.cloud().codeSentTo(tel));
        step[0] = null;
        api.verifyCodeRequest(sms, next);
        Users.waitFor(() -> step[0] != null);
        phone.setSmsId(sms.getSmsId());
        step[0] = null;
        api.phoneRegisterRequest(phone, next);
        Users.waitFor(() -> step[0] != null);

        // The screen is started directly, skipping the login screen's link.
        Activity find = Screens.start(new Intent(app, FindpswActivity.class));
        type(find, R.id.et_email, tel);
        reset(code(find, tel), "newpass2");
        assertTrue(signsIn(tel, "newpass2"));
    }

    @Test
    public void changingThePasswordSignsOutAndOffersTheLogin() throws Exception {
        String name = "u" + System.nanoTime();
        Users.signIn(name);
        Activity change = open(Screens.start(new Intent(app, UserInfoActivity.class)), R.id.tv_mp);
        assertTrue(change instanceof ChangepswActivity);
        // The old password is asked for first; then "newpass" is refused by the letter rule while
        // "newpass3" passes it.
        tap(change, R.id.btn_confirm);
        assertEquals(app.getString(R.string.GR_Warning_Input_Old_Password), toast());
        type(change, R.id.et_oldpsw, "secret9");
        type(change, R.id.et_newpsw, "newpass");
        tap(change, R.id.btn_confirm);
        assertEquals(app.getString(R.string.GR_Pwd_Letter_Rule), toast());
        type(change, R.id.et_newpsw, "newpass3");
        type(change, R.id.et_confirmpsw, "newpass3");
        tap(change, R.id.btn_confirm);
        // With the wrong old password "secret9" the cloud answers with the error whose text is
        // GR_R_406.
        toast(R.string.GR_R_406);

        type(change, R.id.et_oldpsw, "secret1");
        tap(change, R.id.btn_confirm);
        ConfirmDialog offer = dialog();
        assertEquals(app.getString(R.string.GR_Password_Change), offer.messageView.getText().toString());
        // The uid is already 0 while the dialog is showing, so the user is signed out before
        // answering it.
        assertEquals(0, GreeApplaction.getSyncManager().getUid());
        offer.positiveButton.performClick();
        assertTrue(opened(change) instanceof LoginActivity);
        assertTrue(signsIn(name, "newpass3"));
    }
}
