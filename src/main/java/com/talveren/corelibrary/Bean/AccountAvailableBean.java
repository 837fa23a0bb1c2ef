package com.talveren.corelibrary.Bean;

/**
 * Asks whether an account name, phone or e-mail is registered.
 */
public class AccountAvailableBean {
    private String uname;
    private String tel;
    private String email;

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
