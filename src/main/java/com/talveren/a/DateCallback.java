package com.talveren.a;

import java.util.Date;

/**
 * Receives the date and time the user picked in a TimePickerDialog.
 */
public interface DateCallback {
    void onDate(Date date);
}
