/*
 * Holds the register form's five values, fixed when the object is built. Only name, e-mail and
 * password can be read back, and these three are what ApiManager.registerRequest sends.
 */
package com.talveren.bean;

/**
 * What the register screen's form holds.
 */
public class RegisterActivityInfo {
    private String userName;
    private String userEmail;
    private String psw;
    private String confirmPsw;
    private String regionValue;

    public RegisterActivityInfo(String userName, String userEmail, String psw, String confirmPsw, String regionValue) {
        this.userName = userName;
        this.userEmail = userEmail;
        this.psw = psw;
        this.confirmPsw = confirmPsw;
        this.regionValue = regionValue;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getPsw() {
        return psw;
    }
}
