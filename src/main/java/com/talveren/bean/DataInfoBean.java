package com.talveren.bean;

/**
 * One fault message: its code, text, the name of the string resource that says it in the user's
 * language, and when it came ("yyyy-MM-dd HH:mm:ss").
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
