package com.talveren.corelibrary.Bean;

/**
 * The phone that holds the account's session: its id and model.
 */
public class LoginTelInfoBean {
    private String devId;
    private String devModel;

    public String getDevId() {
        return devId;
    }

    public String getDevModel() {
        return devModel;
    }
}
