package com.talveren.corelibrary.Bean;

/**
 * Sets a new password for the account of a phone whose SMS code was checked under smsId.
 */
public class PhoneForgetPasswordBean {
    private String smsId;
    private String tel;
    private String newPsw;

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setNewPsw(String newPsw) {
        this.newPsw = newPsw;
    }
}
