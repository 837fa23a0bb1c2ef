package com.talveren.launch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.lib.callback.PermissionCallback;

import java.util.function.BooleanSupplier;

/** Test steps that many jobs start from: waiting for the app's own work, a signed-in user. */
public final class Users {
    private Users() {
    }

    /** Runs the main thread's work until done holds (at most 10 s). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Registers the account name (e-mail name@mail.test, password "secret1") with the cloud
     * stand-in and signs it in, as the login screen does on success. The cloud gives a new
     * account its first home. Gives the session (the cloud's answer).
     */
    public static String signIn(String name) {
        final String[] answer = new String[1];
        GreeApplaction.getCoreLib().getApiManager().registerRequest(
                new RegisterActivityInfo(name, name + "@mail.test", "secret1", "secret1", "Europe"),
                new PermissionCallback() {
                    @Override
                    public void onSuccess(String result) {
                        answer[0] = result;
                    }
                });
        waitFor(() -> answer[0] != null);
        GreeApplaction.getSyncManager().setLoginInfo(answer[0], 1);
        return answer[0];
    }
}
