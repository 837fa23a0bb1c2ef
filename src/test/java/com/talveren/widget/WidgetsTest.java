package com.talveren.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import com.talveren.a.DateCallback;
import com.talveren.greeplus.R;
import com.talveren.util.highlight.HighLight;
import com.talveren.util.highlight.interfaces.HighLightInterface;
import com.talveren.util.highlight.position.TipOffset;
import com.talveren.util.highlight.shape.TipShape;
import com.talveren.util.highlight.view.HightLightView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The rules the shared widgets keep for the screens that use them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ConfirmDialog.ConfirmListener recorder(final String name) {
        return new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                heard.add(name + " confirm");
            }

            @Override
            public void onCancel() {
                heard.add(name + " cancel");
            }
        };
    }

    @Test
    public void confirmDialogButtonsAnswerWhicheverListenerFieldTheCallerSetAndClose() throws Exception {
        for (String field : new String[]{"listener", "confirmListener", "onConfirmListener", "callback"}) {
            for (boolean confirm : new boolean[]{true, false}) {
                ConfirmDialog dialog = new ConfirmDialog(activity).setMessage("m");
                ConfirmDialog.class.getField(field).set(dialog, recorder(field));
                dialog.show();
                (confirm ? dialog.positiveButton : dialog.negativeButton).performClick();
                assertFalse(dialog.isShowing());
            }
        }
        assertEquals("[listener confirm, listener cancel, confirmListener confirm, confirmListener cancel, "
                + "onConfirmListener confirm, onConfirmListener cancel, callback confirm, callback cancel]", heard.toString());
    }

    @Test
    public void switchViewReportsATapUnderBothListenerNamesButNotAStateSetFromCode() {
        SwitchView timerSwitch = new SwitchView(activity, null);
        SwitchView settingSwitch = new SwitchView(activity, null);
        timerSwitch.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                heard.add("timer " + isOn);
            }
        });
        settingSwitch.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChanged(boolean isOn) {
                heard.add("setting " + isOn);
            }
        });
        timerSwitch.setCheckded(true);
        settingSwitch.setOn(true);
        assertTrue(heard.isEmpty());
        timerSwitch.performClick();
        settingSwitch.performClick();
        settingSwitch.performClick();
        assertEquals("[timer false, setting false, setting true]", heard.toString());
    }

    @Test
    public void timePickerDialogHandsBackThePickedDateAndTimeOnConfirmOnly() {
        final List<Date> dates = new ArrayList<>();
        TimePickerDialog dialog = new TimePickerDialog(activity, 0);
        dialog.callback = new DateCallback() {
            @Override
            public void onDate(Date date) {
                dates.add(date);
            }
        };
        dialog.show();
        ((DatePicker) dialog.findViewById(R.id.widget_date)).updateDate(2024, Calendar.FEBRUARY, 29);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.widget_time);
        time.setCurrentHour(13);
        time.setCurrentMinute(45);
        dialog.negativeButton.performClick();
        assertTrue(dates.isEmpty());
        dialog.show();
        dialog.positiveButton.performClick();
        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(2024, Calendar.FEBRUARY, 29, 13, 45);
        assertEquals(expected.getTime(), dates.get(0));
        assertFalse(dialog.isShowing());
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void pickerViewTurnsRoundAsItIsDraggedAndKeepsTheMiddleValue() {
        PickerView hours = new PickerView(activity, null);
        hours.layout(0, 0, 100, 200);
        hours.setRange(24, 22);
        touch(hours, MotionEvent.ACTION_DOWN, 150);
        touch(hours, MotionEvent.ACTION_MOVE, 70);
        touch(hours, MotionEvent.ACTION_UP, 70);
        assertEquals(0, hours.getCurrentPostion());
        touch(hours, MotionEvent.ACTION_DOWN, 50);
        touch(hours, MotionEvent.ACTION_MOVE, 75);
        touch(hours, MotionEvent.ACTION_UP, 75);
        assertEquals(23, hours.getCurrentPostion());
    }

    @Test
    public void nameFieldUndoesAnEditPastTheLimitAndToastsOnlyWhenAsked() {
        TextChangedListenerEditText name = new TextChangedListenerEditText(activity, null);
        name.setToastString("too long");
        name.setShowToast(false);
        name.setText("12345678901234567890");
        name.append("1");
        assertEquals("12345678901234567890", name.getText().toString());
        assertNull(ShadowToast.getLatestToast());
        name.setShowToast(true);
        name.setText("abc");
        name.append("defghijklmnopqrstuvwxyz");
        assertEquals("abc", name.getText().toString());
        assertEquals("too long", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingPageStartsLoadingMakesEachPageOnceAndRetriesFromTheErrorPage() {
        final List<View> made = new ArrayList<>();
        LoadingPage page = new LoadingPage(activity) {
            @Override
            public void onRetry() {
                heard.add("retry " + (currentState == State.loading.code));
            }

            @Override
            public View createView(boolean isEmpty) {
                View view = new View(activity);
                made.add(view);
                return view;
            }
        };
        assertTrue(made.isEmpty());
        page.currentState = LoadingPage.State.success.code;
        page.refreshPage();
        page.currentState = LoadingPage.State.error.code;
        page.refreshPage();
        assertEquals(View.GONE, made.get(0).getVisibility());
        page.getChildAt(1).performClick();
        page.currentState = LoadingPage.State.success.code;
        page.refreshPage();
        assertEquals(1, made.size());
        assertEquals(View.VISIBLE, made.get(0).getVisibility());
        assertEquals("[retry true]", heard.toString());
    }

    @Test
    public void guideIsReadyAfterLayoutPutsTheTipBelowTheLitViewAndGoesForGood() {
        FrameLayout screen = new FrameLayout(activity);
        final View target = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(80, 40);
        params.setMargins(30, 100, 0, 0);
        screen.addView(target, params);
        activity.setContentView(screen);
        final HighLight light = new HighLight(activity);
        light.layoutMessage = light.handler.obtainMessage(68, new HighLightInterface.OnReadyCallback() {
            @Override
            public void onReady() {
                heard.add("ready");
                light.addTip(target, android.R.layout.simple_list_item_1, new TipOffset(10), new TipShape());
                HightLightView layer = new HightLightView(activity, light, light.maskColor, light.viewRects, false);
                layer.setId(R.id.high_light_view);
                ((ViewGroup) light.anchor).addView(layer);
                layer.addTipViews();
                light.hightLightView = layer;
                light.showing = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View tip = light.viewRects.get(0).tip;
        assertEquals(150, tip.getTop());
        assertEquals(light.hightLightView, light.getHightLightView());
        light.remove();
        screen.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(activity.findViewById(R.id.high_light_view));
        assertEquals("[ready]", heard.toString());
    }
}
