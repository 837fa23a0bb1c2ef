package io.gree.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.widget.PickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.gree.activity.device.control.ControlActivity;
import io.gree.activity.device.timer.timer.TimerActivity;

/** The appliance's timers, from the device page: the list, the new-timer switch, on/off, delete, add and edit. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    /**
     * A new appliance for each test instance, stopped after each test.
     */
    private final Appliance ac = DeviceSteps.appliance();
    /**
     * Set in onHome before each test; the list helper opens its actions from it.
     */
    private ControlActivity page;

    @Before
    public void onHome() throws Exception {
        // The user must own the appliance before Home can show its tile, and Home must be up
        // before the page is built.
        DeviceSteps.user(ac, "Kitchen");
        DeviceSteps.home("Kitchen");
        page = DeviceSteps.page(ac, "");
    }

    @After
    public void stop() {
        ac.stop();
    }

    /** The appliance's timers, as it lists them. */
    private String timers() {
        // Returns the appliance's raw JSON reply, and tests match substrings of it. The fields in
        // an expected substring must therefore follow the appliance's own order.
        return ac.answer("{\"t\":\"timer\",\"opt\":\"list\"}");
    }

    /** A timer set on the appliance (week: 7 days from Sunday). */
    private void timer(int hour, int minute, String week) {
        // week is seven 0/1 flags starting on Sunday: [0,1,0,1,0,0,0] is Monday and Wednesday, and
        // all zeros shows as a one-time timer.
        ac.answer("{\"t\":\"timer\",\"opt\":\"set\",\"timer\":{\"hour\":" + hour + ",\"minute\":" + minute
                + ",\"power\":1,\"enable\":1,\"week\":" + week + "}}");
    }

    /** The timer list, opened from the device page, once it shows rows timers (0: its add page). */
    private ActivityController<TimerActivity> list(int rows) {
        Intent intent = DeviceSteps.action(page, "timerListDevice", "[\"" + ac.mac + "\"]");
        ActivityController<TimerActivity> timers = Robolectric.buildActivity(TimerActivity.class, intent).setup();
        // For 0, the list shows no recycler at all, only the add entry. Otherwise the laid-out row
        // count must equal rows.
        Users.waitFor(() -> rows == 0 ? rows(timers.get()) == null && timers.get().findViewById(R.id.ll_add) != null
                : rows(timers.get()) != null && rows(timers.get()).getChildCount() == rows);
        return timers;
    }

    /** The setting screen that the list opens on a tap of view. */
    private static Activity setting(Activity timers, View view) throws Exception {
        view.performClick();
        // Returns whatever activity the tap started next, waited for within the limit.
        return Screens.next(timers, 1000);
    }

    private static RecyclerView rows(Activity timers) {
        return (RecyclerView) timers.findViewById(R.id.rv_timer);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTimerForTwoDaysIsAddedOnTheApplianceAndListed() throws Exception {
        ActivityController<TimerActivity> timers = list(0);
        Activity setting = setting(timers.get(), timers.get().findViewById(R.id.ll_add));
        ((PickerView) setting.findViewById(R.id.pv_hour)).setRange(24, 7);
        ((PickerView) setting.findViewById(R.id.pv_minute)).setRange(60, 5);
        ((CheckBox) setting.findViewById(R.id.cb_mon)).setChecked(true);
        ((CheckBox) setting.findViewById(R.id.cb_wed)).setChecked(true);
        // The pickers are set so the test expects 7:05, with Monday and Wednesday checked. The
        // appliance must then hold timer id 0 with week [0,1,0,1,0,0,0].
        setting.findViewById(R.id.tv_save).performClick();
        Users.waitFor(setting::isFinishing);
        assertTrue(timers(), timers().contains("{\"id\":0,\"hour\":7,\"minute\":5,\"power\":1,\"enable\":1,\"week\":[0,1,0,1,0,0,0]}"));
        // Pause and resume make the list load again from the appliance.
        timers.pause().resume();
        Users.waitFor(() -> rows(timers.get()) != null && rows(timers.get()).getChildCount() == 1);
        View row = rows(timers.get()).getChildAt(0);
        assertEquals("07:05", text(row, R.id.tv_time));
        assertEquals(setting.getString(R.string.GR_Open), text(row, R.id.tv_isDeviceOpen));
        // The repeat text joins day names with ", " and ends with a space.
        assertEquals(setting.getString(R.string.GR_Monday) + ", " + setting.getString(R.string.GR_Wednesday) + " ", text(row, R.id.tv_repeat));
    }

    @Test
    public void aTimerIsSwitchedOffOnTheAppliance() throws Exception {
        timer(22, 0, "[0,0,0,0,0,0,0]");
        ActivityController<TimerActivity> timers = list(1);
        assertEquals(timers.get().getString(R.string.GR_Timer_Once), text(rows(timers.get()).getChildAt(0), R.id.tv_repeat));
        // Tapping the row's switch must clear enable on the appliance, leaving power and time
        // alone.
        rows(timers.get()).getChildAt(0).findViewById(R.id.sv_isTimerOpen).performClick();
        Users.waitFor(() -> timers().contains("\"hour\":22,\"minute\":0,\"power\":1,\"enable\":0"));
    }

    @Test
    public void aTimerIsDeletedOnTheApplianceOnceConfirmed() throws Exception {
        timer(22, 0, "[1,1,1,1,1,1,1]");
        ActivityController<TimerActivity> timers = list(1);
        // All seven flags set show as Everyday.
        assertEquals(timers.get().getString(R.string.GR_Everyday), text(rows(timers.get()).getChildAt(0), R.id.tv_repeat));
        // A long press asks for confirmation before the timer is deleted.
        rows(timers.get()).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_confirm).performClick();
        // Once the last timer is gone, the list is hidden.
        Users.waitFor(() -> !rows(timers.get()).isShown());
        assertFalse(timers(), timers().contains("hour"));
    }

    @Test
    public void theNewTimerSwitchSetsTheApplianceAndTheHiddenRemoteRowReadsIt() throws Exception {
        // With these two values, the test expects the new-timer row to be shown.
        ac.set("NewTimerSet", 0);
        ac.set("MultiTimer", 1);
        timer(6, 0, "[0,0,0,0,0,0,0]");
        ActivityController<TimerActivity> timers = list(1);
        View row = timers.get().findViewById(R.id.rl_new_old_timer);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.findViewById(R.id.sv_isTimerOpen).performClick();
        // The appliance's value may come back as any Number type, so it is compared as an int.
        Users.waitFor(() -> Integer.valueOf(1).equals(((Number) ac.get("NewTimerSet")).intValue()));
        assertEquals(timers.get().getString(R.string.GR_NewTimer_Close_Toastmsg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, timers.get().findViewById(R.id.ll_remote_control).getVisibility());
        // The hidden remote-control row's checkbox follows the new setting, so it is polled.
        Users.waitFor(() -> ((CheckBox) timers.get().findViewById(R.id.cb_execute_remote_control)).isChecked());
    }

    @Test
    public void aSecondTimerAtTheSameTimeIsRefusedAnEditedOneIsSavedAndAFullApplianceRefuses() throws Exception {
        // Seeds 07:05 on Monday and Wednesday, the same time and days the add screen then picks.
        timer(7, 5, "[0,1,0,1,0,0,0]");
        ActivityController<TimerActivity> timers = list(1);
        Activity add = setting(timers.get(), timers.get().findViewById(R.id.ll_add));
        ((PickerView) add.findViewById(R.id.pv_hour)).setRange(24, 7);
        ((PickerView) add.findViewById(R.id.pv_minute)).setRange(60, 5);
        ((CheckBox) add.findViewById(R.id.cb_mon)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.cb_wed)).setChecked(true);
        add.findViewById(R.id.tv_save).performClick();
        assertEquals(add.getString(R.string.GR_Timer_Repeat), ShadowToast.getTextOfLatestToast());
        // The duplicate is refused with a toast, and the add screen stays open.
        assertFalse(add.isFinishing());

        // the timer itself, switched to close the device, is no duplicate of itself
        Activity edit = setting(timers.get(), rows(timers.get()).getChildAt(0));
        ((RadioButton) edit.findViewById(R.id.rb_close)).setChecked(true);
        edit.findViewById(R.id.tv_save).performClick();
        Users.waitFor(edit::isFinishing);
        // Editing a timer to close the device keeps its time and days, and it is not counted as a
        // duplicate of itself.
        assertTrue(timers(), timers().contains("\"hour\":7,\"minute\":5,\"power\":0,\"enable\":1"));

        // the last free slot is taken meanwhile: the appliance refuses, and says so
        for (int i = 0; i < 8; i++) {
            // Eight timers at 10:00 to 17:00 bring the total to nine.
            timer(i + 10, 0, "[0,0,0,0,0,0,0]");
        }
        timers.pause().resume();
        // Counts adapter items, not laid-out children, since not every row need be on screen.
        Users.waitFor(() -> rows(timers.get()).getAdapter().getItemCount() == 9);
        Activity tenth = setting(timers.get(), timers.get().findViewById(R.id.ll_add));
        // an hour no listed timer has: a new timer starts at the time now, which may be 10:00-17:00
        ((PickerView) tenth.findViewById(R.id.pv_hour)).setRange(24, 22);
        // The appliance is filled to ten after the add screen opened. Its 23:00 timer differs from
        // the screen's 22:00, so the save fails on capacity, not as a duplicate.
        timer(23, 0, "[0,0,0,0,0,0,0]");
        tenth.findViewById(R.id.tv_save).performClick();
        Users.waitFor(() -> tenth.getString(R.string.GR_Save_Failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tenth.isFinishing());

        // with ten timers none is offered
        timers.pause().resume();
        // With ten items, tapping add only shows the maximum-count toast.
        Users.waitFor(() -> rows(timers.get()).getAdapter().getItemCount() == 10);
        timers.get().findViewById(R.id.ll_add).performClick();
        assertEquals(tenth.getString(R.string.GR_Timer_Max_Count), ShadowToast.getTextOfLatestToast());
    }

    /** Delete mode (the view's editView): a row's check stays its own as rows are reused; Cancel leaves the mode. */
    @Test
    public void inDeleteModeACheckStaysOnItsTimerAsTheListScrollsAndCancelLeavesTheMode() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten timers at 10:00 to 19:00, more than may fit on screen at once.
            timer(i + 10, 0, "[0,0,0,0,0,0,0]");
        }
        Intent intent = DeviceSteps.action(page, "timerListDevice", "[\"" + ac.mac + "\"]");
        TimerActivity timers = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        Users.waitFor(() -> rows(timers) != null && rows(timers).getAdapter().getItemCount() == 10);
        // Enters delete mode, which shows a checkbox on each row.
        timers.editView();
        Users.waitFor(() -> rows(timers).getChildAt(0).findViewById(R.id.cb_isDelete).isShown());
        RecyclerView rows = rows(timers);
        // Tapping the first row (10:00) checks it.
        rows.getChildAt(0).performClick();
        int height = rows.getChildAt(0).getHeight();
        for (int i = 0; i < 20; i++) {
            // Scrolls ten rows down and ten back up, so row views are reused before the first row
            // is checked again.
            rows.scrollBy(0, i < 10 ? height : -height);
        }
        assertEquals("10:00", text(rows.getChildAt(0), R.id.tv_time));
        CheckBox first = (CheckBox) rows.getChildAt(0).findViewById(R.id.cb_isDelete);
        assertTrue(first.isChecked());
        assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.cb_isDelete)).isChecked());

        // Cancel is found by its label. Leaving the mode hides the checkboxes and shows the add
        // button again.
        DeviceSteps.withText(timers.getWindow().getDecorView(), timers.getString(R.string.GR_Cancel)).performClick();
        Users.waitFor(() -> !rows(timers).getChildAt(0).findViewById(R.id.cb_isDelete).isShown());
        assertEquals(View.VISIBLE, timers.findViewById(R.id.btn_add).getVisibility());
    }
}
