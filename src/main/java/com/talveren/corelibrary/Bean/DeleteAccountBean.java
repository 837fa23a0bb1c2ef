package com.talveren.corelibrary.Bean;

/**
 * Deletes the signed-in account: its name, password and the reasons given.
 */
public class DeleteAccountBean {
    private String user;
    private String psw;
    private String reason;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
