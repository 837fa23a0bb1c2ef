package com.talveren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.talveren.config.SettingHelper;
import com.talveren.helper.PermissionHelper;
import com.talveren.lib.callback.ConfigResultCallback;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.Prefs;
import com.talveren.lib.utils.StringUtils;
import com.talveren.log.DeviceLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;
import rx.permissions.RxPermissions;

/** The rules the shared utilities hold for the screens. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newPasswordsNeedLettersAndDigitsAndNoEmoji() {
        assertTrue(PwdRuleUtils.isLetterRuleMatched("abc123") && PwdRuleUtils.isWithoutEmoji("abc123"));
        assertFalse(PwdRuleUtils.isLetterRuleMatched("abcdef"));
        assertFalse(PwdRuleUtils.isLetterRuleMatched("123456"));
        assertFalse(PwdRuleUtils.isWithoutEmoji("abc\uD83D\uDE00123"));
        assertFalse(PwdRuleUtils.isWithoutEmoji("abc\u2600123"));
        // the reset screen's names give the same answers
        assertFalse(AnimationHelper.matchesLetterRule("abcdef") || AnimationHelper.hasNoEmoji("a1\uD83D\uDE00"));
    }

    @Test
    public void cloudTimesParseAndNamesMeasureByDisplayWidth() {
        Date date = DateUtils.parse(StringUtils.convertDateFormat("2024-01-02 03:04:05", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2024-01-02 03:04:05", StringUtils.formatDate(date));
        assertNull(DateUtils.parseDate("yesterday"));
        assertEquals("Sun", app.getString(DateUtils.weekResIds[0]));
        assertEquals(System.currentTimeMillis() / 3600000L, DateUtils.getCurrentHours());
        assertEquals(6, AnimationHelper.getStringWidth("\u7a7a\u8c03ab"));
        assertEquals("\u7a7a\u8c03a", AnimationHelper.truncate("\u7a7a\u8c03ab", 5));
    }

    @Test
    public void tapsAndBackPressesAreTimed() {
        assertTrue(AnimationHelper.isClickAllowed(1000));
        assertFalse(AnimationHelper.canClick(1000));
        assertTrue(AnimationHelper.isQuickBack(2000));
        assertFalse("a second back press in time exits", AnimationHelper.isQuickBack(2000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(AnimationHelper.isFastClick(1000));
        assertTrue(AnimationHelper.isQuickBack(2000));
    }

    @Test
    public void settingsReadBackWhatWasWrittenUnderEveryName() {
        Prefs.put(app, "THEME_INDEX", 1);
        assertEquals(1, ThemeUtils.getThemeIndex(app));
        assertFalse(Prefs.isNewMsg(app));
        Prefs.put(app, "latest_message_time", true);
        assertTrue(Prefs.hasUnreadMessage(app));

        SettingHelper settings = new SettingHelper(app);
        assertSame(settings.prefs, settings.preferences);
        assertFalse(settings.isSetupDone());
        settings.prefs.edit().putBoolean("m1_first_login_second", true).commit();
        assertTrue(new SettingHelper(app).isSetupDone() && new SettingHelper(app).isFirstLogin());
        settings.saveUserImage("aGVhZA==", 7L);
        assertEquals("aGVhZA==", new SettingHelper(app).getHeadImage(7L));
        assertEquals("", settings.getUserImage(8L));
    }

    @Test
    public void keyPressesVibrateOnlyWhileTheSettingIsOn() {
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        Prefs.put(app, "VIBRATOR_KEY", false);
        DeviceLog.flush();
        assertFalse(vibrator.isVibrating());
        Prefs.put(app, "VIBRATOR_KEY", true);
        DeviceLog.flush();
        assertTrue(vibrator.isVibrating());
    }

    @Test
    public void eventsReachTheSubscribersOfTheirType() {
        List<Integer> types = new ArrayList<>();
        RxBus.getInstance().toObservable(RefreshEvent.class).subscribe(e -> types.add(e.getType()));
        RxBus.getInstance().post("not an event");
        RxBus.getInstance().post(new RefreshEvent(1));
        assertEquals(1, types.size());
        assertEquals(1, (int) types.get(0));
    }

    @Test
    public void configFailureReachesEitherMethodName() {
        boolean[] failed = new boolean[1];
        new ConfigResultCallback() {
            @Override
            public void onSuccess(List<String> cids) {
            }

            public void onFailure() {
                failed[0] = true;
            }
        }.onFail();
        assertTrue(failed[0]);
    }

    @Test
    public void permissionGrantIsDeliveredOncePerGrantAndRefusalIsReported() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
        List<String> answers = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity, permission, "why", "refused");
        helper.callback = new PermissionCallback() {
            @Override
            public void onGranted(String p) {
                answers.add("granted");
            }

            @Override
            public void onDenied() {
                answers.add("denied");
            }
        };

        helper.checkPermission();
        helper.checkPermission();
        assertTrue("nothing before the user answers", answers.isEmpty());
        ((RxPermissions.RequestFragment) activity.getFragmentManager().findFragmentByTag(RxPermissions.TAG))
                .onRequestPermissionsResult(42, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[denied]", answers.toString());

        shadowOf(app).grantPermissions(permission);
        helper.checkPermission();
        helper.checkPermission();
        assertEquals("[denied, granted]", answers.toString());
        shadowOf(app).denyPermissions(permission);
        helper.checkPermission();
        shadowOf(app).grantPermissions(permission);
        helper.checkPermission();
        assertEquals("[denied, granted, granted]", answers.toString());
    }
}
