package com.talveren.corelibrary.Bean;

/**
 * An SMS code sent back for checking: the id the code was sent under and the code.
 */
public class SmsVerifyBean {
    private String smsId;
    private String smsVc;

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public void setSmsVc(String smsVc) {
        this.smsVc = smsVc;
    }
}
