/*
 * Covers registering by e-mail from the intro, by phone with an SMS code under the zh-rCN locale,
 * through Facebook, and opening the agreement and privacy pages. Before each test the app is
 * waited for and its own package is reinstalled with one signature. fill() always types the
 * instance's nanoTime name as the user name; only the account field changes, taking an e-mail or a
 * phone number.
 */
package io.gree.activity.account;

import static io.gree.activity.account.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.stubs.StandIns;

import io.gree.activity.account.register.RegisterActivity;
import io.gree.activity.account.register.RegisterVerifyActivity;
import io.gree.activity.account.thirduserlogin.ThirdUserLoginAcitvity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.loading.LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Scanner;

/** Registering by e-mail, by phone with the SMS code, with Facebook, and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh name per instance keeps every registration unique in the shared cloud.
     */
    private final String name = "u" + System.nanoTime();

    @Before
    public void ready() throws Exception {
        GreeApplactionTest.awaitReady();
        // an installed app is signed
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The package info is reinstalled through the shadow PackageManager, so later lookups of
        // this package report this one signature.
        info.signatures = new Signature[]{new Signature("5ca1ab1e")};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Activity register() throws Exception {
        return Screens.start(new Intent(app, RegisterActivity.class));
    }

    private void fill(Activity reg, String account, String password, String confirm) {
        type(reg, R.id.et_username, name);
        type(reg, R.id.et_email, account);
        type(reg, R.id.et_password, password);
        type(reg, R.id.et_password_confirm, confirm);
    }

    @Test
    public void registerByEMailFromTheIntroOpensHome() throws Exception {
        Activity reg = open(Screens.start(new Intent(app, LoadingActivity.class)), R.id.btn_register);
        assertTrue(reg instanceof RegisterActivity);
        // Ticking the agreement enables the register button; then the empty form and the
        // mismatched passwords "secret1" and "secret2" are refused in turn.
        tap(reg, R.id.cb_remember_agreement);
        assertTrue(reg.findViewById(R.id.btn_register).isEnabled());
        tap(reg, R.id.btn_register);
        assertEquals(app.getString(R.string.GR_Warning_Username_Email_Empty), toast());
        fill(reg, name + "@mail.test", "secret1", "secret2");
        region(reg, R.id.rl_show_district, "Europe");
        tap(reg, R.id.btn_register);
        assertEquals(app.getString(R.string.GR_Warning_Password_Different), toast());

        type(reg, R.id.et_password_confirm, "secret1");
        // Registering signs the user in: home opens, and the name and e-mail appear in
        // SyncManager.
        assertTrue(open(reg, R.id.btn_register) instanceof HomeActivity);
        assertEquals(app.getString(R.string.GR_Register_Success), toast());
        assertEquals(name, GreeApplaction.getSyncManager().getUserName());
        assertEquals(name + "@mail.test", GreeApplaction.getSyncManager().getEmail());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerByPhoneWithTheSmsCode() throws Exception {
        // "139" plus 8 digits of nanoTime gives an 11-digit number.
        String tel = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        Activity reg = register();
        // Under this locale China is preselected, so no region is picked.
        assertEquals("China", ((TextView) reg.findViewById(R.id.tv_region_value)).getText().toString());
        fill(reg, tel, "secret1", "secret1");
        tap(reg, R.id.cb_remember_agreement);
        Activity verify = open(reg, R.id.btn_register);
        assertTrue(verify instanceof RegisterVerifyActivity);
        tap(verify, R.id.btn_next);
        assertEquals(app.getString(R.string.GR_Warning_Code_Cannot_Be_Empty), toast());
        // An empty code is refused on the screen, while the wrong code "x" is refused by the cloud
        // with the GR_R_410 text.
        type(verify, R.id.et_input_code, "x");
        tap(verify, R.id.btn_next);
        toast(R.string.GR_R_410);
        type(verify, R.id.et_input_code, StandIns.cloud().codeSentTo(tel));
        assertTrue(open(verify, R.id.btn_next) instanceof HomeActivity);
        assertEquals(tel, GreeApplaction.getSyncManager().getTel());
        assertEquals(name, GreeApplaction.getSyncManager().getUserName());
    }

    @Test
    public void facebookFromTheRegisterScreenOpensTheSignUp() throws Exception {
        // Writes the same preferences file that LoginScreensTest.facebook writes, so the sign-in
        // yields this identity named "Di".
        app.getSharedPreferences("facebook_stand_in", Context.MODE_PRIVATE).edit().putString("id", name).putString("name", "Di").commit();
        Activity signUp = open(register(), R.id.fb_login_view);
        assertTrue(signUp instanceof ThirdUserLoginAcitvity);
        assertEquals("Di", ((TextView) signUp.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void theAgreementAndPrivacyLinksOpenTheirPages() throws Exception {
        Activity reg = register();
        TextView links = (TextView) reg.findViewById(R.id.tv_user_agreement);
        // The test expects the first clickable span to open the user agreement and the second the
        // privacy policy, in the order of pages.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        String[] pages = {"Gree_User_Agreement_en.html", "Gree_Privacy_Policy_en.html"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Activity page = opened(reg);
            String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertEquals("file:///android_asset/" + pages[i], url);
            try (InputStream in = app.getAssets().open(pages[i])) {
                // The \A delimiter makes Scanner return the whole stream as one token, so this
                // checks the asset is not empty.
                assertFalse(new Scanner(in).useDelimiter("\\A").next().isEmpty());
            }
        }
    }
}
