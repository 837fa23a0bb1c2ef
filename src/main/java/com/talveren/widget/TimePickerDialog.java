package com.talveren.widget;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.talveren.a.DateCallback;
import com.talveren.greeplus.R;

import java.util.Calendar;

/**
 * Lets the user pick a date and a time; confirm hands the pick to {@code callback}.
 * Type {@link #TYPE_DATE} shows the date only (the time is midnight), {@link #TYPE_TIME} the time
 * only (on today's date); any other type shows both.
 */
public class TimePickerDialog extends ConfirmDialog {
    public static final int TYPE_DATE = 1;
    public static final int TYPE_TIME = 2;

    /** Stands in for ConfirmDialog's field of that name. */
    public DateCallback callback;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public TimePickerDialog(Activity activity, int type) {
        super(activity);
        hideTitle();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_time_picker, getContentParent(), false);
        datePicker = (DatePicker) view.findViewById(R.id.widget_date);
        timePicker = (TimePicker) view.findViewById(R.id.widget_time);
        timePicker.setIs24HourView(true);
        datePicker.setVisibility(type == TYPE_TIME ? View.GONE : View.VISIBLE);
        timePicker.setVisibility(type == TYPE_DATE ? View.GONE : View.VISIBLE);
        if (type == TYPE_DATE) {
            timePicker.setCurrentHour(0);
            timePicker.setCurrentMinute(0);
        }
        setCustomView(view);
    }

    @Override
    protected boolean answer(boolean confirmed) {
        if (callback != null && confirmed) {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            callback.onDate(picked.getTime());
        }
        return true;
    }
}
