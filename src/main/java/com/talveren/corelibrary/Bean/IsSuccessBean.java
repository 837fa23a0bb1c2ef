package com.talveren.corelibrary.Bean;

/**
 * Result of one plugin download: 0 none, 1 failed, 2 ok, 3 timeout.
 */
public class IsSuccessBean {
    private int success;
    private String mid;

    public IsSuccessBean(int success, String mid) {
        this.success = success;
        this.mid = mid;
    }

    public int isSuccess() {
        return success;
    }

    public String getMid() {
        return mid;
    }
}
