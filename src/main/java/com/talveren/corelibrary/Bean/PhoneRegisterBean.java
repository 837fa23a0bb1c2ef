package com.talveren.corelibrary.Bean;

import java.io.Serializable;

/**
 * A registration by phone: the number, the account name and password, and the id of the SMS code checked for it.
 */
public class PhoneRegisterBean implements Serializable {
    private String tel;
    private String uname;
    private String psw;
    private String smsId;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }
}
