package com.talveren.bean;

/**
 * One fault of a device: its code, text, the name of the string resource that words it
 * (loc_key) and when it was reported (mqtime, "yyyy-MM-dd HH:mm:ss").
 */
public class DataInfoBean {
    private String code;
    private String msg;
    private String loc_key;
    private String mqtime;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getLoc_key() {
        return loc_key;
    }

    public String getMqtime() {
        return mqtime;
    }
}
