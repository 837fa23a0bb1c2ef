package io.gree.activity.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.widget.ConfirmDialog;

import io.gree.activity.account.thirduserlogin.model.ThirdUserLoginModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** What a user does on the account screens: type, tap, pick a region, answer a dialog. */
public final class Steps {
    private Steps() {
    }

    /** A new account's name in the cloud stand-in (e-mail name@mail.test, password "secret1"), signed out. */
    public static String account() throws Exception {
        GreeApplactionTest.awaitReady();
        String name = "u" + System.nanoTime();
        Users.signIn(name);
        GreeApplaction.getSyncManager().clear();
        return name;
    }

    /** Signs the Facebook identity in (signing it up on first use) as the sign-up screen does. */
    static void facebookAccount(String openid) throws Exception {
        GreeApplactionTest.awaitReady();
        ThirdLoginBean bean = new ThirdLoginBean();
        bean.setOpenid(openid);
        bean.setUtype("FB");
        new ThirdUserLoginModel().thirdLogin(bean, new PermissionCallback() {
            @Override
            public void onSuccess(String answer) {
                ThirdUserLoginModel.saveSession(answer, 2);
            }
        });
        Users.waitFor(() -> GreeApplaction.getSyncManager().getUid() > 0);
    }

    /** Whether the cloud signs the account in with the password. */
    static boolean signsIn(String account, String password) {
        Boolean[] answer = new Boolean[1];
        GreeApplaction.getCoreLib().getApiManager().loginRequest(account, password, "", "", new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = true;
            }

            @Override
            public void onFailure() {
                answer[0] = false;
            }
        });
        Users.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the view that shows that text (a toolbar's words have no id). */
    static void tapText(Activity a, int res) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(res), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Taps the view, then gives the screen it opens (within 10 s). */
    static Activity open(Activity a, int id) throws Exception {
        tap(a, id);
        return opened(a);
    }

    public static Activity opened(Activity a) throws Exception {
        Activity next = Screens.next(a, 10000);
        assertNotNull("no screen opened", next);
        return next;
    }

    /** Opens the region chooser with the view and picks the server of that name. */
    public static void region(Activity a, int id, String name) {
        tap(a, id);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /** The toast shown last, after the screen's work is done. */
    static String toast() {
        Users.waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast with that string. */
    static void toast(int res) {
        String text = RuntimeEnvironment.getApplication().getString(res);
        Users.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The confirm dialog showing now, once there is one (within 10 s). */
    static ConfirmDialog dialog() {
        ConfirmDialog[] found = new ConfirmDialog[1];
        Users.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            found[0] = d instanceof ConfirmDialog && d.isShowing() ? (ConfirmDialog) d : null;
            return found[0] != null;
        });
        return found[0];
    }
}
