package com.talveren.corelibrary.Bean;

/**
 * Deletes the signed-in account: its name, password and the reasons given.
 */
public class DeleteAccountBean {
    private String user;
    private String psw;
    private String reason;

    public void setUser(String user) {
        this.user = user;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
