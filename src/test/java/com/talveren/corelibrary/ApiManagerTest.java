package com.talveren.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.PhoneRegisterBean;
import com.talveren.corelibrary.Bean.SmsVerifyBean;
import com.talveren.corelibrary.Interface.IAPIManger;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.manager.SessionStore;
import com.talveren.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.gree.activity.account.login.model.LoginModel;
import io.gree.activity.home.model.HomeModelImpl;

/** The app's API layer against the cloud stand-in, as the account and home jobs use it. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final IAPIManger api = GreeApplaction.getCoreLib().getApiManager();

    /** Makes the call and waits for its outcome: "ok" plus the answer, "error:" plus the code, or "failure". */
    private static String await(Consumer<ApiCallback> call) {
        String[] outcome = new String[1];
        call.accept(new ApiCallback() {
            @Override
            public void onSuccess(String answer) {
                outcome[0] = "ok" + answer;
            }

            @Override
            public void onError(int code) {
                outcome[0] = "error:" + code;
            }

            @Override
            public void onFailure() {
                outcome[0] = "failure";
            }
        });
        waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String register(String name) {
        RegisterActivityInfo info = new RegisterActivityInfo(name, name + "@mail.test", "secret1", "secret1", "Europe");
        String answer = await(cb -> api.registerRequest(info, cb));
        assertTrue(answer, answer.startsWith("ok"));
        return answer.substring(2);
    }

    @Test
    public void registerLogInAndAWrongPasswordIsRefused() {
        String name = "user" + System.nanoTime();
        register(name);
        LoginModel login = new LoginModel(app);
        assertEquals(Constants.COMMON_SUBMIT_SUCCESS, login.checkInput(name, "secret1", "Europe"));
        assertTrue(await(cb -> login.login(name, "secret1", cb)).startsWith("ok"));
        assertEquals(name, GreeApplaction.getSyncManager().getUserName());
        assertEquals(GreeApplaction.getSyncManager().getToken(), GreeApplaction.getSessionStore().getToken());
        waitFor(() -> GreeApplaction.getHostSettings().canConfigDevice());

        assertEquals("error:" + Constants.R_WRONG_PASSWORD, await(cb -> login.login(name, "secret2", cb)));
        assertEquals(app.getString(R.string.GR_R_406), APIErrParse.parse(app, Constants.R_WRONG_PASSWORD));
    }

    @Test
    public void aSignInElsewhereEndsTheSessionAndSaysWhere() {
        String name = "user" + System.nanoTime();
        GreeApplaction.getSyncManager().setLoginInfo(register(name), 1);
        int[] told = new int[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0]++;
            }
        }, new IntentFilter(SessionStore.ACTION_TOKEN_INVALID));
        await(cb -> api.loginRequest(name, "secret1", "other-phone", "Model X", cb));

        GreeApplaction.getSessionStore().refreshToken();
        waitFor(() -> told[0] == 1);
        String where = await(cb -> new HomeModelImpl().getLoginTelInfo(cb));
        assertEquals("Model X", new JsonParser().parse(where.substring(2)).getAsJsonObject().get("devModel").getAsString());
        GreeApplaction.getSyncManager().clearLoginInfo();
        assertEquals(0, GreeApplaction.getSyncManager().getUid());
        assertEquals("", GreeApplaction.getSessionStore().getToken());
        assertEquals(name, GreeApplaction.getSyncManager().getUserName());
    }

    @Test
    public void aPhoneRegistrationNeedsItsCodeChecked() {
        String tel = "139" + (System.nanoTime() % 100000000);
        String smsId = new JsonParser().parse(await(cb -> api.getSmsCodeRequest(tel, "en", cb)).substring(2))
                .getAsJsonObject().get("smsId").getAsString();
        PhoneRegisterBean bean = new PhoneRegisterBean();
        bean.setTel(tel);
        bean.setUname("p" + tel);
        bean.setPsw("secret1");
        bean.setSmsId(smsId);
        SmsVerifyBean verify = new SmsVerifyBean();
        verify.setSmsId(smsId);
        verify.setSmsVc("x");
        assertEquals("error:" + Constants.R_WRONG_CODE, await(cb -> api.verifyCodeRequest(verify, cb)));
        assertEquals("error:" + Constants.R_WRONG_CODE, await(cb -> api.phoneRegisterRequest(bean, cb)));
        verify.setSmsVc(StandIns.cloud().codeSentTo(tel));
        assertTrue(await(cb -> api.verifyCodeRequest(verify, cb)).startsWith("ok"));
        assertTrue(await(cb -> api.phoneRegisterRequest(bean, cb)).startsWith("ok"));
    }
}
