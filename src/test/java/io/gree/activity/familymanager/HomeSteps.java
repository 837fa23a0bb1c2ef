package io.gree.activity.familymanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.config.SettingHelper;
import com.talveren.db.GroupCmdBean;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.util.AnimationHelper;
import com.talveren.widget.ConfirmDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.gree.activity.home.HomeActivity;

/** Steps of the homes and scenes tests: accounts, the home screen, taps and what a screen shows. */
public final class HomeSteps {
    private HomeSteps() {
    }

    /** Registers the account (e-mail name@mail.test, password secret1) and signs it in; gives its session. */
    public static String signIn(String name) {
        String session = register(name);
        use(session);
        return session;
    }

    /** Registers the account with the cloud (another phone, say); gives its session. */
    public static String register(String name) {
        String[] session = new String[1];
        GreeApplaction.getCoreLib().getApiManager().registerRequest(
                new RegisterActivityInfo(name, name + "@mail.test", "secret1", "secret1", "Europe"), new PermissionCallback() {
                    @Override
                    public void onSuccess(String result) {
                        session[0] = result;
                    }
                });
        Users.waitFor(() -> session[0] != null);
        return session[0];
    }

    /** Signs in with a session, as the login screen stores it, and waits for the user's current home. */
    public static void use(String session) {
        GreeApplaction.getHostSettings().setCurrentHome(null);
        GreeApplaction.getSyncManager().setLoginInfo(session, 1);
        Users.waitFor(() -> GreeApplaction.getHostSettings().getCurrentHome() != null);
    }

    /** The home screen, setup done, as the app starts (its tap timer fresh, as the test's clock). */
    public static Activity home() throws Exception {
        ReflectionHelpers.setStaticField(AnimationHelper.class, "lastClickTime", 0L);
        new SettingHelper(RuntimeEnvironment.getApplication()).prefs.edit().putBoolean("m1_first_login_second", true).commit();
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** Taps the view and gives the screen this opens. */
    public static Activity open(Activity from, int id) throws Exception {
        pause();
        from.findViewById(id).performClick();
        return Screens.next(from, 3000);
    }

    /** The user's pause before a tap (the screens ignore taps that come too soon after the last). */
    public static void pause() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
    }

    /** Runs the main thread's work and lays the screen out, as a frame would. */
    public static void settle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        layOut(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        // a frame that ran in the idle laid the window out at the phone's own size again
        layOut(activity.getWindow().getDecorView());
    }

    private static void layOut(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 4000);
    }

    /** Texts of the shown views with this id, in order. */
    public static List<String> shown(Activity activity, int id) {
        settle(activity);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /** Taps the nearest tappable row holding the shown text with this id. */
    public static void tapRow(Activity activity, int id, String text) {
        tapIn(activity, id, text, 0);
    }

    /** Taps the control (id; 0: the row itself) of the row holding the shown text with this id. */
    public static void tapIn(Activity activity, int id, String text, int control) {
        pause();
        settle(activity);
        View found = find(activity.getWindow().getDecorView(), id, text);
        while (control != 0 ? found.findViewById(control) == null
                : !found.isClickable() && !(found.getParent() instanceof ListView)) {
            found = (View) found.getParent();
        }
        if (control != 0) {
            found.findViewById(control).performClick();
        } else if (!found.isClickable()) {
            ListView list = (ListView) found.getParent();
            int position = list.getPositionForView(found);
            list.performItemClick(found, position, position);
        } else {
            found.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view with this text (a toolbar's words, say). */
    public static void tapText(Activity activity, String text) {
        tapRow(activity, View.NO_ID, text);
    }

    /** Hands the screen an intent as the system does for a screen on top (singleTop, clearTop). */
    public static void newIntent(Activity activity, Intent intent) {
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, int id, String text) {
        if ((id == View.NO_ID || view.getId() == id) && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the item of the drop-down menu last shown. */
    public static void menu(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the confirm button of the confirmation last shown; gives its message. */
    public static String confirm() {
        ConfirmDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof ConfirmDialog && shown.isShowing() ? (ConfirmDialog) shown : dialog;
        }
        String message = dialog.messageView.getText().toString();
        dialog.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /**
     * The scenes kept on the phone go with the test, as they go with the app's data: the database
     * object outlives each test's app.
     */
    public static void forgetScenes() {
        for (GroupCmdBean group : GreeApplaction.getPluginDb().getAllGroups()) {
            GreeApplaction.getPluginDb().deleteGroupsByHomeId(group.getHomeId());
        }
    }
}
