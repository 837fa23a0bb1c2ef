package com.talveren.lib.bean;

/**
 * One timer kept by an appliance, as the appliance and the device page exchange it: slot id 0-9,
 * time of day, the power it switches to (1 on, 0 off), whether it is enabled, and the weekdays it
 * repeats on (Sunday first, 1 = repeat; all 0 = once).
 */
public class TimerInfoBean {
    private int id;
    private int hour;
    private int minute;
    private int power;
    private int enable;
    private int[] week = new int[7];

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int[] getWeek() {
        return week;
    }

    public void setWeek(int[] week) {
        this.week = week;
    }
}
