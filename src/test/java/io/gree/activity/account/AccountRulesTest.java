package io.gree.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.corelibrary.Bean.AccountAvailableBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.EmailVerifyBean;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.corelibrary.Interface.IAPIManger;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.stubs.StandIns;
import com.talveren.util.ThirdLoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.gree.activity.account.findpsw.model.FindpswResponseHandler$1;
import io.gree.activity.account.findpsw.model.FindpswResponseHandler$3;
import io.gree.activity.account.findpsw.presenter.FindpswPresenter;
import io.gree.activity.account.findpsw.presenter.FindpswPresenter$3;
import io.gree.activity.account.findpsw.presenter.FindpswPresenter$7;
import io.gree.activity.account.findpsw.view.FindpswView;
import io.gree.activity.account.thirduserlogin.listener.ThirdLoginListener;
import io.gree.activity.account.thirduserlogin.model.ThirdUserLoginModel;

/** Rules the account jobs rest on, against the cloud and Facebook stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final IAPIManger api = GreeApplaction.getCoreLib().getApiManager();
    private final List<String> calls = new ArrayList<>();

    private void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out: " + calls, done.getAsBoolean());
    }

    private String register(String name) {
        String[] answer = new String[1];
        api.registerRequest(new RegisterActivityInfo(name, name + "@mail.test", "secret1", "secret1", "Europe"),
                new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        answer[0] = result;
                    }
                });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void aRefusedTokenOpensTheLoginWithTheSessionEndedNotice() {
        String name = "user" + System.nanoTime();
        GreeApplaction.getSyncManager().setLoginInfo(register(name), 1);
        api.loginRequest(name, "secret1", "other-phone", "Model X", new ApiCallback() {
            @Override
            public void onSuccess(String answer) {
                calls.add("signed in elsewhere");
            }
        });
        waitFor(() -> calls.contains("signed in elsewhere"));
        GreeApplaction.getSessionStore().refreshToken();
        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("io.gree.activity.account.login.LoginActivity", started[0].getComponent().getClassName());
        assertTrue(started[0].getBooleanExtra("tokenInvalid_Login", false));
        assertTrue("the notice clears the session itself", GreeApplaction.getSyncManager().getUid() > 0);
    }

    @Test
    public void facebookSignsInTheIdentityItsSettingNamesAndItIsRemembered() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ThirdLoginBean[] signedIn = new ThirdLoginBean[1];
        ThirdLoginHelper helper = new ThirdLoginHelper();
        helper.loginFacebook(activity);
        helper.listener = new ThirdLoginListener() {
            public void onAuthSuccess(ThirdLoginBean bean) {
                signedIn[0] = bean;
            }

            public void onAuthFailed() {
                calls.add("failed");
            }

            public void onAuthCanceled() {
                calls.add("canceled");
            }
        };
        waitFor(() -> calls.contains("canceled"));

        String id = "fb" + System.nanoTime();
        activity.getSharedPreferences("facebook_stand_in", Context.MODE_PRIVATE).edit()
                .putString("id", id).putString("name", "Ann").commit();
        ThirdLoginHelper again = new ThirdLoginHelper();
        again.loginFacebook(activity);
        again.listener = helper.listener;
        waitFor(() -> signedIn[0] != null);
        assertEquals(Arrays.asList(id, "Ann", "FB"),
                Arrays.asList(signedIn[0].getOpenid(), signedIn[0].getNname(), signedIn[0].getUtype()));

        new ThirdUserLoginModel().thirdLogin(signedIn[0], new ApiCallback() {
            @Override
            public void onSuccess(String answer) {
                ThirdUserLoginModel.saveSession(answer, 2);
            }
        });
        waitFor(() -> GreeApplaction.getSyncManager().getThirdInfo() != null);
        assertEquals(id, GreeApplaction.getSyncManager().getThirdInfo().getOpenId());
        assertEquals(2, GreeApplaction.getSyncManager().getLoginType());
        assertEquals(0, GreeApplaction.getSyncManager().getThirdInfo().getServerId());
    }

    @Test
    public void aForgottenPasswordCodeGoesOnlyToARegisteredAddressAndLeadsToTheReset() {
        String email = "user" + System.nanoTime() + "@mail.test";
        FindpswView view = (FindpswView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{FindpswView.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return method.getName().equals("getEmail") ? email : null;
                });
        FindpswPresenter presenter = new FindpswPresenter(app, view);
        AccountAvailableBean account = new AccountAvailableBean();
        account.setEmail(email);
        api.checkAccountRequest(account, new FindpswResponseHandler$1(presenter.model, new FindpswPresenter$3(presenter, false)));
        waitFor(() -> calls.contains("showToast[" + Constants.FP_EMAIL_UNREGISTER + "]"));

        register(email.substring(0, email.indexOf('@')));
        api.checkAccountRequest(account, new FindpswResponseHandler$1(presenter.model, new FindpswPresenter$3(presenter, false)));
        waitFor(() -> calls.contains("startTimer"));
        assertEquals(email, presenter.codeAccount);
        EmailVerifyBean code = new EmailVerifyBean();
        code.setEmailId(presenter.emailId);
        code.setEmailVc(StandIns.cloud().codeSentTo(email));
        api.emailVerifyRequest(code, new FindpswResponseHandler$3(presenter.model, new FindpswPresenter$7(presenter, email)));
        waitFor(() -> calls.contains("toFindpswResetActivity[null, " + presenter.emailId + ", " + email + "]"));
    }
}
