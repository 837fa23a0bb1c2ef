package io.gree.activity.device.timer.timer.bean;

import java.io.Serializable;

/**
 * One timer of an appliance as the timer screens show it: slot id 0-9, time of day, whether it
 * switches the device on (isDeviceOpen) or off, whether it is enabled, and the weekdays it repeats
 * on (repeat[0] Sunday .. repeat[6] Saturday, 1 = repeat; none = once). selected marks a row in
 * delete mode. A timer is its slot: the list is read anew after each change, so equal ids are
 * the same timer.
 */
public class TimerBean implements Serializable {
    public int id;
    public int hour;
    public int minute;
    public boolean isDeviceOpen;
    public boolean isTimerOpen;
    public int[] repeat;
    public boolean selected;

    public TimerBean(int id, int hour, int minute, boolean isDeviceOpen, boolean isTimerOpen, int[] repeat) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.isDeviceOpen = isDeviceOpen;
        this.isTimerOpen = isTimerOpen;
        this.repeat = repeat;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimerBean && ((TimerBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
